/*
 * Posts a body over HTTP on a new thread and hands the reply, parsed as JSON, to the callback as
 * an SdkEvent on the main thread. A failed request leaves the reply null, but the callback is
 * still called.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a request body to the SDK server on a thread of its own and hands the reply, as an
 * SdkEvent, to the callback on the UI thread. No reply gives the network error event.
 */
public final class SdkHttpUtil {
    /**
     * Bound to the main looper, so the runnables posted to it run on the UI thread, whichever
     * thread posts them.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void sendAsync(final String url, final String body, final long seqId, final ResultCallback callback) {
        new Thread() {
            public void run() {
                JsonObject reply = null;
                try {
                    // A failure to connect, to read the reply or to parse it as JSON is caught
                    // here and leaves reply null.
                    reply = new JsonObject(post(url, body));
                } catch (Exception e) {
                    System.err.println("SdkHttpUtil " + url + " " + e);
                }
                // The event is built for a null reply as well, so the callback also hears of a
                // failed request.
                final SdkEvent event = new SdkEvent(reply, seqId);
                handler.post(new Runnable() {
                    public void run() {
                        callback.onResult(event);
                    }
                });
            }
        }.start();
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Allows 15 seconds to connect and 30 seconds for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 at the end of the stream; the reply is decoded as UTF-8
            // only once it is complete, so a character split across two chunks stays whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            // Runs whether or not the post succeeded. An error status makes getInputStream throw,
            // and that exception reaches the catch in sendAsync.
            connection.disconnect();
        }
    }
}
