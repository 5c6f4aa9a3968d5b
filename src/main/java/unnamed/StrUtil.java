package unnamed;

import java.util.Vector;

/**
 * String helpers of the in-game SDK.
 */
public final class StrUtil {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String concat(String a, String b) {
        return new StringBuffer(nullToEmpty(a)).append(nullToEmpty(b)).toString();
    }

    public static String concat(String a, String b, String c, String d) {
        return new StringBuffer(concat(a, b)).append(nullToEmpty(c)).append(nullToEmpty(d)).toString();
    }

    /**
     * Splits at each separator; the pieces between two separators may be empty.
     */
    public static String[] split(String s, String separator) {
        Vector parts = new Vector();
        int start = 0;
        for (int at; (at = s.indexOf(separator, start)) >= 0; start = at + separator.length()) {
            parts.addElement(s.substring(start, at));
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Compares two update stamps such as "2012-05-01 10:00:00" by their digits: above 0 when the
     * first is later, 0 when they are equal, and 1 when the second is missing.
     */
    public static long dateDiff(String first, String second) {
        if (isBlank(second)) {
            return 1;
        }
        return Long.parseLong("0" + nullToEmpty(first).replaceAll("\\D", "")) - Long.parseLong("0" + second.replaceAll("\\D", ""));
    }
}
