/*
 * After the login started by AmountPayHandler, a success resubmits its stored channel, extra data
 * and amount through submitCard; a failure shows the error.
 */
package unnamed;

final class ReloginBindHandler implements ResultCallback {
	private AmountPayHandler owner;

	ReloginBindHandler(AmountPayHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(SdkEvent result) {
		if (!result.success) {
			owner.form.showMessage("重登录失败", result.msg);
		} else {
			RechargeForm.submitCard(owner.form, owner.payChannel, owner.payExtra, owner.amount);
		}
	}
}
