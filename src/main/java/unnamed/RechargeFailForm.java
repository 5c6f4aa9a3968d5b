/*
 * Shows a recharge failure message in a MenuPanel with a back button, and adds a continue button
 * only when the SDK's loginOptions.enabled flag is set. Back dispatches a user-exit event;
 * continue starts a new SDK session.
 */
package unnamed;

public final class RechargeFailForm extends BasePage implements ClickListener {

    private MessageWidget infoText;
    
    private Button3 backCommand;
    
    private Button3 continueCommand;
    
    private MenuPanel form;

	public RechargeFailForm(SceneManager host, Scene root, String message) {
		super(host, root);
		infoText = new MessageWidget("", "");
        backCommand = new Button3("返回", 3, 1);
        form = new MenuPanel("UC游戏充值中心");
		form.addItem(infoText);
        form.addAction(backCommand);
        form.setLayer(this);
        // Otherwise continueCommand stays null, so the continue branch in onCommand never matches
        // a real button.
        if(GameSdk.getInstance().loginOptions.enabled) {
            continueCommand = new Button3("继续充值", 4, 2);
            form.addAction(continueCommand);
        }
        infoText.setText(
        		new StringBuffer()
        		.append("充值失败:")
        		.append(message)
        		.append("\n")
        		.toString());
	}

	protected final void initView() {
		
	}

	public final void onCommand(Button3 cmd) {
        if(cmd == backCommand) {
            GameSdk.getInstance().dispatchEvent(SdkEvent.userExit(null));
        } else if(cmd == continueCommand) {
        	GameSdk.getInstance().startSession();
        }
	}

	protected final void onRefresh() {
		
	}

	public final Scene getView() {
		return form;
	}
}
