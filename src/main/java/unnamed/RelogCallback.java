/*
 * Waits on the login form opened after a failed auto-login. Success runs login again with the
 * original listener and options, and failure goes straight to that listener.
 */
package unnamed;

final class RelogCallback implements ResultListener {
    private LoginCallback2 parent;
    private final ResultListener callback;
    private final SdkSettings options;

    RelogCallback(LoginCallback2 parent0, ResultListener cb, SdkSettings opts) {
        this.parent = parent0;
        this.callback = cb;
        this.options = opts;
    }

    @Override
    public final void onComplete(SdkEvent event) {
        if (event.success) {
            this.parent.sdk.login(this.callback, this.options);
        } else {
            this.callback.onComplete(event);
        }
    }
}
