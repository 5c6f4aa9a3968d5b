/*
 * Completes init. On success it marks the SDK initialized, then always passes the listener a copy
 * of the event with its data dropped.
 */
package unnamed;

final class InitCallback implements ResultCallback {
    private GameSdk sdk;
    private final ResultListener callback;

    InitCallback(GameSdk sdk0, ResultListener cb) {
        this.sdk = sdk0;
        this.callback = cb;
    }

    @Override
    public final void onResult(SdkEvent event) {
        if (event.success) {
            GameSdk.markInitialized(this.sdk);
        }
        // Re-wrap event without original data
        callback.onComplete(new SdkEvent(event.success, event.msg, event.errCode, null));
    }
}
