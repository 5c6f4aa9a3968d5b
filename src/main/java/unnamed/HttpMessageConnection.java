/*
 * Sends one packet per HTTP POST and reads any number of reply packets back from the response
 * body. transmit builds the packet into an in-memory frame through the inherited output stream and
 * posts it. It then points the inherited input stream at the response and reads framed messages
 * with SocketConnection.readMessage until the body ends, dispatching each one. An I/O failure is
 * logged and passed to handleConnectFailure, and the HTTP connection is disconnected in every
 * case.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.URL;

/**
 * The game's HTTP connection (type 2): each packet is POSTed to http://address as one frame, and
 * the response body holds the reply frames, which are dispatched in order.
 */
public class HttpMessageConnection extends MessageConnection {
    @Override
    protected Packet transmit(Packet packet) {
        // The superclass's result is discarded; this method returns null on every path.
        super.transmit(packet);
        java.net.HttpURLConnection http = null;
        try {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            // output is aimed at a byte buffer so that writeMessage builds the whole frame before
            // the connection opens; the frame then goes out in one write.
            output = new DataOutputStream(frame);
            writeMessage(packet);
            http = (java.net.HttpURLConnection) new URL("http://" + address).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.getOutputStream().write(frame.toByteArray());
            input = new DataInputStream(http.getInputStream());
            while (true) {
                Packet p;
                try {
                    // The loop ends only on EOFException, that is, when the body runs out. Any
                    // other IOException jumps to the outer catch and drops the replies not yet
                    // read.
                    p = SocketConnection.readMessage(input);
                } catch (EOFException end) {
                    break;
                }
                // A reply without a channel is bound to this connection's handler before anyone
                // sees it.
                if (p.channel == null) {
                    p.channel = handler;
                }
                // For each reply, notifyReply runs before dispatch, in the order the replies
                // appear in the body.
                notifyReply(p);
                dispatch(p);
            }
        } catch (IOException e) {
            Log.warn(name + " post", e);
            handleConnectFailure();
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
        return null;
    }
}
