package unnamed;

/**
 * Prepares one line of the channel config file for reading: drops surrounding blanks and the
 * line end.
 */
public final class LineProcessor {

    public static String processLine(String line) {
        return line.trim();
    }
}
