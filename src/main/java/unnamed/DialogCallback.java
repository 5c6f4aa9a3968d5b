package unnamed;

/**
 * Receives the button pressed in a message dialog of BasePage.
 */
public interface DialogCallback {
    void close();

    void cancel();
}
