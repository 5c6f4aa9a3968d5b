/*
 * After the login started by CoinPayHandler, a success resubmits the form and a failure shows the
 * login error.
 */
package unnamed;

final class ReloginPayHandler implements ResultCallback {
	private CoinPayHandler owner;

	ReloginPayHandler(CoinPayHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(SdkEvent result) {
		if (!result.success) {
			owner.form.showMessage("登录失败", result.msg);
		} else {
			RechargeForm.submit(owner.form);
		}
	}
}
