/*
 * Masks strings into a framed byte array and turns such arrays back into strings, with key
 * material built from digit-encoded tables. deriveKeys turns each table entry into one int through
 * xorDecodeDigits, Base64Codec and bytesToInt. encryptToBytes uses the vector from keyTableB. The
 * two decrypt methods hand a vector to ByteCipher and read the payload between the 8-byte header
 * and the 2-byte trailer.
 */
package unnamed;

import java.util.Random;

public final class SecurityUtil {
    private static String key = "";

    private static String[] keyTableA = {
            "", "", "", "",
            "", "", "", "",
            "", "", "", "",
            "", "", "", ""
    };

    private static String[] keyTableB = {
            "", "", "", "",
            "", "", "", "",
            "", "", "", "",
            "", "", "", ""
    };

    // Output layout: 4 magic bytes, 4 seed bytes, masked payload, 2 checksum bytes.
    public static byte[] encryptToBytes(String plainText) {
        // Output is always input.length + 10 bytes; an empty string gives a 10-byte frame whose
        // trailer holds only the initial stream keys.
        byte[] input = plainText.getBytes();

        // Needs at least 16 derived ints: the first eight are the starting stream keys, and the
        // next eight are added to them each round.
        int[] keyVector = deriveKeys(keyTableB);

        int[] streamKeys = new int[8];
        System.arraycopy(keyVector, 0, streamKeys, 0, 8);

        int[] seedKeys = new int[8];
        System.arraycopy(keyVector, 8, seedKeys, 0, 8);

        byte[] seed = new byte[8];
        // The seed comes from the current time, so two calls in the same millisecond get the same
        // seed bytes.
        Random rnd = new Random(System.currentTimeMillis());
        int r = rnd.nextInt();
        seed[0] = (byte) ((r >> 24) & 0xFF);
        seed[1] = (byte) ((r >> 16) & 0xFF);
        seed[2] = (byte) ((r >> 8) & 0xFF);
        seed[3] = (byte) (r & 0xFF);
        // Only seed[0..3] go into the output, and seed[4..7] follow from them by fixed offsets so
        // a reader can rebuild them. For example, seed[0] of 16 gives seed[4] of 103.
        seed[4] = (byte) ((seed[0] + 87) % 256);
        seed[5] = (byte) ((seed[1] + 29) % 256);
        seed[6] = (byte) ((seed[2] + 171) % 256);
        seed[7] = (byte) ((seed[3] + 148) % 256);

        int totalLength = input.length + 10;
        byte[] output = new byte[totalLength];

        output[0] = 109;
        output[1] = 57;
        output[2] = 48;
        output[3] = 5;

        output[4] = seed[0];
        output[5] = seed[1];
        output[6] = seed[2];
        output[7] = seed[3];

        int checksum = 0;

        for (int i = 0; i < input.length; i++) {
            if (i % 8 == 0) {
                // At positions 0, 8, 16 and so on, each stream key advances by its seed key plus
                // its seed byte modulo 256, so every 8-byte block is masked with new keys.
                streamKeys[0] = (streamKeys[0] + seedKeys[0] + seed[0]) % 256;
                streamKeys[1] = (streamKeys[1] + seedKeys[1] + seed[1]) % 256;
                streamKeys[2] = (streamKeys[2] + seedKeys[2] + seed[2]) % 256;
                streamKeys[3] = (streamKeys[3] + seedKeys[3] + seed[3]) % 256;
                streamKeys[4] = (streamKeys[4] + seedKeys[4] + seed[4]) % 256;
                streamKeys[5] = (streamKeys[5] + seedKeys[5] + seed[5]) % 256;
                streamKeys[6] = (streamKeys[6] + seedKeys[6] + seed[6]) % 256;
                streamKeys[7] = (streamKeys[7] + seedKeys[7] + seed[7]) % 256;
            }

            int val = input[i] & 0xFF;
            // Each byte is XORed with the key for its place in the block; byte 0x41 under key
            // 0x0F, for example, becomes 0x4E.
            int masked = ((streamKeys[i % 8] ^ val) & 0xFF);
            output[i + 8] = (byte) masked;

            // The checksum is the XOR of all plain bytes, taken before masking.
            checksum ^= val;
        }

        // Both trailer bytes use the stream keys as left after the last block, so a reader must
        // replay the same advances to check them.
        int c0 = ((streamKeys[0] ^ checksum) & 0xFF);
        output[totalLength - 2] = (byte) c0;

        int c1 = ((checksum ^ streamKeys[1]) & 0xFF);
        output[totalLength - 1] = (byte) c1;

        return output;
    }

