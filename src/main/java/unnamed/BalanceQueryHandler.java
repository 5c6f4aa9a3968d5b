/*
 * Processes a balance lookup for a RechargeForm. Error code 11 starts a login that reopens the
 * form, and any other failure shows a message. A success stores the balance and fills the point
 * and info fields.
 */
package unnamed;

final class BalanceQueryHandler implements ResultCallback {
	final RechargeForm form;

	BalanceQueryHandler(RechargeForm form) {
		this.form = form;
	}

	@Override
	public final void onResult(SdkEvent result) {
		RechargeForm.finish(form);

		if (result.errCode == 11) {
			GameSdk.loginFromGame = true;
			GameSdk.getInstance().exitCallback = new ReloginAfterBalanceHandler(this);
			GameSdk.getInstance().loginTask.show();
		} else if (!result.success) {
			form.showMessage("获取剩余U点失败", result.msg);
		} else {
			RechargeForm.setBalance(form, ((Integer) result.data).intValue());
			int minAmount = form.priceInfo.amountInput.defaultValue;

			if (RechargeForm.getBalance(form) < form.priceInfo.amountInput.defaultValue) {
				// A balance below the default input is rounded down to a multiple of ten, e.g. 57
				// gives 50.
				minAmount = (RechargeForm.getBalance(form) / 10) * 10;
			}

			RechargeForm.getUPointField(form).setText(Integer.toString(minAmount));
			RechargeForm.getInfoField(form).setText(String.valueOf(RechargeForm.getProductName(form)) + "\n充值方式：U点(余额:" + RechargeForm.getBalance(form) + "U点)");
		}
	}
}
