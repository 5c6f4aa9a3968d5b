/*
 * Shows the registration form together with a terms panel that starts hidden; the listeners
 * receive the title view and return button so they can switch between the two. The layout depends
 * on the saved display style. Dialog 7 is the progress dialog and dialog 8 shows the new account.
 * A recreated instance restores the SDK config and log level, then finishes.
 */
package cn.uc.gamesdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import cn.uc.gamesdk.DisplayStyle;
import cn.uc.gamesdk.LogLevel;
import cn.uc.gamesdk.R;

import unnamed.AlertDialog2;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.SdkConfig;
import unnamed.SdkPrefs;
import unnamed.SidManager;

public class RegisterActivity extends Activity {
	View registerLayout;
    View agreementLayout;
	private LoadingDialog loadingDialog;
	private AlertDialog2 successDialog;
	/**
	 * The success dialog and RegisterDoneListener read these fields; the dialog uses id, nickname
	 * and password, and the listener uses id, password and alphaCode.
	 */
	boolean alphaCode;
	String password;
	long userId;
	String nickname;
	DisplayStyle displayStyle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.displayStyle = SdkPrefs.getLoginLayout(this.getApplicationContext());
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(SdkConfig.getInstance().isInitialized())
			this.getWindow().setFlags(1024, 1024);
		// DialogStyle uses the compact layout; every other style uses the full-screen one.
		if (this.displayStyle.equals(DisplayStyle.DialogStyle))
			this.setContentView(R.layout.uc_register);
		else
			this.setContentView(R.layout.uc_register_full);
		// On recreation the config and log level are restored and the activity finishes, so the
		// form below is wired only on a first start.
		if (savedInstanceState != null) {

			SdkConfig newRt = (SdkConfig)savedInstanceState.getSerializable("cn.uc.gamesdk.globalrt");
			if ( newRt !=null) {
				SdkConfig.setInstance(newRt);
				SidManager.getInstance().startRefreshThread(getApplicationContext());

			}
			// A missing key reads as 0; out-of-range values leave the level unchanged.
			int index =  savedInstanceState.getInt("cn.uc.gamesdk.loglevel");
			if (index < LogLevel.values().length && index >= 0) {
				LogLevel ll = LogLevel.values()[index];
				Logger.setLevel(ll);

			}	
			finish();
		} else {
			registerLayout = findViewById(R.id.registerLayout);
		    agreementLayout = findViewById(R.id.agreementLayout);
		    agreementLayout.setVisibility(View.GONE);
		    TextView agreement = (TextView) findViewById(R.id.agreementDetailTextView);
	        TextView topViewText = (TextView) findViewById(R.id.textTitle);
	        Button backButton = (Button) findViewById(R.id.buttonReturn);
			agreement.setOnClickListener(new AgreementOpenListener(this, topViewText, backButton));
			
		    Button agreeButton = (Button) findViewById(R.id.buttonAgree);
		    agreeButton.setOnClickListener(new AgreementAcceptListener(this, topViewText, backButton));
		    Button disagreeButton = (Button) findViewById(R.id.buttonDisagree);
		    disagreeButton.setOnClickListener(new AgreementDeclineListener(this, topViewText, backButton));
			((Button) findViewById(R.id.buttonReturn)).setOnClickListener(new ReturnListener(this));
			((Button) findViewById(R.id.buttonRegister)).setOnClickListener(new RegisterHandler(this));
			
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 7:
			this.loadingDialog = new LoadingDialog(this, "注册中...");
			dialog = this.loadingDialog;
			break;

		case 8:
			// Android creates managed dialogs once per id, so this text shows the id, nickname and
			// password as they were when dialog 8 was first shown.
			this.successDialog = new AlertDialog2(this, "注册成功", "UC帐号:" + this.userId
					+ "\n昵称:" + this.nickname + "\n密码:" + this.password
					+ "\n请牢记您的帐号和密码,以便快速享受UC游戏所提供的各种服务");
			this.successDialog.setNegativeButton("返回", new DialogReturnListener(this));
			this.successDialog.setPositiveButton("进入游戏", new RegisterDoneListener(this));
			dialog = this.successDialog;
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the search key is consumed; back goes to the default handling and closes the
		// screen.
		if (keyCode != KeyEvent.KEYCODE_SEARCH) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("cn.uc.gamesdk.globalrt",SdkConfig.getInstance());
		outState.putInt("cn.uc.gamesdk.loglevel", Logger.getLevel().ordinal());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		InputMethodManager imm = (InputMethodManager) this.getApplication()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any touch the views don't consume hides the soft keyboard; flag 2 is the not-always hide
		// mode.
		if (imm != null && getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
		return super.onTouchEvent(event);
	}

}
