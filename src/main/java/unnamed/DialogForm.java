/*
 * Popup page made of a MenuPanel holding one ProgressPanel with the message. The cancelable
 * variant also adds a cancel button and registers this page as the menu's layer, so that onCommand
 * receives the click. The menu returned by getView is what the scene manager shows.
 */
package unnamed;

/**
 * 简单的弹出页面，显示一条信息，并可选地提供取消功能；<br>
 * 取消时将用户带回<code>rootView</code>。
 */
public final class DialogForm extends BasePage implements
        ClickListener {
    private MenuPanel form;
    private ProgressPanel inputField;
    private DialogCloser callback;
    private Button3 cancelCommand;

    /**
     * 构造一个无法取消的弹出窗口。
     * 
     * @param host
     * @param rootView
     * @param title
     *            要显示的信息
     */
    public DialogForm(SceneManager host, Scene rootView, String title) {
        super(host, rootView);
        form = new MenuPanel("");
        inputField = new ProgressPanel(title, false, -1, 2);
        form.addItem(inputField);
    }

    /**
     * 构造一个可以取消的弹出窗口。
     * 
     * @param host
     * @param rootView
     * @param title
     *            要显示的信息
     * @param close
     *            取消后调用的DialogCloser
     */
    public DialogForm(SceneManager host, Scene rootView, String title, DialogCloser close) {
        super(host, rootView);
        callback = close;
        form = new MenuPanel("");
        inputField = new ProgressPanel(title, false, -1, 2);
        cancelCommand = new Button3("取消", 3, 1);
        form.addItem(inputField);
        form.addAction(cancelCommand);
        form.setLayer(this);
    }

    public final void initView() {
    }

    /**
     * Reuses the popup for a new message: the cancel button is always removed first so it is never
     * added twice, then added back only when cancelable is true.
     */
    public final void reset(String title, DialogCloser close, boolean cancelable) {
        inputField.setTitle(title);
        callback = close;
        form.removeAction(cancelCommand);
        if (cancelable) {
            // A popup built by the non-cancelable constructor has no button yet, so one is created
            // the first time it is needed.
            if (cancelCommand == null) {
                cancelCommand = new Button3("取消", 3, 1);
            }
            form.addAction(cancelCommand);
            form.setLayer(this);
        }
    }

    public final void onCommand(Button3 cmd) {
        if (cmd == cancelCommand) {
            // Switches back to rootView first, then clears the owner's busy flag through the
            // closer given at construction or in reset.
            host.changeScene(rootView);
            callback.close();
        }
    }

    protected final void onRefresh() {
    }

    public final Scene getView() {
        return form;
    }
}
