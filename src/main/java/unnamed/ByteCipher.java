/*
 * Decrypts "m90" byte arrays in place by XOR with a keystream built from the caller's key words
 * and the seed bytes in the array.
 */
package unnamed;

/**
 * The stream cipher of the "m90" byte format, undone in place: bytes 0-3 are the header, 4-7 the
 * seed, the last two the checksum. Shared by PayloadCodec and SecurityUtil.
 */
final class ByteCipher {

    static void decrypt(byte[] bytes, int[] ik) {
        int len = bytes == null ? 0 : bytes.length;
        // Null input, arrays under ten bytes, or arrays without the m90 header are left unchanged.
        if (bytes != null && len >= 10 // 检查长度
                && bytes[0] == 'm' && bytes[1] == '9' && bytes[2] == '0') {
            int[] seed = new int[8];
            // ik needs at least sixteen ints: the first eight start the keystream, the next eight
            // are added per block.
            System.arraycopy(ik, 0, seed, 0, 8);
            int[] dk = new int[8];
            System.arraycopy(ik, 8, dk, 0, 8);
            byte[] iv = new byte[8];
            iv[0] = bytes[4];
            iv[1] = bytes[5];
            iv[2] = bytes[6];
            iv[3] = bytes[7];
            iv[4] = (byte) ((iv[0] + 87) % 256);
            iv[5] = (byte) ((iv[1] + 29) % 256);
            iv[6] = (byte) ((iv[2] + 171) % 256);
            iv[7] = (byte) ((iv[3] + 148) % 256);
            int i = 8;
            // Only indexes 8 up to length minus 2 change, so the header, seed and checksum stay
            // intact.
            for (; i < len - 2; i++) {
                // Every eight bytes, starting at index 8, each keystream word advances.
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
                int m = bytes[i] ^ seed[i % 8];
                bytes[i] = (byte) m;
            }
        }
    }
}
