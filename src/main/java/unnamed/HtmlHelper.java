package unnamed;

import java.util.Vector;

/** The game's rich text (shown by gm): tags with attributes, templates and splitting. */
public final class HtmlHelper {
    /** text inside tag, with the attributes given as name, value pairs: <sp ct="red">text</sp>. */
    public static String wrap(String text, String tag, String[] attributes) {
        StringBuffer sb = new StringBuffer("<").append(tag);
        for (int i = 0; attributes != null && i + 1 < attributes.length; i += 2) {
            sb.append(' ').append(attributes[i]).append("=\"").append(attributes[i + 1]).append('"');
        }
        return sb.append('>').append(text).append("</").append(tag).append('>').toString();
    }

    public static String wrapTag(String text, String tag, String[] attributes) {
        return wrap(text, tag, attributes);
    }

    /** The template with {0}, {1}, ... replaced by the arguments. */
    public static String formatText(String template, String[] args) {
        String text = template == null ? "" : template;
        for (int i = 0; args != null && i < args.length; i++) {
            String mark = "{" + i + "}";
            for (int at = text.indexOf(mark); at != -1; at = text.indexOf(mark, at + args[i].length())) {
                text = text.substring(0, at) + args[i] + text.substring(at + mark.length());
            }
        }
        return text;
    }

    public static String format(String template, String[] args) {
        return formatText(template, args);
    }

    /** The parts of s between the separators; an empty s gives no parts. */
    public static String[] splitText(String s, String separator) {
        Vector parts = new Vector();
        if (s != null && s.length() > 0) {
            int from = 0;
            for (int at = s.indexOf(separator); at != -1; at = s.indexOf(separator, from)) {
                parts.addElement(s.substring(from, at));
                from = at + separator.length();
            }
            parts.addElement(s.substring(from));
        }
        String[] out = new String[parts.size()];
        parts.copyInto(out);
        return out;
    }

    public static String[] splitText(String s, char separator) {
        return splitText(s, String.valueOf(separator));
    }

    public static String[] split(String s, char separator) {
        return splitText(s, String.valueOf(separator));
    }

    public static String[] splitOn(String s, String separator) {
        return splitText(s, separator);
    }
}
