/*
 * Page shown after a successful registration. fillSuccessText writes the new number, nickname and
 * password from account into the menu. onCommand either returns to root, or saves the account
 * through LoginController and dispatches a success event. RegisterForm reuses one instance by
 * setting account and calling fillSuccessText again.
 */
package unnamed;

public final class RegisterSuccessForm extends BasePage implements
        ClickListener {
    PaymentInfo account;
    private Button3 backCommand;
    private Button3 loginCommand;
    private MenuPanel form;

    public RegisterSuccessForm(SceneManager host, Scene rootView,
            PaymentInfo account) {
        super(host, rootView);

        this.account = account;

        backCommand = new Button3("返回", 3, 1);
        loginCommand = new Button3("登录", 4, 2);

        form = new MenuPanel("注册成功");
        fillSuccessText();
        form.addAction(backCommand);
        form.addAction(loginCommand);
        form.setLayer(this);
    }

    protected final void initView() {

    }

    public final void onCommand(Button3 item) {
        if (item == backCommand) {
            returnToRoot();
        } else if (item == loginCommand) {
            LoginController.saveLoginInfo(account);
            GameSdk.getInstance().dispatchEvent(new SdkEvent(true, "login ok", 0, null));
        }
    }

    protected final void onRefresh() {
    }

    public final Scene getView() {
        return form;
    }

    /**
     * Clears the menu items before adding the text, so a repeat call replaces the previous text.
     */
    final void fillSuccessText() {
        StringBuffer note = new StringBuffer();
        note.append("恭喜您，成功注册UC号!");
        note.append("\nUC号:").append(account.subject);
        note.append("\n昵称:").append(account.remark);
        note.append("\n密码:").append(account.content);

        form.clearItems();
        form.addTextItem(note.toString());
        form.addTextItem("\n请您牢记您的UC号及密码,以方便下次登录。");
    }
}
