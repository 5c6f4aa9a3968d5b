/*
 * Turns a string into Base64 text of its GZIP-compressed bytes, with Base64Codec doing the
 * encoding.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public final class CompressUtil {
    public static String compressString(String str) {
        // Null and empty input come back unchanged and uncompressed.
        if ((str != null) && (str.length() != 0)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                // getBytes uses the platform default charset, so whoever decompresses must use the
                // same one; closing the gzip stream before out is read flushes the GZIP trailer
                // into it.
                gzip.write(str.getBytes());
                gzip.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            str = Base64Codec.encode(out.toByteArray());
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return str;
    }
}
