package unnamed;

/**
 * 充值回调
 */
final class RechargeCallback implements ResultListener {
	private final OnlineService manager;

	RechargeCallback(OnlineService manager) {
		this.manager = manager;
	}

	@Override
	public final void onComplete(SdkEvent event) {
			if (event.success) {
				// A successful event must carry an Order in data, or the cast throws
				// ClassCastException.
				Order order = (Order) event.data;
				OnlineService.sendScore(order.orderId, order.amount, order.status);
			} else {
				Log.error(new StringBuffer("uc充值失败").append(event.msg).toString());
			}
	}
}
