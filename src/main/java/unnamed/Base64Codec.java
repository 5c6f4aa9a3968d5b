/*
 * Encodes bytes as single-line Base64 text and decodes it back with Android's Base64.
 */
package unnamed;

import android.util.Base64;

/**
 * Base64 text of bytes, one line, with padding.
 */
public final class Base64Codec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) throws AppException {
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            // A malformed input surfaces as AppException carrying the parser's message.
            throw new AppException(e.getMessage());
        }
    }
}
