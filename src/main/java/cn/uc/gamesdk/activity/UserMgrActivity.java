/*
 * Shows the personal-management screens; the intent's step (0 to 4) chooses the body view and
 * title, and the header shows an exit button on step 0 and a back button otherwise. On a
 * configuration change the view is rebuilt, except on step 2. Step 3 first saves the feedback text
 * to SdkPrefs, where the new FeedbackView reads it, and onDestroy clears it again. A recreated
 * instance restores the SDK config and log level, then finishes.
 */
package cn.uc.gamesdk.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.LogLevel;
import cn.uc.gamesdk.R;
import cn.uc.gamesdk.usermgr.AboutUsView;
import cn.uc.gamesdk.usermgr.FeedbackView;
import cn.uc.gamesdk.usermgr.OptionsView;
import cn.uc.gamesdk.usermgr.PayHistoryView;
import cn.uc.gamesdk.usermgr.UpdatePwdView;

import unnamed.Logger;
import unnamed.PaySdkManager;
import unnamed.SdkConfig;
import unnamed.SdkPrefs;
import unnamed.SidManager;

public class UserMgrActivity extends Activity {

	private String logTag = "UserMgrActivity";

	private int step;

	/**
	 * Returns an empty string when no EditText with that id is in the current layout.
	 */
	private String getFieldText(int id) {
		EditText input = (EditText) findViewById(id);
		return input != null ? input.getText().toString() : "";
	}

	private void setupHeader() {

		Button backButton = (Button) findViewById(R.id.buttonBack1);
		Button cancelButton = (Button) findViewById(R.id.buttonExit);
		backButton.setOnClickListener(new UserMgrBackListener(this));
		cancelButton.setOnClickListener(new UserMgrExitListener(this));

		// Step 0 shows only the exit button; other steps show only the back button, labelled with
		// the main page's title.
		if (step == 0) {
			backButton.setVisibility(LinearLayout.GONE);
			cancelButton.setVisibility(LinearLayout.VISIBLE);
		} else {
			backButton.setText("个人管理");
			cancelButton.setVisibility(LinearLayout.GONE);
			backButton.setVisibility(LinearLayout.VISIBLE);
		}

		TextView topViewText = (TextView) findViewById(R.id.textTitle);
		switch (step) {
		case 0:
			topViewText.setText("个人管理");
			break;
		case 1:
			topViewText.setText("修改UC号密码");
			break;
		case 2:
			topViewText.setText("充值记录");
			break;
		case 3:
			topViewText.setText("意见反馈");
			break;
		case 4:
			topViewText.setText("关于我们");
			break;
		}
	}

	private void showStepView() {
		RelativeLayout mainArea = (RelativeLayout) findViewById(R.id.mainid);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.topnavlayout);

		switch (step) {
		case 0:
			mainArea.addView(new OptionsView(this), layoutParams);
			break;
		case 1:
			mainArea.addView(new UpdatePwdView(this), layoutParams);
			break;
		case 2:
			PayHistoryView payHistoryView = new PayHistoryView(this);
			mainArea.addView(payHistoryView, layoutParams);
			// The success tab is selected after the view is added to the layout.
			payHistoryView.selectSuccessTab();
			break;
		case 3:
			// The feedback view starts with the text saved in SdkPrefs, which holds input kept
			// from before a configuration change.
			mainArea.addView(new FeedbackView(this,
					SdkPrefs.getFeedbackContent(getApplicationContext()),
					SdkPrefs.getFeedbackPhone(getApplicationContext())), layoutParams);
			break;
		case 4:
			mainArea.addView(new AboutUsView(this), layoutParams);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

        // The feedback fields are read before setContentView replaces them; otherwise the typed
        // text would be lost in the rebuild.
        if (step == 3)
        {
        	String feedbackcontent = UserMgrActivity.this.getFieldText(R.id.feedbackcontent);
        	String feedbacknumber = UserMgrActivity.this.getFieldText(R.id.feedbacknumber);
        	SdkPrefs.setFeedbackContent(getApplicationContext(), feedbackcontent);
        	SdkPrefs.setFeedbackPhone(getApplicationContext(), feedbacknumber);
        }
        // Step 2 is not rebuilt, so the pay-history view and its selected tab stay as they are.
        if(step!=2)	{	
	        setContentView(R.layout.uc_usermgr_main);
	        showStepView();
			setupHeader();
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(SdkConfig.getInstance().isInitialized())
			this.getWindow().setFlags(1024, 1024);
		// Without the extra the main options page (step 0) is shown.
		step = getIntent().getIntExtra("cn.uc.gamesdk.UserMgrStep", 0);

		setContentView(R.layout.uc_usermgr_main);

		showStepView();
		setupHeader();

		// This runs after the view is built; a recreated instance restores the config, restarts
		// sid refresh, sets the log level if it is in range, and closes.
		if (savedInstanceState != null) {

			SdkConfig sdkConfig = (SdkConfig) savedInstanceState.getSerializable("cn.uc.gamesdk.globalrt");
			
			if (sdkConfig !=null) 
			{
				SdkConfig.setInstance(sdkConfig);
				SidManager.getInstance().startRefreshThread(getApplicationContext());
			}
			int id = savedInstanceState.getInt("cn.uc.gamesdk.loglevel");
			if (id < LogLevel.values().length && id >= 0) 
			{
				LogLevel ll = LogLevel.values()[id];
				Logger.setLevel(ll);	
			}
			
			UserMgrActivity.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the saved feedback makes the next feedback screen start empty.
		if (step == 3) {
			SdkPrefs.setFeedbackContent(getApplicationContext(), null);
			SdkPrefs.setFeedbackPhone(getApplicationContext(), null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		// Back on the main page reports 0 and an exit message to the query callback when one is
		// set; the key then goes to the default handling, which closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && step == 0) {
			if (PaySdkManager.getInstance().getQueryCallback() != null) {
				PaySdkManager.getInstance().getQueryCallback().onResult(0, "成功退出个人管理界面");
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The step is read again from the same launch intent, so it still matches the view built
		// in onCreate.
		step = getIntent().getIntExtra("cn.uc.gamesdk.UserMgrStep", 0);
	}

	@Override
	protected void onSaveInstanceState(Bundle savebundle) {
		super.onSaveInstanceState(savebundle);
		savebundle.putSerializable("cn.uc.gamesdk.globalrt",SdkConfig.getInstance());
		savebundle.putInt("cn.uc.gamesdk.loglevel", Logger.getLevel().ordinal());

	}
}
