/*
 * After the login started by BalanceQueryHandler, a success shows the form again and a failure
 * shows the login error.
 */
package unnamed;

final class ReloginAfterBalanceHandler implements ResultCallback {
	private BalanceQueryHandler owner;

	ReloginAfterBalanceHandler(BalanceQueryHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(SdkEvent result) {
		if (!result.success) {
			owner.form.showMessage("登录失败", result.msg);
		} else {
			owner.form.show();
		}
	}
}
