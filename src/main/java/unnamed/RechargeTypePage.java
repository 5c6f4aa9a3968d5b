/*
 * Lets the user pick a recharge method for the current login and opens the matching payment page.
 * onRefresh shows a loading indicator and asks CacheLoader for the types; TypesLoadHandler then
 * stores them in types and calls populateTypeList. A type with one option opens a RechargeForm
 * directly, and a type with several options opens a RechargeCardPage. Each page is created once
 * and then reused.
 */
package unnamed;

import java.util.Vector;

public final class RechargeTypePage extends BasePage implements ClickListener {
	protected Vector types;
	private MenuPanel menu;
	private Button3 backButton;
	private Button3 rechargeButton;
	private MessageWidget infoWidget;
	private SpinnerList typeList;
	private String accountInfo;
	private RechargeForm rechargeForm;
	/**
	 * Kept across reloads so TypesLoadHandler can reselect the same type by its index.
	 */
	private PickerItem selectedType = null;
	private RechargeCardPage cardPage = null;

	public RechargeTypePage(SceneManager host, Scene parent) {
		super(host, parent);
	}

	/**
	 * TypesLoadHandler uses these static accessors to read and clear busy, call onHide and read
	 * the selection.
	 */
	static boolean isBusy(RechargeTypePage page) {
		return page.busy;
	}

	static void clearBusy(RechargeTypePage page) {
		page.busy = false;
	}

	static void refreshTypes(RechargeTypePage page) {
		page.onHide();
	}

	static PickerItem getSelectedType(RechargeTypePage page) {
		return page.selectedType;
	}

	private void showAccountInfo() {
		String identity = SdkAccount.currentLogin.subject;
		String display = identity;
		// With a non-empty remark, the display becomes the StrUtil.concat result of the remark,
		// parentheses and identity.
		if (SdkAccount.currentLogin.remark != null && SdkAccount.currentLogin.remark.length() > 0) {
			display = StrUtil.concat(SdkAccount.currentLogin.remark, "(", identity, ")");
		}

		accountInfo = new StringBuffer().append("充值帐号:").append(display).append("\n充值游戏:").append(SdkAccount.currentLogin.detail).toString();
		infoWidget.setText(accountInfo);
	}

	@Override
	protected final void initView() {
		menu = new MenuPanel("UC游戏充值中心");
		backButton = new Button3("返回", 3, 1);
		rechargeButton = new Button3("充值", 4, 2);
		typeList = new SpinnerList("请选择充值方式:", 1);
		infoWidget = new MessageWidget("", "");
		menu.addItem(infoWidget);
		menu.addItem(typeList);
		menu.addAction(backButton);
		menu.addAction(rechargeButton);
		menu.setLayer(this);
		// Needs infoWidget, so it must run after the widgets are built.
		showAccountInfo();
	}

	protected final void populateTypeList(int selectedIndex) {
		typeList.invalidateView();
		int targetIndex = -1;

		for (int i = 0; i < types.size(); i++) {
			PickerItem item = (PickerItem) types.elementAt(i);
			typeList.addItem(item.label, null);

			// Only the first type whose index equals selectedIndex is chosen; if none matches,
			// setSelected is never called.
			if (targetIndex == -1 && item.index == selectedIndex) {
				targetIndex = i;
			}
		}

		if (targetIndex != -1) {
			typeList.setSelected(targetIndex, true);
		}
	}

	@Override
	public final void onCommand(Button3 source) {
		if (source == backButton) {
			GameSdk.getInstance().dispatchEvent(SdkEvent.successEvent(null));
		} else if (source == rechargeButton) {
			selectedType = (PickerItem) types.elementAt(typeList.getSelectedIndex());
			Vector payOptions = selectedType.options;

			// A single option needs no card choice, so the form opens directly; otherwise the card
			// page lists every option.
			if (payOptions.size() == 1) {
				if (rechargeForm == null) {
					rechargeForm = new RechargeForm(host, menu, (RequestParams2) payOptions.elementAt(0), accountInfo);
				} else {
					rechargeForm.setRechargeInfo((RequestParams2) payOptions.elementAt(0), accountInfo);
				}

				rechargeForm.show();
			} else {
				if (cardPage == null) {
					cardPage = new RechargeCardPage(host, menu, payOptions, accountInfo);
				} else {
					// Reusing the card page means resetting its fields and refilling its list
					// here, in the same way its constructor does.
					RechargeCardPage page = cardPage;
					page.cardTypes = payOptions;
					page.accountText = accountInfo;
					page.inputField.setText(accountInfo);
					page.cardList.invalidateView();

					for (int i = 0; i < payOptions.size(); i++) {
						RequestParams2 option = (RequestParams2) payOptions.elementAt(i);
						page.cardList.addItem(option.message, null);
					}
				}

				cardPage.show();
			}
		}
	}

	@Override
	protected final void onRefresh() {
		showLoading("加载充值类型中，请稍候...", true);
		CacheLoader.load(new TypesLoadHandler(this));
	}

	@Override
	public final Scene getView() {
		return menu;
	}

	public final void refreshInfo() {
		showAccountInfo();
	}
}
