/*
 * Handles a payment result for a busy RechargeForm. Error code 11 starts a login that resubmits
 * the form, and any other failure opens a failure form. A success completes, dispatches and
 * displays the Order.
 */
package unnamed;

final class CoinPayHandler implements ResultCallback {
	final RechargeForm form;
	public int amount;

	private CoinPayHandler(RechargeForm form) {
		this.form = form;
		amount = 0;
	}

	@Override
	public final void onResult(SdkEvent result) {
		if (RechargeForm.isBusy(form)) {
			RechargeForm.finish(form);

			if (result.errCode == 11) {
				GameSdk.loginFromGame = true;
				GameSdk.getInstance().exitCallback = new ReloginPayHandler(this);
				GameSdk.getInstance().loginTask.show();
			} else if (!result.success) {
				new RechargeFailForm(form.host, form.form, result.msg).show();
			} else {
				Order order = (Order) result.data;
				order.description = RechargeForm.getRechargeInfo(form).message;
				// Integer division stores a tenth of the entered amount, e.g. 500 gives 50 and 55
				// gives 5.
				order.amount = amount / 10;
				GameSdk.getInstance().dispatchEvent(SdkEvent.successKeepRunning(order));
				form.showOrderPage(amount, RechargeForm.getRechargeInfo(form).message, 1022);
			}
		}
	}

	CoinPayHandler(RechargeForm form, byte unused) {
		this(form);
	}
}
