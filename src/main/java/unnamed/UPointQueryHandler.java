/*
 * Converts a successful balance query reply into an Integer balance after scheduling a session
 * refresh from its sid and timeout; failed events go to the delegate unchanged.
 */
package unnamed;

final class UPointQueryHandler implements ResultCallback {
    private final ResultCallback delegate;

    UPointQueryHandler(ResultCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onResult(SdkEvent event) {
        if (!event.success) {
            delegate.onResult(event);
            return;
        }
        JsonObject data = (JsonObject) event.data;
        try {
            SdkController.getInstance().scheduleRefresh(data.getString("sid"), data.getLong("timeout"));
            // The event's data becomes the balance itself, e.g. Integer 250 for "balance": 250, in
            // place of the JsonObject.
            event.data = new Integer(data.getInt("balance"));
        } catch (JsonException e) {
            PayApi.getLog().log(0, new StringBuffer("method=queryUPoint`err=").append(e.toString()).toString());
            event.success = false;
        }
        // A parse error still delivers the event, as a failure that still holds the JsonObject.
        delegate.onResult(event);
    }
}
