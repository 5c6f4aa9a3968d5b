package unnamed;

/**
 * Receives the row chosen in a ListDialog: its index and value, or -1 and null when cancelled.
 */
public interface ChoiceCallback {
    void log(int index, String value);
}
