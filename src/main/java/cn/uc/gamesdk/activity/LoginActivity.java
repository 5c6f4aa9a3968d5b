/*
 * Runs a game SDK login screen that pre-fills the last saved account, lets the user choose an
 * account type, and drives a chain of asynchronous server steps. Requests and tasks are tagged
 * with step numbers: 303 for the plain login, 311 for the verify task and 312 for the bind-verify
 * request. parseResponse, onRequestSuccess and onRequestError switch on those same numbers, and
 * step 311's success starts step 312 with the same callback. The userName and password fields
 * carry the credentials through the whole chain, so they must be set before requestLogin,
 * verifyAccount or doLogin runs. Each successful path saves the account through doLogin, closes
 * the screen and reports code 0 to the optional login callback, while the back key reports -200.
 * Auto-login works through dialog 1: showing it starts a TimerThread that posts to the shared
 * handler.
 */
package cn.uc.gamesdk.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.uc.gamesdk.DisplayStyle;
import cn.uc.gamesdk.LogLevel;
import cn.uc.gamesdk.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.AccountManager;
import unnamed.AlertDialog2;
import unnamed.AsyncRequestTask;
import unnamed.AutoLoginDialog;
import unnamed.BindVerifyParams;
import unnamed.ChargeListener;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.LoginData;
import unnamed.LoginResponseParser;
import unnamed.PayCallback;
import unnamed.PayOrder;
import unnamed.PayStatus;
import unnamed.PayStatusDetail;
import unnamed.PaySdkManager;
import unnamed.RequestParams;
import unnamed.SdkConfig;
import unnamed.SdkPrefs;
import unnamed.ServerUrl;
import unnamed.SidManager;
import unnamed.StatusInfo;
import unnamed.ToastUtil;
import unnamed.VerifyTask;

public class LoginActivity extends ListActivity {

	/**
	 * When true, onPostResume ticks the auto-login box and clicks the login button; it is cleared
	 * in onCreate, in onActivityResult and after every onPostResume.
	 */
	private boolean autoLoginPending;

	/**
	 * Backs the dropdown account list; updateAccountView notifies it after reloading accountStore.
	 */
	UserListAdapter accountAdapter;

	EditText userInput;

	EditText pwdInput;

	CheckBox autoLoginBox;

	ListView accountListView;

	/**
	 * Saved-account store; the first entry of getAccounts() is treated as the default account
	 * throughout this class.
	 */
	AccountManager accountStore;

	TimerThread workerThread;

	/**
	 * Handed to every TimerThread that onPrepareDialog starts for the auto-login dialog.
	 */
	final Handler handler = new LoginCountdownHandler(this);

	private LoadingDialog loginDialog;

	private LoadingDialog progressDialog;

	Button loginButton;
	private Button registerButton;
	private TextView forgetPwdView;

	LoadingDialog autoLoginDialog;

	private View.OnClickListener imageClickListener = new DropdownToggleListener(
			this);
	
	/**
	 * Read from prefs in onCreate; DialogStyle selects the uc_login layout and its colour scheme,
	 * and any other value selects the full-screen layout.
	 */
	DisplayStyle uiStyle;
	
	RelativeLayout rootLayout;
	
	ImageView accountArrow;


	/**
	 * Starts as the resource array; onCreate appends the game-account title extra as an extra last
	 * entry when one is supplied.
	 */
	String[] accountTypes;
	private Spinner typeSpinner;

	// Parses the server response of the given step (303: login, 312: bind verify)
	static StatusInfo parseResponse(LoginActivity activity, int step,
			String response, PayCallback callback) {
		PayStatus result;
		switch (step) {
		case 303:
			result = LoginResponseParser.handleLogin(response,
					activity.getApplicationContext());
			break;
		case 312:
			result = LoginResponseParser.handleLoginWithPassword(response,
					activity.getApplicationContext());
			break;
		default:
			result = new PayStatus("错误的处理流程步骤");
			result.setSuccess(false);
			break;
		}
		return result;
	}

