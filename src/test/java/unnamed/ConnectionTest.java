/*
 * Checks that ConnectionFactory.openConnection returns a different connection type for each URL
 * scheme, and that each type moves data through a real local endpoint. The HTTP and socket cases
 * use a JDK HttpServer or ServerSocket bound to a free port. The file case writes under the sdcard
 * path and checks the file's state after each call. The SMS and URL cases read what reached
 * Robolectric's shadow SmsManager and the activity's started intents. Each test first calls
 * Phone.launch, whose returned activity the intent checks use.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;

import com.ea.android.eadroid.core.EaActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectionTest
{
    @Test
    public void httpRequestsGoOutThroughTheDevice() throws Exception
    {
        Phone.launch();
        // Port 0 lets the OS pick a free port, which the URL built from getAddress reads back, so
        // runs never need a fixed port.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Echoes the body and copies the method and the X-Id header into X-Method, so one reply
        // proves that method, header and body all passed through HttpConnection: a POST with X-Id
        // 7 gives "POST 7".
        server.createContext("/echo", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().add("X-Method", exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Id"));
            // The length is passed before the body is written, so the reply is sent with a fixed
            // length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try
        {
            HttpConnection http = (HttpConnection) ConnectionFactory.openConnection("http://localhost:" + server.getAddress().getPort() + "/echo");
            http.setRequestMethod("POST");
            http.setHeader("X-Id", "7");
            // The output is closed before getResponseCode, so the whole request body is written
            // before the reply is read.
            DataOutputStream out = http.openDataOutput();
            out.writeInt(0x3EA9BDF5);
            out.close();
            assertEquals(200, http.getResponseCode());
            assertEquals("POST 7", http.getHeader("X-Method"));
            // The four bytes from writeInt come back through the echo and read as the same int.
            assertEquals(0x3EA9BDF5, http.openDataInput().readInt());
            http.close();
        }
        finally
        {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stop(0);
        }
    }

    @Test
    public void socketsAndTheirErrors() throws Exception
    {
        Phone.launch();
        try (ServerSocket server = new ServerSocket(0))
        {
            // Accepts one client, reads one byte and writes it back plus one, so the 41 written
            // below comes back as 42; an IOException just ends the thread.
            Thread echo = new Thread(() -> {
                try (Socket s = server.accept())
                {
                    s.getOutputStream().write(s.getInputStream().read() + 1);
                }
                catch (IOException e)
                {
                }
            });
            echo.start();
            SocketConfig socket = (SocketConfig) ConnectionFactory.openConnection("socket://localhost:" + server.getLocalPort());
            socket.setSocketOption((byte) 0, 1);
            socket.openOutput().write(41);
            assertEquals(42, socket.openInput().read());
            socket.close();
            // Joining waits for the echo thread before try-with-resources closes its ServerSocket.
            echo.join();
        }
        // The ServerSocket is opened and closed only to learn a port with no listener, so
        // connecting there must fail with IOException.
        int closed;
        try (ServerSocket s = new ServerSocket(0))
        {
            closed = s.getLocalPort();
        }
        final int port = closed;
        assertThrows(IOException.class, () -> ConnectionFactory.openConnection("socket://localhost:" + port));
        // An https URL and a socket URL with no port are refused with NetworkException rather than
        // IOException.
        assertThrows(NetworkException.class, () -> ConnectionFactory.openConnection("https://localhost/"));
        assertThrows(NetworkException.class, () -> ConnectionFactory.openConnection("socket://nohost"));
    }

    @Test
    public void filesUnderTheSdcard() throws Exception
    {
        Phone.launch();
        StreamResource file = (StreamResource) ConnectionFactory.openConnection("file:///sdcard/modeldb/a.png");
        // Nothing exists at the path yet; after open and the write, a second connection to the
        // same path sees it as valid.
        assertFalse(file.isValid());
        file.open();
        OutputStream out = file.openOutput();
        out.write(new byte[] {1, 2, 3});
        out.close();
        assertTrue(((StreamResource) ConnectionFactory.openConnection("file:///sdcard/modeldb/a.png")).isValid());
        assertEquals(3, file.getLength());
        InputStream in = file.openInput();
        assertEquals(1, in.read());
        in.close();
        // Opening a file that now exists throws IOException.
        assertThrows(IOException.class, file::open);
        // clear empties the file to length 0, and release then makes it invalid again.
        file.clear();
        assertEquals(0, file.getLength());
        file.release();
        assertFalse(file.isValid());
    }

    @Test
    public void smsAndUrlsLeaveThroughThePhone() throws Exception
    {
        EaActivity activity = Phone.launch();
        Connector sms = (Connector) ConnectionFactory.openConnection("sms://5554");
        EditableText message = (EditableText) sms.createText("text");
        message.setEditedText("pay 10");
        sms.send(message);
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5554", sent.getDestinationAddress());
        assertEquals("pay 10", sent.getText());

        // An http URL leaves as an ACTION_VIEW intent and a tel: URL as ACTION_DIAL; any other
        // scheme, such as ftp, throws NetworkException.
        assertTrue(BaseActivity.openResource("http://localhost/help"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/help", view.getDataString());
        assertTrue(BaseActivity.openResource("tel:5554"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        assertThrows(NetworkException.class, () -> BaseActivity.openResource("ftp://localhost/"));
    }
}
