/*
 * Encodes and decodes payloads with a byte-wise XOR scheme whose 16 integer key words come from k1
 * or k2. keysToInts turns each key string into an int by XOR-unmasking it against the xor field,
 * prefixing "AAAA", Base64-decoding it and packing the first four bytes big-endian. encodeToBytes
 * writes a frame of four header bytes, four IV bytes, the XOR-ed body and two check bytes.
 * Decoding runs ByteCipher.decrypt on the array and keeps the text between the 8-byte head and the
 * 2-byte tail. k1 serves only decode, and k2 serves encodeToBytes and both SecondKey decoders.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * 载荷编码器
 *
 */
public final class PayloadCodec {
    private static String xor = "";

    private static String[] k1 = {"", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""};

    private static String[] k2 = {"", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""};

    /**
     * a holds decimal codes in 4-digit groups, and each group is XOR-ed with the next char of b,
     * cycling through b. For example, a="00650066" with b="!" (33) gives 65^33=96 '`' and 66^33=99
     * 'c'. Any digits left over after the last full group are ignored.
     */
    private static String xor(String a, String b) {
        char buf[] = new char[a.length() / 4];
        int k = 0;
        for (int i = 0; i < a.length() / 4; i++, k++) {
            if (k == b.length())
                k = 0;
            buf[i] = (char) ((char) Integer.parseInt(a.substring(i << 2, (i << 2) + 4)) ^ b.charAt(k));
        }
        String rs = "";
        for (int i = 0; i < a.length() / 4; i++) {
            rs = new StringBuffer().append(rs).append(buf[i]).toString();
        }
        return rs;
    }

    /**
     * 主密钥解码
     * 
     * @param bytes
     */
    public static String decode(byte[] bytes) {
        return decodeWithKeys(bytes, k1);
    }

    /**
     * The String is built from the same array after the decrypt call, skipping 8 head bytes and 2
     * tail bytes to match encodeToBytes' frame, so the input needs at least 10 bytes.
     */
    private static String decodeWithKeys(byte[] bytes, String[] keys) {
        int[] ik = keysToInts(keys);
        ByteCipher.decrypt(bytes, ik);
        String jsonStr = "";
        try {
            jsonStr = new String(bytes, 8, bytes.length - 10, "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    public static byte[] encodeToBytes(String jsonStr) {
        try {
            byte[] content = jsonStr.getBytes("");
            int[] ik = keysToInts(k2);
            int[] seed = new int[8];
            // The first 8 key words start the stream and the last 8 are the per-round step values.
            System.arraycopy(ik, 0, seed, 0, 8);

            int[] dk = new int[8];
            System.arraycopy(ik, 8, dk, 0, 8);
            
            byte[] iv = new byte[8];
            // The random int fills iv[0..3] big-endian, and iv[4..7] follow from fixed offsets.
            // Only iv[0..3] are stored in the frame, so a reader can rebuild the rest; for
            // example, iv[0]=10 gives iv[4]=97.
            int r = new Random(System.currentTimeMillis()).nextInt();
            iv[0] = (byte) (r >> 24);
            iv[1] = (byte) (r >> 16);
            iv[2] = (byte) (r >> 8);
            iv[3] = (byte) (r);
            iv[4] = (byte) ((iv[0] + 87) % 256);
            iv[5] = (byte) ((iv[1] + 29) % 256);
            iv[6] = (byte) ((iv[2] + 171) % 256);
            iv[7] = (byte) ((iv[3] + 148) % 256);

            int cln = content.length; // 明文长度
            byte[] finalContent = new byte[cln + 10];
            finalContent[0] = 'm';
            finalContent[1] = '9';
            finalContent[2] = '0'; // 0x6d '9' '0' 0x05
            finalContent[3] = 5;
            finalContent[4] = iv[0];
            finalContent[5] = iv[1];
            finalContent[6] = iv[2];
            finalContent[7] = iv[3];
            int check = 0;
            for (int i = 0; i < cln; i++) {
                // Every 8 bytes, each seed[j] advances by dk[j]+iv[j] mod 256. Because Java's %
                // keeps the dividend's sign, a negative IV byte can leave a seed negative, and
                // only its low 8 bits survive the byte cast.
                if (i % 8 == 0) {
                    seed[0] = (seed[0] + dk[0] + iv[0]) % 256;
                    seed[1] = (seed[1] + dk[1] + iv[1]) % 256;
                    seed[2] = (seed[2] + dk[2] + iv[2]) % 256;
                    seed[3] = (seed[3] + dk[3] + iv[3]) % 256;
                    seed[4] = (seed[4] + dk[4] + iv[4]) % 256;
                    seed[5] = (seed[5] + dk[5] + iv[5]) % 256;
                    seed[6] = (seed[6] + dk[6] + iv[6]) % 256;
                    seed[7] = (seed[7] + dk[7] + iv[7]) % 256;
                }
                int m = (0xFF & (int) content[i]);
                // For example, m=0x41 with a seed of 0x0F stores 0x4E.
                int c = m ^ seed[i % 8];
                finalContent[8 + i] = (byte) c;
                // check is the XOR of every plaintext byte, so "AB" gives 0x41^0x42=0x03.
                check ^= m;
            }
            // The two tail bytes mask check with the last round's seed[0] and seed[1].
            int c1 = (check ^ seed[0]) & 0xFF;
            int c2 = (check ^ seed[1]) & 0xFF;
            finalContent[8 + cln] = (byte) c1;
            finalContent[8 + cln + 1] = (byte) c2;

            return finalContent;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the charset lookup fails.
        return null;
    }

    /**
     * The input is Base64-decoded despite the parameter name, and null is returned on an
     * AppException.
     */
    public static String decodeStringWithSecondKey(String hexStr) {
        try {
            byte[] bytes = Base64Codec.decode(hexStr);
            return decodeWithKeys(bytes, k2);
        } catch (AppException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decodeBytesWithSecondKey(byte[] bytes) {
        return decodeWithKeys(bytes, k2);
    }

    /**
     * Packs the first four bytes big-endian, so {0,0,1,2} gives 258.
     */
    private static int bytesToInt(byte[] b) {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            v <<= 8;
            v |= (b[i] & 0xFF);
        }
        return v;
    }

    private static int[] keysToInts(String[] keys) {
        int[] ik = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            String dk = new StringBuffer()
                    .append("AAAA")
                    .append(xor(new StringBuffer().append(keys[i]).toString(), xor)).append("").toString();
            byte[] b = null;
            try {
                b = Base64Codec.decode(dk);
            } catch (AppException e) {
                e.printStackTrace();
            }
            ik[i] = bytesToInt(b);
        }
        return ik;
    }

}