    /**
     * Each table entry is decoded from its digit groups with key, wrapped as AAAA...==,
     * Base64-decoded, and its first four bytes read as an int. The AAAA prefix decodes to three
     * zero bytes, so the int equals the first byte the entry decodes to, between 0 and 255.
     */
    private static int[] deriveKeys(String[] chunks) {
        int[] result = new int[chunks.length];

        for (int i = 0; i < chunks.length; i++) {
            String piece = chunks[i];
            StringBuilder sb = new StringBuilder();
            sb.append("AAAA");
            String obscured = xorDecodeDigits(piece, key);
            sb.append(obscured);
            sb.append("==");

            byte[] decoded = null;
            try {
                decoded = Base64Codec.decode(sb.toString());
            } catch (AppException e) {
                e.printStackTrace();
                Logger.warn("SecurityUtil", e.toString());
            }
            int value = bytesToInt(decoded);
            result[i] = value;
        }

        return result;
    }

    /**
     * Reads exactly the first four bytes big-endian, so {0,0,1,2} gives 258; a shorter array
     * fails.
     */
    private static int bytesToInt(byte[] b) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (b[i] & 0xFF) << shift;
        }
        return value;
    }

    /**
     * XORs each char with the key char at the same position, cycling through the key, and writes
     * each result as four zero-padded decimal digits. Example: src A with key B gives 65 XOR 66 =
     * 3, written as 0003.
     */
    public static String xorEncodeDigits(String src, String k) {

        int[] keyBytes = new int[src.length()];
        int j = 0;
        for (int i = 0; i < src.length(); i++) {
            if (j == k.length()) {
                j = 0;
            }
            keyBytes[i] = src.charAt(i) ^ (k.length() > 0 ? k.charAt(j) : 0);
            j++;
        }
        String result = "";
        String s = "";
        for (int i = 0; i < src.length(); i++) {
            if (keyBytes[i] < 10) {
                s = "000" + keyBytes[i];
            } else if (keyBytes[i] < 100) {
                s = "00" + keyBytes[i];
            } else if (keyBytes[i] < 1000) {
                s = "0" + keyBytes[i];
            }
            result = result + s;
        }
        return result;
    }

    /**
     * Reverses xorEncodeDigits by reading four digits at a time, so a trailing group shorter than
     * four is ignored, and XORing each number with the cycling key; 0003 with key B gives A again.
     */
    public static String xorDecodeDigits(String src, String k) {

        char[] chars = new char[src.length() / 4];
        int j = 0;
        for (int i = 0; i < src.length() / 4; i++) {
            if (j == k.length()) {
                j = 0;
            }
            String sub = src.substring(i * 4, i * 4 + 4);
            chars[i] = (char) ((char) Integer.parseInt(sub) ^ (k.length() > 0 ? k.charAt(j) : 0));
            j++;

        }
        String result = "";
        for (int i = 0; i < src.length() / 4; i++) {
            result = result + chars[i];
        }
        return result;
    }

    /**
     * Uses the same table as encryptToBytes. The returned string skips the 8-byte header and the
     * 2-byte trailer, so data must be at least 10 bytes long.
     */
    public static String decryptWithKeyTableB(byte[] data) {
        int[] keyVector = deriveKeys(keyTableB);

        ByteCipher.decrypt(data, keyVector);
        return new String(data, 8, data.length - 10);
    }

    /**
     * Same framing as decryptWithKeyTableB, but with the vector derived from keyTableA.
     */
    public static String decryptWithKeyTableA(byte[] data) {
        int[] keyVector = deriveKeys(keyTableA);

        ByteCipher.decrypt(data, keyVector);
        return new String(data, 8, data.length - 10);
    }
}
