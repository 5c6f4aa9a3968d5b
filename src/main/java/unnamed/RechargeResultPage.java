/*
 * Shows the outcome of a recharge with a back action, plus a continue action only while the login
 * options are enabled. showResult rebuilds the text on each call, using the success wording for
 * status 1022 and the submitted-order wording for any other status. Back dispatches a user-exit
 * event; continue starts a new session.
 */
package unnamed;

public final class RechargeResultPage extends BasePage implements ClickListener {
	private Button3 backButton = new Button3("返回", 3, 1);
	private Button3 continueButton = new Button3("继续充值", 4, 2);
	private MenuPanel screen = new MenuPanel("UC游戏充值中心");

	public RechargeResultPage(SceneManager host, Scene parent, int amount, String description, int statusCode, String message) {
		super(host, parent);
		screen.addAction(backButton);
		screen.setLayer(this);
		showResult(amount, description, statusCode, message);
	}

	@Override
	protected final void initView() {
	}

	@Override
	protected final void onRefresh() {
		// The setting is checked again on each refresh, so the continue button follows its current
		// value.
		if (GameSdk.getInstance().loginOptions.enabled) {
			screen.addAction(continueButton);
		} else {
			screen.removeAction(continueButton);
		}
	}

	final void showResult(int amount, String description, int statusCode, String message) {
		screen.clearItems();
		screen.addTextItem(statusCode == 1022 ? "充值成功!\n" : "订单提交成功!\n请在2-3分钟后查询处理结果。\n");
		screen.addTextItem(message);
		screen.addTextItem("\n");

		if (statusCode == 1022) {
			screen.addTextItem(new StringBuffer("充值U点:").append(amount).append("\n充值方式:U点充值\n").toString());
		} else {
			screen.addTextItem(new StringBuffer("充值金额:").append(amount).append("元\n充值方式:").append(description).append("\n").toString());
		}
	}

	@Override
	public final void onCommand(Button3 source) {
		if (source == backButton) {
			GameSdk.getInstance().dispatchEvent(SdkEvent.userExit(null));
		} else if (source == continueButton) {
			GameSdk.getInstance().startSession();
		}
	}

	@Override
	public final Scene getView() {
		return screen;
	}
}
