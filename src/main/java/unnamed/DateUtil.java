/*
 * Wraps SimpleDateFormat and DecimalFormat; each call builds a new formatter.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date and amount formatting; a pattern that does not parse gives null.
 */
public final class DateUtil {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String formatNow(String pattern) {
        return format(new Date(), pattern);
    }

    /**
     * Both a bad pattern and text that does not match it are caught here and give null.
     */
    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getNow() {
        return new Date().toString();
    }

    public static String formatDouble(double value) {
        // The pattern keeps at most two decimals and drops zeros, so 3.456 gives "3.46" and 2.0
        // gives "2".
        return new DecimalFormat("0.##").format(value);
    }

    public static String formatFloat(float value) {
        return new DecimalFormat("0.##").format(value);
    }
}
