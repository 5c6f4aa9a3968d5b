/*
 * Registration page. initView builds the nickname and password fields and an agreement box;
 * onCommand validates them and calls UserRegister.register; onResult handles the reply that
 * carries the matching request id. On success, it marks the current login with status 1 and shows
 * a RegisterSuccessForm that is built once and refilled on later registrations.
 */
package unnamed;

public final class RegisterForm extends BasePage implements ClickListener,
        ResultCallback {

    private MenuPanel form;
    private Button3 backCommand;
    private Button3 registerCommand;
    private InputWidget nicknameField;
    private InputWidget passwordField;
    private SpinnerList agreementBox;
    /**
     * Id of the last register call; replies carrying another id are ignored.
     */
    private long requestId;

    private RegisterSuccessForm successForm = null;

    public RegisterForm(SceneManager host, Scene root) {
        super(host, root);
    }

    protected final void initView() {
        backCommand = new Button3("返回", 3, 1);
        registerCommand = new Button3("注册", 4, 2);

        nicknameField = new InputWidget("昵称:", "", 20, 0);
        passwordField = new InputWidget("密码:", "", 20, 65536);
        agreementBox = new SpinnerList("", 2);
        agreementBox.addItem("同意UC帐号服务协议", null);
        agreementBox.setSelected(0, true);

        form = new MenuPanel("注册UC帐号");
        form.addItem(nicknameField);
        form.addItem(passwordField);
        form.addItem(agreementBox);
        form.addAction(backCommand);
        form.addAction(registerCommand);
        form.setLayer(this);
    }

    public final void onResult(SdkEvent res) {
        // Replies are handled only while busy and only when res.id matches the latest request id.
        if (busy && res.id == requestId) {

            onHide();

            if (!res.success) {
                showMessage("注册出错", res.msg);
            } else {
                SdkAccount.currentLogin.status = 1;
                if (successForm == null) {
                    successForm = new RegisterSuccessForm(
                            host, form, (PaymentInfo) res.data);
                } else {
                    successForm.account = (PaymentInfo) res.data;
                    successForm.fillSuccessText();
                }
                successForm.show();
            }
        }
    }

    public final void onCommand(Button3 item) {
        if (item == backCommand) {
            returnToRoot();
        } else if (item == registerCommand) {
            String nickname = nicknameField.getText();
            String password = passwordField.getText();

            // Checks run in order: blank fields, a nickname shorter than 2, a password shorter
            // than 6, then the agreement box. For example, nickname "a" with a valid password
            // stops at the second check. An unticked agreement box is ticked again after its
            // message.
            if (StrUtil.isBlank(nickname) || StrUtil.isBlank(password)) {
                showMessage("注册输入出错", "昵称或密码不能为空，请重新输入");
            } else if (nickname.length() < 2) {
                showMessage("注册输入出错", "昵称由2-20位字符、字母或数字组成，请重新输入");
            } else if (password.length() < 6) {
                showMessage("注册输入出错", "密码由6-20位字母或数字组成，请重新输入");
            } else if (!agreementBox.isSelected(0)) {
                showMessage("注册出错",
                        "要勾选\"同意\"UC帐号服务协议，才能注册");
                agreementBox.setSelected(0, true);
            } else {
                showLoading("注册中，请稍候...", true);
                requestId = UserRegister.register(nickname, password, this);
            }
        }
    }

    protected final void onRefresh() {
    }

    public final Scene getView() {
        return form;
    }

}