	/**
	 * Persists the current credentials as a PayOrder record: payType holds the auto-login flag (1
	 * or 0), orderNo holds userName and userId holds password. For type 1 it also copies the
	 * SdkConfig timestamp and notify URL into the record, and for type 0 it stores the password as
	 * the SdkConfig game name. It then records the type in prefs and saves the record under that
	 * type.
	 */
	final void doLogin() {
		boolean autoLogin = autoLoginBox.isChecked();
		PayOrder arr = new PayOrder();
		arr.setPayType(autoLogin ? 1 : 0);
		arr.setOrderNo(userName);
		arr.setUserId(password);

		int type = getSelectedAccountType();
		if (type == 1) {
			arr.setGameName(String.valueOf(SdkConfig.getInstance()
					.getTimestamp()));

			arr.setNotifyUrl(SdkConfig.getInstance().getNotifyUrl());
		} else if (type == 0) {
			SdkConfig.getInstance().setGameName(password);
		}
		SdkPrefs.setUserAccountType(getApplicationContext(), type);
		accountStore.saveAccount(arr, type);

		// 登录动作通过登陆成功的callback进行
	}

	// Continues the login flow after a successful request step
	static void onRequestSuccess(LoginActivity activity, int step,
			StatusInfo response, PayCallback callback) {
		Logger.debug("LoginActivity", "success @:" + step);
		switch (step) {
		case 303: {
			SdkConfig.getInstance().setApiLevel(0);
			SdkConfig.getInstance().setSdkUrl(activity.userName);
			activity.doLogin();
			// With payment info present, the screen closes right after saving, without a result
			// intent, welcome toast or login callback.
			if (activity.paymentInfo != null) {
				activity.dismissDialog(0);
				activity.finish();
				break;
			}
			// A -132 code does not finish the screen; it opens dialog 14 instead, and first clears
			// the stored auto-login flag for this user if the box is ticked.
			if (response.getCode() == -132) {
				if (activity.autoLoginBox.isChecked()) {
					activity.accountStore.setAutoLogin(activity.userName, false);
				}
				activity.dismissDialog(0);
				activity.showDialog(14);
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("cn.uc.gamesdk.loginuid", activity.userName);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.setResult(RESULT_OK, intent);
			ToastUtil.showWelcomeToast(activity.userName + ",欢迎回来!",
					activity.getApplicationContext());
			activity.dismissDialog(0);
			activity.finish();
			if (PaySdkManager.getInstance().getLoginCallback() != null) {
				PaySdkManager.getInstance().getLoginCallback()
						.onResult(0, "登录成功");
			}
			break;
		}
		// The password is kept as the bind password before the 312 request goes out, so it is
		// available when that step succeeds.
		case 311: {
			String token = ((PayStatusDetail) response).getText();
			SdkConfig.getInstance().setBindPassword(activity.password);
			Context context = activity.getApplicationContext();
			RequestParams request = new RequestParams(context, "ucid.bind.verify");
			BindVerifyParams params = new BindVerifyParams();
			params.setToken(token);
			request.setData(params);
			// Reuses the same callback, so the 312 result comes back through the same dispatch as
			// 311.
			new AsyncRequestTask(context, callback, 312).execute(
					ServerUrl.getUcidUrl(context), request);
			break;
		}
		case 312:
			SdkConfig.getInstance().setApiLevel(1);
			SdkConfig.getInstance().setSdkUrl(
					String.valueOf(SdkConfig.getInstance().getTimestamp()));
			activity.doLogin();
			ToastUtil.showWelcomeToast(activity.userName + ",欢迎回来!\n今后您还可以使用"
					+ SdkConfig.getInstance().getTimestamp() + "登录",
					activity.getApplicationContext());
			activity.dismissDialog(0);
			activity.finish();
			if (PaySdkManager.getInstance().getLoginCallback() != null) {
				PaySdkManager.getInstance().getLoginCallback()
						.onResult(0, "登录成功");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends ucid.user.login with the current userName and password; the async result is tagged
	 * 303, which parseResponse and onRequestSuccess switch on.
	 */
	static void requestLogin(LoginActivity activity, PayCallback callback) {
		LoginData params = new LoginData();
		params.setName(activity.userName);
		params.setPassword(activity.password);
		Context context = activity.getApplicationContext();
		RequestParams request = new RequestParams(context, "ucid.user.login");
		request.setData(params);
		new AsyncRequestTask(context, callback, 303).execute(
				ServerUrl.getUcidUrl(context), request);
	}

	static void openUrl(LoginActivity activity, String url) {
		Uri uri = Uri.parse(url);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	// An empty pattern matches any input
	static boolean matchesPattern(LoginActivity activity, String input,
			String regex) {
		return regex.length() > 0 ? Pattern.compile(regex).matcher(input)
				.matches() : true;
	}

	final void hideAccountList() {
		if (accountListView != null) {
			if (accountListView.getVisibility() == View.VISIBLE) {
				accountListView.setVisibility(View.GONE);
			}
		}
		return;
	}

	/**
	 * Shows the server message and makes the form visible again, since onActivityResult may have
	 * hidden it, then closes the "登录中" dialog 0.
	 */
	static void onRequestError(LoginActivity activity, int step,
			StatusInfo response, PayCallback callback) {
		Logger.debug("LoginActivity", "error @: " + step);
		Toast.makeText(activity.getApplicationContext(), response.getMessage(),
				Toast.LENGTH_SHORT).show();
		activity.rootLayout.setVisibility(View.VISIBLE);
		activity.dismissDialog(0);
	}

	
	final void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager) getApplication()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when the input service is unavailable or no view has focus.
		if (mgr != null && getCurrentFocus() != null)
			mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		return;
	}

	private String getGameAccountTitle() {
		if (getIntent().hasExtra("cn.uc.gamesdk.gameaccount.title")) {
			return getIntent().getStringExtra(
					"cn.uc.gamesdk.gameaccount.title");
		} else {
			return "";
		}
	}

	/**
	 * Returns 1 only when the stored account type is 1 and the intent carries a non-empty
	 * game-account title. For example, stored type 1 with no title gives 0.
	 */
	private int getAccountTypeMode() {
		if (SdkPrefs.getUserAccountType(getApplicationContext()) == 1) {
			if (getGameAccountTitle().length() > 0)
				return 1;
		}
		return 0;
	}

	final int getSelectedAccountType() {
		// Spinner position 1 maps to type 1; position 0 or any other position maps to 0.
		if (typeSpinner.getSelectedItemPosition() == 1)
			return 1;
		return 0;
	}

	/**
	 * Reloads the stored accounts for the given type, refreshes the dropdown and sets the
	 * user-field hint. For type 1 it disables and recolours the register button and the
	 * forgot-password link; other types re-enable them with the normal style of the current
	 * layout. It then fills the form from the first account of that type, or clears it when there
	 * are none.
	 */
	protected final void updateAccountView(int accountType, String msg) {
		accountStore.reloadAccounts(accountType);
		accountAdapter.notifyDataSetChanged();
		List<PayOrder> list = accountStore.getAccounts();
		userInput.setHint(msg);
		
		if(uiStyle.equals(DisplayStyle.DialogStyle)){
			
			if (accountType == 1) {
				registerButton.setTextColor(Color.rgb(0x2c, 0x2c, 0x2c));
				forgetPwdView.setTextColor(Color.rgb(0x2c, 0x2c, 0x2c));
				registerButton
						.setBackgroundColor(Color.rgb(0x2c, 0x2c, 0x2c));
				registerButton.setClickable(false);
				forgetPwdView.setClickable(false);
			} else {
				registerButton.setClickable(true);
				forgetPwdView.setClickable(true);
				registerButton.setTextColor(Color.rgb(0x0a, 0x0a, 0x0a));
				forgetPwdView.setTextColor(Color.rgb(0xe5, 0xf2, 0xff));
				registerButton.setBackgroundResource(R.drawable.uc_btnselector);
			}
		}else{
			if (accountType == 1) {
				registerButton.setClickable(false);
				registerButton.setTextColor(Color.rgb(0xf5, 0xf5, 0xf5));
				registerButton
						.setBackgroundColor(Color.rgb(0xf5, 0xf5, 0xf5));
				forgetPwdView.setClickable(false);
				forgetPwdView.setTextColor(Color.rgb(0xff, 0xff, 0xff));
			} else {
				registerButton.setClickable(true);
				registerButton.setTextColor(Color.rgb(0xff, 0xff, 0xff));
				registerButton
						.setBackgroundResource(R.drawable.uc_charge_button_green);
				forgetPwdView.setClickable(true);
				forgetPwdView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
			}
		}
		
		

		// An empty list hides the dropdown arrow, since there is nothing to choose from.
		if (list.size() > 0) {
			userInput.setText(((PayOrder) list.get(0)).getOrderNo());
			pwdInput.setText(((PayOrder) list
					.get(0)).getUserId());
			
			accountArrow.setVisibility(View.VISIBLE);

			if (((PayOrder) list.get(0)).getPayType() == 1) {
				autoLoginBox.setChecked(true);
			} else {
				autoLoginBox.setChecked(false);
			}
		} else {
			userInput.setText("");
			pwdInput.setText("");
			accountArrow.setVisibility(View.GONE);
			autoLoginBox.setChecked(false);
		}

	}

	/**
	 * Starts the 311 step with the current credentials; on success onRequestSuccess continues with
	 * the bind-verify request.
	 */
	protected final void verifyAccount(PayCallback callback) {
		Context context = getApplicationContext();
		String str1 = userName;
		String str2 = password;
		new VerifyTask(context, callback, 311)
				.execute(new String[] { str1, str2 });
	}
	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		autoLoginPending = false;

		if (requestCode == 1 && resultCode == RESULT_OK) {

			String pwd = data.getStringExtra("cn.uc.gamesdk.registerpwd");
			String user = data.getStringExtra("cn.uc.gamesdk.registeruser");
			boolean needAlphaCode = data.getBooleanExtra("cn.uc.gamesdk.registeralphacode", false);
			if ((pwd == null) || (user == null)) {
				return;
			}
			password = pwd;
			userName = user;
			autoLoginBox.setChecked(false);
			SdkConfig.getInstance().setApiLevel(0);
			SdkConfig.getInstance().setSdkUrl(userName);

			doLogin();
			
			rootLayout.setVisibility(View.GONE);
			if(needAlphaCode){
				if (autoLoginBox.isChecked()) {
					accountStore.setAutoLogin(userName, false);
				}
				showDialog(14);

			}else{
				ToastUtil.showWelcomeToast(
						userName + ",欢迎回来!",
						getApplicationContext());
				finish();
				
				if (PaySdkManager.getInstance().getLoginCallback() != null) {
					PaySdkManager.getInstance().getLoginCallback()
							.onResult(0, "登录成功");
				}
				
			}
		}
		return;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		autoLoginPending = false;
		
        uiStyle = SdkPrefs.getLoginLayout(getApplicationContext());

        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        if(SdkConfig.getInstance().isInitialized())
        	getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if(uiStyle.equals(DisplayStyle.DialogStyle)){
            setContentView(R.layout.uc_login);
        	
        }else{
            setContentView(R.layout.uc_login_full);
        }
        
        

		userInput = ((EditText) findViewById(R.id.userLoginText));
		pwdInput = ((EditText) findViewById(R.id.userPwdText));
		autoLoginBox = ((CheckBox) findViewById(R.id.checkBoxAutoLogin));
		// The store is opened with getAccountTypeMode(), so the accounts shown first match the
		// type last used.
		accountStore = new AccountManager(getApplicationContext(), getAccountTypeMode());
		List<PayOrder> accounts = accountStore.getAccounts();
		if (!accounts.isEmpty()) {
			userInput.setText(accounts.get(0).getOrderNo());
			pwdInput.setText(accounts.get(0).getUserId());
			if (((PayOrder) accounts.get(0)).getPayType() == 1) {
				autoLoginBox.setChecked(true);
			} else {
				autoLoginBox.setChecked(false);
			}
		}
		accountListView = (ListView) findViewById(android.R.id.list);
		accountListView.setVisibility(View.GONE);
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		
		if (savedInstanceState != null) {
			Serializable globalRt = savedInstanceState
					.getSerializable("cn.uc.gamesdk.globalrt");
			if (globalRt != null) {
				SdkConfig.setInstance((SdkConfig) globalRt);
				SidManager.getInstance().startRefreshThread(getApplicationContext());
			}
			int logLevel = savedInstanceState
					.getInt("cn.uc.gamesdk.loglevel");
			// Guards the ordinal read from the bundle, because Bundle.getInt returns 0 when the
			// key is absent.
			if ((logLevel < LogLevel.values().length) && (logLevel >= 0))
				Logger.setLevel(LogLevel.values()[logLevel]);

			finish();
		} else {

            accountArrow = (ImageView) findViewById(R.id.imageView1);
            if(accountArrow!= null)
            	accountArrow.setOnClickListener(imageClickListener);
			
			loginButton = ((Button) findViewById(R.id.buttonLogin));
			registerButton = ((Button) findViewById(R.id.buttonRegister));
			
			Button exitButton = (Button) findViewById(R.id.buttonExit);
			if(exitButton !=null){
				exitButton.setOnClickListener(new LoginCancelListener(this));
			}
			
			loginButton.setOnClickListener(new LoginHandler(this));

			registerButton.setOnClickListener(new RegisterListener(this));

			List<PayOrder> accts = accountStore.getAccounts();
			if ((!accts.isEmpty()) && (((PayOrder) accts.get(0)).getPayType() == 1))
				autoLoginBox.setChecked(true);
			else {
				autoLoginBox.setChecked(false);
			}

			autoLoginBox
					.setOnClickListener(new LoginButtonListener(this));

			forgetPwdView = (TextView) findViewById(R.id.textViewLostPWD);
			forgetPwdView.setOnClickListener(new PasswordResetListener(this));

			accountTypes = getResources().getStringArray(R.array.login_user_accounttype);

			// The title extra both adds a spinner entry and enables type selection; without it,
			// type 0 is the only type the spinner offers.
			String gameUser = getIntent().getStringExtra("cn.uc.gamesdk.gameaccount.title");
			if ((gameUser != null) && (gameUser.length() > 0)) {
				String[] gameUserAccounts = accountTypes;
				List<String> gameUsers = new ArrayList<String>();
				for (int j = 0; j < gameUserAccounts.length; j++) {
					gameUsers.add(gameUserAccounts[j]);
				}
				gameUsers.add(gameUser);
				accountTypes = ((String[]) gameUsers.toArray(new String[0]));
			}
			typeSpinner = ((Spinner) findViewById(R.id.typeSpinner));
			if (typeSpinner != null) {
				ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(
						this, R.layout.uc_spinner_usertype_item, accountTypes);
				typeAdapter
						.setDropDownViewResource(R.layout.uc_spinner_dropdown_item);
				typeSpinner.setAdapter(typeAdapter);

				// Without a title the spinner cannot be clicked and is styled like a plain input,
				// so the account type stays at position 0.
				if (gameUser == null) {
					typeSpinner.setClickable(false);
			        if(uiStyle.equals(DisplayStyle.DialogStyle)){
			        	typeSpinner.setBackgroundResource(R.drawable.uc_inputbg);

			        }else{
			        	typeSpinner.setBackgroundResource(R.drawable.uc_chargeitembg);

			        }
					
				} else {
					typeSpinner
							.setOnItemSelectedListener(new AccountSelectListener(
									this));
				}

				// Restores position 1 when the last type used was 1 and a title is present,
				// matching the type the store was opened with.
				if (getAccountTypeMode() == 1) {
					if (getGameAccountTitle().length() > 0) {
						typeSpinner
								.setSelection(1);
					}
				}
			}

			this.accountAdapter = new UserListAdapter(this, this);
			setListAdapter(accountAdapter);
			
			if(getIntent().hasExtra("cn.uc.gamesdk.paymentinfo")){
				paymentInfo = (ChargeListener) getIntent().getSerializableExtra("cn.uc.gamesdk.paymentinfo");
			}else{
				paymentInfo = null;
			}

		}

	}

	/**
	 * Read from the paymentinfo extra in onCreate; when non-null, a successful 303 step finishes
	 * the screen right after saving the account.
	 */
	ChargeListener paymentInfo = null;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		switch (id) {
		case 5:
			AlertDialog2 dialog = new AlertDialog2(this, "错误",
					"参数缺失,不能执行登录操作");
			dialog.setPositiveButton("确定",
					new ConfirmDialogListener(this));

			result = dialog;
			break;
		case 1:
			autoLoginDialog = new LoadingDialog(this, "自动登录");
			autoLoginDialog.setButton("取消", new DialogDismissListener(this));
			result = autoLoginDialog;
			break;
		case 14:
			AutoLoginDialog alphaCodeDialog = new AutoLoginDialog(this);
			alphaCodeDialog.setConfirmListener(new AlphaVerifyListener(this, alphaCodeDialog));
			alphaCodeDialog.setCancelListener(new VerifyCancelListener(this));
			result = alphaCodeDialog;
			break;
		case 0:
			result = loginDialog = new LoadingDialog(this, "登录中");
			break;
		case 15:
			result = new LoadingDialog(this, "验证中");
			break;
		case 2:
			result = progressDialog = new LoadingDialog(this, "登录中");
			break;
		case 4:
			dialog = new AlertDialog2(this, "忘记密码",
					"目前找回密码功能仅支持安装UC浏览器用户。您可以通过安装UC浏览器完成密码找回操作。");

			dialog.setPositiveButton("下载UC浏览器",
					new OpenHomeListener(this));
			dialog.setNegativeButton("不下载自行找回",
					new ManualRecoverListener(this));
			result = dialog;
		default:
			break;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 84 is consumed here and never reaches the default key handling.
		if (keyCode == 84) {
			return true;
		}
		// Reports -200 to the login callback before the default back handling closes the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(PaySdkManager.getInstance().getLoginCallback()!=null)
				PaySdkManager.getInstance().getLoginCallback().onResult(-200, "登录失败,退出了登录界面!");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	
		List<PayOrder> list = accountStore.getAccounts();
		pwdInput.setText(((PayOrder) list.get(position))
				.getUserId());
		userInput.setText(((PayOrder) list.get(position))
				.getOrderNo());

		if (((PayOrder) list.get(position)).getPayType() == 1) {
			autoLoginBox.setChecked(true);
		} else {
			autoLoginBox.setChecked(false);
		}

		l.setVisibility(View.GONE);

		hideKeyboard();
	}

	String userName;
	String password;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);
		List<PayOrder> list = accountStore.getAccounts();


		if ((!list.isEmpty() && (((PayOrder) list.get(0)).getPayType() == 1))) {
			if (getIntent().hasExtra("cn.uc.gamesdk.registerpwd")
					&& getIntent().hasExtra("cn.uc.gamesdk.registeruser")) {
				

				rootLayout.setVisibility(View.VISIBLE);
			} else {
				

				rootLayout.setVisibility(View.VISIBLE);
				showDialog(1);
			} 
		} else {
			rootLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		// Ticking the box before clicking makes the simulated login save the account with
		// auto-login still on.
		if (autoLoginPending) {
			autoLoginBox.setChecked(true);
			loginButton.performClick();
		}
		autoLoginPending = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			// onPrepareDialog runs before every display of dialog 1, so each showing starts a new
			// TimerThread sharing the same handler.
			workerThread = new TimerThread(this, handler);
			workerThread.start();

			break;

		default:
			break;
		}
		return;
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		SdkConfig config = SdkConfig.getInstance();

		bundle.putSerializable("cn.uc.gamesdk.globalrt", config);
		bundle.putInt("cn.uc.gamesdk.loglevel", Logger
				.getLevel().ordinal());
	}

	/**
	 * A touch that no child view consumes closes the soft keyboard and the account dropdown.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		hideKeyboard();
		hideAccountList();
		return super.onTouchEvent(event);
	}

}
