/*
 * Passes failed results through unchanged. On success it replaces the JsonArray payload with the
 * Vector of PickerItem groups from PayApi.parseThirdPartyList and forwards the same event.
 */
package unnamed;

final class ChannelListCallback implements ResultCallback {
    private final ResultCallback callback;

    ChannelListCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(SdkEvent result) {
        if (!result.success) {
            this.callback.onResult(result);
            return;
        }
        result.data = PayApi.parseThirdPartyList((JsonArray) result.data);
        this.callback.onResult(result);
    }
}
