/*
 * Login page. initView builds the menu with the account-type choice, the account and password
 * fields and an auto-login box. onRefresh loads the last login and may log in at once. onCommand
 * validates the input, stores a new LoginRecord in selectedAccount and calls doLogin, which marks
 * the page busy and starts the request. onResult holds back replies that arrive within 3 seconds
 * by rescheduling them on a timer, then checks the request id and saves the records on success.
 * AccountTypeListener and the history list (through log) change accountType and selectedAccount.
 */
package unnamed;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public final class LoginForm extends BasePage implements ClickListener,
        ResultCallback, ChoiceCallback {
    private MenuPanel form;
    private Button3 loginCommand;//登录按钮
    private Button3 exitCommand;
    private Button3 registerCommand;
    private Button3 findPasswordCommand;
    private Button3 selectAccountCommand;
    private InputWidget accountField;//账号输入框
    private InputWidget passwordField;//密码输入框
    private SpinnerList autoLoginBox;
    private SpinnerList accountTypeChoice;
    private long loginStartTime;//登录开始时间
    private long loginEndTime;//登录结束时间
    private Vector accountHistory;//历史账号

    /**
     * Index into RechargeOptionNames.labels and the channel used to filter login history; only
     * type 0 reaches LoginController.login in doLogin, and type 1 resets the account field's input
     * type.
     */
    private int accountType = 0;
    /**
     * Record being shown or logged in; onCommand replaces it with a fresh record before doLogin,
     * and onResult saves it on success.
     */
    private LoginRecord selectedAccount = null;
    /**
     * Id returned by LoginController.login; onResult drops any event whose id differs, such as a
     * late reply to an earlier attempt.
     */
    private long loginRequestId = 0;
	
    private RegisterForm registerForm = null;
    private ForgotPasswordPage findPasswordForm = null; 
    
	public LoginForm(SceneManager host, Scene root) {
		super(host, root);		
	}

    /**
     * These static accessors let AccountTypeListener read and write this form's private state.
     */
    static SpinnerList getAccountTypeChoice(LoginForm form) {
        return form.accountTypeChoice;
    }

    static void setAccountType(LoginForm form, int type) {
        form.accountType = type;
    }

    static void setSelectedAccount(LoginForm form, LoginRecord record) {
        form.selectedAccount = record;
    }

    static InputWidget getAccountField(LoginForm form) {
        return form.accountField;
    }
	
    /**
     * Sets busy before the request so that onResult accepts the reply, and records the start time
     * used for the 3-second minimum.
     */
    private void doLogin(String username, String password) {
        //开始登录
        busy = true;
        showLoading("登录中，请稍候...", true);
        loginStartTime = new Date().getTime();

        if(accountType == 0) {
            loginRequestId = LoginController.login(
                    username,
                    password,
                    this);

        } else {
            final Account cp = GameSdk.getInstance().authInfo;
            LoginWaiter waiter = new LoginWaiter(this);
        }
    }

    static int getAccountType(LoginForm form) {
        return form.accountType;
    }

    static void refreshAccountInfo(LoginForm form) {
        form.showSelectedAccount();
    }
    
    public final void initView() {
            form = new MenuPanel("UC游戏中心");
            exitCommand = new Button3("退出", 3, 1);
            loginCommand = new Button3("登录", 8, 2);
            registerCommand = new Button3("注册UC号", 8, 3);
            findPasswordCommand = new Button3("找回密码", 8, 4);
            selectAccountCommand = new Button3("选择其它帐号", 8, 5);
            autoLoginBox = new SpinnerList("", 2);
            autoLoginBox.addItem("自动登录", null);
            
            accountTypeChoice = new SpinnerList("帐号类型:", 4);
            // One choice entry per label, so a choice index, accountType and a labels index all
            // mean the same thing.
            for(int i = 0; i < RechargeOptionNames.labels.length; i++) {
                accountTypeChoice.addItem(RechargeOptionNames.labels[i], null);
            }
            accountTypeChoice.setSelected(accountType, true);
            form.setListener(new AccountTypeListener(this));

            // The first title is the bare label; later titles set by showSelectedAccount and
            // AccountTypeListener add a trailing colon.
            accountField = new InputWidget(
                    RechargeOptionNames.labels[accountType], "", 20, 0);
            passwordField = new InputWidget("密码:", "", 20, 65536);
            
            form.addAction(exitCommand);
            form.addAction(loginCommand);
            form.addAction(registerCommand);
            form.addAction(findPasswordCommand);
            form.addAction(selectAccountCommand);
            form.setLayer(this);

            // The type choice is shown only when the SDK's authRequired flag is set; the other
            // fields follow in fixed order.
            if(GameSdk.getInstance().authRequired) {
                form.addItem(accountTypeChoice);
            }
            form.addItem(accountField);
            form.addItem(passwordField);
            form.addItem(autoLoginBox);
    }

    /**
     * Copies selectedAccount into the widgets, or clears both text fields when it is null. The
     * title is taken from accountType, not from the record's type, so callers set accountType
     * first (onRefresh and AccountTypeListener both do).
     */
    private void showSelectedAccount() {
        if(selectedAccount == null) {
            accountField.setText("");
            passwordField.setText("");
        } else {
            accountTypeChoice.setSelected(selectedAccount.type, true);
            accountField.setTitle(StrUtil.concat(RechargeOptionNames.labels[accountType], ":"));
            if (selectedAccount.type == 1) {
                accountField.setInputType(0);
            }
            accountField.setText(selectedAccount.name);
            boolean autoLogin[] = {selectedAccount.autoLogin};
            autoLoginBox.setSelections(autoLogin);
            // The stored password is filled in only when the record allows showing it or logs in
            // automatically; otherwise the field is cleared.
            if (selectedAccount.needShowPwd || selectedAccount.autoLogin) {
                passwordField.setText(selectedAccount.pwd);
            } else {
                passwordField.setText("");
            }
        }
    }
    
    /**
     * Callback from the history list opened in onCommand; index is a position in accountHistory,
     * and a negative index changes nothing.
     */
    public final void log(int index, String entryText) {
        if (index >= 0) {
            selectedAccount = (LoginRecord)accountHistory.elementAt(index);
            showSelectedAccount();
        }
    }

    /**
     * Ignores results when the page is not busy. If less than 3000 ms have passed since doLogin,
     * the same event is scheduled to come back after the remaining time and nothing else happens
     * now; for example, a reply after 1200 ms is redelivered 1800 ms later, when the elapsed check
     * passes.
     */
    public final void onResult(SdkEvent event) {
        if (!busy) {
            return;
        }
        // 登录时间至少3秒
        loginEndTime = new Date().getTime();
        boolean waiting = false;
        if (loginEndTime - loginStartTime < 3000) {
            // A timer of its own that ends its thread once the delayed result is handed on.
            final Timer timer = new Timer();
            final TimerTask delayed = new DelayedLoginTask(this, event);
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    delayed.run();
                }
            }, 3000
                    - (loginEndTime - loginStartTime));
            waiting = true;
        }

        if (!waiting) {
            // A null event, or one for another request id, is dropped only after the delay check.
            if (event == null || event.id != loginRequestId) {
                return;
            }
            if (!event.success) {
                // onHide is called on both outcomes before the failure message or the next screen.
                onHide();
                showMessage("登录失败", event.msg);
            } else {
                // For type 1, an extra type-0 record is saved from SdkAccount.currentLogin. It copies
                // autoLogin from the selected record.
                if(accountType == 1) {
                    SdkAccount.addLogin(new LoginRecord(
                            SdkAccount.currentLogin.subject, SdkAccount.currentLogin.content,
                            selectedAccount.autoLogin, 0, true));
                }
                // The selected record (built in onCommand or loaded in onRefresh) is saved, and
                // the current login is marked with status 1.
                SdkAccount.addLogin(selectedAccount);
                SdkAccount.currentLogin.status = 1;

                onHide();
                // When the login was started from the game, the page returns to root and the flag
                // is reset before the game's exitCallback receives a success event; otherwise a
                // success event is dispatched.
                if(GameSdk.loginFromGame) {
                    returnToRoot();
                    GameSdk.loginFromGame = false;
                    GameSdk.getInstance().exitCallback.onResult(
                            new SdkEvent(true, "", 0, null));
                } else {
                    GameSdk.getInstance().dispatchEvent(SdkEvent.successEvent(null));
                }
            }
        }
    }

    public final void onCommand(Button3 c) {
        // Exit reports differently by origin: a user-exit event normally, or a failure result to
        // exitCallback when the login came from the game, which also clears loginFromGame.
        if (c == exitCommand) {
            if (!GameSdk.loginFromGame) {
                GameSdk.getInstance().dispatchEvent(SdkEvent.userExit(null));
            } else {
                GameSdk.loginFromGame = false;
                GameSdk.getInstance().exitCallback.onResult(
                        new SdkEvent(
                                false, "登录失败，请重试", 0, null));
            }
        } else if (c == loginCommand) {
            String account = accountField.getText();
            String password = passwordField.getText();
            boolean cacheMode = autoLoginBox.isSelected(0);
            // Checks run in order: empty account, empty password, then a 6-character minimum that
            // applies only to type 0; for example, type 0 with password "abc12" stops at the third
            // check.
            if (account.length() <= 0) {
                showDialog("输入错误", "帐号不能为空，请输入账号后再登录",
                        Level.ERROR, null);
            } else if (password.length() <= 0) {
                showDialog("输入错误", "密码不能为空，请输入密码后再登录",
                        Level.ERROR, null);
            } else if (accountType == 0 && password.length() < 6) {
                showDialog("输入错误", "密码至少6位，请输入密码后再登录",
                        Level.ERROR, null);
            } else {
            	// The show-password flag carries over only when the previous record had it and the
            	// account name is unchanged.
            	boolean enableCache = selectedAccount != null &&
            			selectedAccount.needShowPwd &&
            			selectedAccount.name.equals(account);
            	// cacheMode, the state of the auto-login box, becomes the new record's autoLogin.
            	selectedAccount = new LoginRecord(
                        account,
                        password,
                        cacheMode,
                        accountType,
                        enableCache);
            	doLogin(account, password);
            }
        } else if(c == registerCommand) {            
            // The register and forgot-password pages are created on first use and then reused,
            // with this form's menu as their root.
            if(registerForm == null) {
                registerForm = new RegisterForm(host, form);
            }
            registerForm.show();
        } else if (c == selectAccountCommand) {
            // History is filtered by the current accountType. Each list item is a two-element
            // Vector holding the name twice, and the preselected index is the first entry whose
            // name matches selectedAccount, or -1 if none does.
            accountHistory = SdkAccount.getLoginsByChannel(accountType);
            if (accountHistory != null && accountHistory.size() > 0) {
            	Vector historyItems = new Vector();
            	int selectedIndex = -1;
            	for (int i = 0; i < accountHistory.size(); i++) {
            		LoginRecord record = (LoginRecord)accountHistory.elementAt(i);
            		Vector item = new Vector();
                    item.addElement(record.name);
                    item.addElement(record.name);
            		if (selectedIndex == -1 &&
            				selectedAccount != null && 
            				selectedAccount.name.equals(record.name)) {
            			selectedIndex = i;
            		}
                    historyItems.addElement(item);
                }
                showList(historyItems, selectedIndex, this);
                Runtime.getRuntime().gc();
            } else {
                showDialog("", "无登录历史可供选择", Level.WARNING, null);
            }
        } else if(c == findPasswordCommand) {            
            if(findPasswordForm == null) {
            	findPasswordForm = new ForgotPasswordPage(host, form);
            }
            findPasswordForm.show();
        }
    }
    
	/**
	 * Loads the last login and, if there is one, adopts its type before showing it, because
	 * showSelectedAccount titles the field by accountType. It logs in straight away when the
	 * record is marked auto-login. With no record, the fields keep their contents.
	 */
	protected final void onRefresh() {     
		selectedAccount = SdkAccount.getLastLogin();
		//视情况是否自动登录
		if (selectedAccount != null) {
		    accountType = selectedAccount.type;
		    showSelectedAccount();
		    if (selectedAccount.autoLogin) {
		        doLogin(selectedAccount.name, selectedAccount.pwd);
		    }
		}
    	Runtime.getRuntime().gc();
	}

	public final Scene getView() {
		return form;
	}
}
