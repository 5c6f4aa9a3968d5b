package unnamed;

/**
 * Prepares one line of the channel config file for reading: drops surrounding blanks and the
 * line end.
 */
public final class LineProcessor {

    public static String processLine(String line) {
        return line.trim();
    }

    /** Bytes as hexadecimal text, two digits a byte, as UserTable stores its passwords. */
    public static String process(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02x", b & 0xFF));
        }
        return text.toString();
    }

    public static byte[] process(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }
}
