/*
 * Turns a successful payment reply into an Order. It schedules a session refresh from sid and
 * timeout, reads orderId, tags the order with channel 1022 and hands the event on; failed events
 * go to the delegate untouched.
 */
package unnamed;

final class UPointPayHandler implements ResultCallback {
    private final ResultCallback delegate;

    UPointPayHandler(ResultCallback delegate) {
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
            // The refresh is requested before orderId is read, so it still happens when orderId is
            // missing and the event ends as a failure.
            SdkController.getInstance().scheduleRefresh(data.getString("sid"), data.getLong("timeout"));
            Order order = new Order();
            order.orderId = data.getString("orderId");
            order.channelId = 1022;
            event.data = order;
        } catch (JsonException e) {
            PayApi.getLog().log(0, new StringBuffer("method=uPointPay`err=").append(e.toString()).toString());
            event.success = false;
        }
        // This is reached after a parse error too, as a failure that keeps its JSON data
        // unchanged.
        delegate.onResult(event);
    }
}
