/*
 * Keeps one ResultCallback in a final field set once by the constructor.
 */
package unnamed;

final class CallbackHolder {
    private final ResultCallback callback;

    CallbackHolder(ResultCallback callback2) {
        this.callback = callback2;
    }
}
