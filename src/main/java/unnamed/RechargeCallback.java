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
			if (event.data instanceof Order) {
				// A submitted order is reported; leaving the recharge centre by back succeeds
				// with no order.
				Order order = (Order) event.data;
				OnlineService.sendScore(order.orderId, order.amount, order.status);
			} else if (!event.success) {
				Log.error(new StringBuffer("uc充值失败").append(event.msg).toString());
			}
	}
}
