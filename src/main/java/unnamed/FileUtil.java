/*
 * Provides file helpers over StreamResource connections from ConnectionFactory, used by the logger
 * to write dated log files. appendLine creates the file when isValid reports false; otherwise it
 * reads the whole file, clears it and rewrites the old text, a carriage return and the new data.
 * Every IOException is printed and sets the shared hasError flag, which the shown code only ever
 * sets to true. isFileSystemSupported tests a MIDP system property.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {
    /**
     * Once true, Logger2 stops writing log files for the rest of the run.
     */
    public static boolean hasError = false;

    public static void deleteFile(String s) {
        try {
            StreamResource fileconnection = (StreamResource) ConnectionFactory.openConnection(s);
            // release is called only when isValid returns false, and the connection is closed in
            // both cases.
            if (!fileconnection.isValid())
                fileconnection.release();
            fileconnection.close();
        } catch (IOException e) {
            e.printStackTrace();
            hasError = true;
        }
    }

    public static void appendLine(String fullPath, String data) {
        try {
            StreamResource fconn = (StreamResource) ConnectionFactory.openConnection(fullPath);
            // For a new file, open creates it and only the given data is written.
            if (!fconn.isValid()) {
                fconn.open();
            } else {
                readFile(fullPath);
                String content = new String(readFile(fullPath), "utf8");
                // With existing content "a" and data "b", the text written is "a\rb".
                data = new StringBuffer().append(content).append(new StringBuffer("\r").append(data).toString()).toString();
                // clear empties the file so that the combined text is written from the start
                // rather than after the old bytes.
                fconn.clear();
            }
            OutputStream outputstream = fconn.openOutput();
            outputstream.write(data.getBytes("utf8"));
            outputstream.close();
            fconn.close();
        } catch (IOException e) {
            e.printStackTrace();
            hasError = true;
        }
    }

    private static byte[] readFile(String fullPath) throws IOException {
        byte content[] = null;
        try {
            StreamResource conn = (StreamResource) ConnectionFactory.openConnection(fullPath);
            if (!conn.isValid())
                return null;
            InputStream is = conn.openInput();
            // The buffer is sized from getLength, cast to int.
            content = new byte[(int) conn.getLength()];
            is.read(content);
            is.close();
            conn.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrowing lets appendLine's catch set hasError.
            throw e;
        }
        return content;
    }

    public static boolean isFileSystemSupported() {
        // This property is defined on devices that implement the JSR-75 FileConnection API, so
        // null means file access is unavailable.
        String s = System.getProperty("microedition.io.file.FileConnection.version");
        return s != null;
    }
}
