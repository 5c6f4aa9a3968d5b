/*
 * Receives pay-way details for a RechargeForm. A success marks the form ready, stores the details
 * and builds the point or amount screen. A failure shows a message whose dismissal returns to the
 * root.
 */
package unnamed;

final class LoginResultHandler implements ResultCallback {
	final RechargeForm form;

	LoginResultHandler(RechargeForm form) {
		this.form = form;
	}

	@Override
	public final void onResult(SdkEvent result) {
		if (!result.success) {
			RechargeForm.finish(form);
			form.showMessageWithCallback("", result.msg, new LoginRetryHandler(this));
		} else {
			RechargeForm.markReady(form);
			form.priceInfo = (PayWayDetail) result.data;

			if (RechargeForm.isUMode(form)) {
				form.buildUPointScreen();
			} else {
				RechargeForm.finish(form);
				form.buildAmountScreen();
			}
		}
	}
}
