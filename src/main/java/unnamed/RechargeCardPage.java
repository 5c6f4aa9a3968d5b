/*
 * Lists recharge card types held as RequestParams2 and opens a RechargeForm for the selected type
 * when the pay button is pressed. The form is created on the first payment and reused afterwards
 * through setRechargeInfo. When RechargeTypePage reuses this page, it refills cardTypes,
 * accountText and both widgets directly.
 */
package unnamed;

import java.util.Vector;

public final class RechargeCardPage extends BasePage implements ClickListener {
	private RechargeForm flow;
	Vector cardTypes;
	String accountText;
	private MenuPanel screen;
	private Button3 backButton;
	private Button3 payButton;
	SpinnerList cardList;
	MessageWidget inputField;

	public RechargeCardPage(SceneManager host, Scene parent, Vector cardTypes, String accountText) {
		super(host, parent);
		this.cardTypes = cardTypes;
		this.accountText = accountText;
		screen = new MenuPanel("UC游戏充值中心");
		backButton = new Button3("返回", 3, 1);
		payButton = new Button3("充值", 4, 2);
		inputField = new MessageWidget("", accountText);
		cardList = new SpinnerList("请选择充值卡类型:", 1);
		screen.addItem(inputField);
		screen.addItem(cardList);
		screen.addAction(backButton);
		screen.addAction(payButton);
		screen.setLayer(this);

		// Spinner positions match cardTypes indices, and onCommand relies on this when it maps the
		// selected index back to a card type.
		for (int i = 0; i < cardTypes.size(); i++) {
			RequestParams2 cardInfo = (RequestParams2) cardTypes.elementAt(i);
			cardList.addItem(cardInfo.message, null);
		}
	}

	@Override
	protected final void initView() {
	}

	@Override
	public final void onCommand(Button3 source) {
		if (source == backButton) {
			returnToRoot();
		} else if (source == payButton) {
			if (flow == null) {
				flow = new RechargeForm(host, screen, (RequestParams2) cardTypes.elementAt(cardList.getSelectedIndex()), accountText);
			} else {
				flow.setRechargeInfo((RequestParams2) cardTypes.elementAt(cardList.getSelectedIndex()), accountText);
			}

			flow.show();
		}
	}

	@Override
	protected final void onRefresh() {
	}

	@Override
	public final Scene getView() {
		return screen;
	}
}
