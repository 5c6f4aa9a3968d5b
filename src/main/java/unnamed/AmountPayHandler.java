/*
 * Handles a recharge request's result for a RechargeForm, and acts only while the form is busy.
 * Error code 11 starts a login whose handler resubmits the stored values. A failure opens a
 * failure form; a success completes the returned Order, dispatches it and shows the order page.
 */
package unnamed;

final class AmountPayHandler implements ResultCallback {
	final RechargeForm form;
	/**
	 * ReloginBindHandler reads this together with payChannel and payExtra to resubmit after a
	 * login.
	 */
	public int amount;
	public String payChannel;
	public String payExtra;

	private AmountPayHandler(RechargeForm form) {
		this.form = form;
		amount = 0;
		payChannel = "";
		payExtra = "";
	}

	@Override
	public final void onResult(SdkEvent result) {
		if (RechargeForm.isBusy(form)) {
			RechargeForm.finish(form);

			if (result.errCode == 11) {
				GameSdk.loginFromGame = true;
				GameSdk.getInstance().exitCallback = new ReloginBindHandler(this);
				GameSdk.getInstance().loginTask.show();
			}

			if (!result.success) {
				new RechargeFailForm(form.host, form.form, result.msg).show();
			} else {
				Order order = (Order) result.data;
				order.description = RechargeForm.getRechargeInfo(form).message;
				order.amount = amount;
				GameSdk.getInstance().dispatchEvent(SdkEvent.successKeepRunning(order));
				form.showOrderPage(amount, RechargeForm.getRechargeInfo(form).message, RechargeForm.getRechargeInfo(form).status);
			}
		}
	}

	AmountPayHandler(RechargeForm form, byte unused) {
		this(form);
	}
}
