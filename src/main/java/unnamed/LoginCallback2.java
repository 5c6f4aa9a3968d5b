/*
 * Handles the auto-login result. Success runs login again with the same listener and options.
 * Failure opens the login form through loginWithAuth with the SDK's stored auth settings, and
 * RelogCallback waits on that form.
 */
package unnamed;

final class LoginCallback2 implements ResultCallback {
    final GameSdk sdk;
    private final ResultListener callback;
    private final SdkSettings options;

    LoginCallback2(GameSdk sdk, ResultListener listener, SdkSettings opts) {
        this.sdk = sdk;
        this.callback = listener;
        this.options = opts;
    }

    @Override
    public final void onResult(SdkEvent event) {
        if (event.success) {
            this.sdk.login(this.callback, this.options);
        } else {
            this.sdk.loginWithAuth(new RelogCallback(this, this.callback, this.options),
                    this.sdk.authRequired, this.sdk.authInfo);
        }
    }
}
