/*
 * Forwards failed results untouched. On success it replaces the JsonObject payload with a
 * PayWayDetail from PayApi.parseChargeInfo and forwards the same event, so the caller receives
 * parsed data.
 */
package unnamed;

final class PayWayListCallback implements ResultCallback {
    private final ResultCallback callback;

    PayWayListCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(SdkEvent result) {
        if (!result.success) {
            this.callback.onResult(result);
            return;
        }
        result.data = PayApi.parseChargeInfo((JsonObject) result.data);
        this.callback.onResult(result);
    }
}
