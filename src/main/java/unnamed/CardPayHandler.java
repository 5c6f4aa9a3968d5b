package unnamed;

/**
 * Wraps a card payment callback. On success it swaps the JSON reply for an Order tagged with the
 * given card type.
 */
final class CardPayHandler implements ResultCallback {
    private final ResultCallback delegate;
    private final int cardType;

    CardPayHandler(ResultCallback delegate, int cardType) {
        this.delegate = delegate;
        this.cardType = cardType;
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
            Order order = new Order();
            order.orderId = data.getString("orderId");
            order.channelId = this.cardType;
            event.data = order;
        } catch (JsonException e) {
            PayApi.getLog().log(0, new StringBuffer("method=cardPay`err=").append(e.toString()).toString());
            event.success = false;
        }
        // This runs after a parse error too, as a failure. event.data is then still the raw
        // JsonObject, because it is only replaced once every field has been read.
        delegate.onResult(event);
    }
}
