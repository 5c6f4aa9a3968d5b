/*
 * Hosts the multi-step payment screen, where the PageInfo step picks one of six panels (channel
 * list, card amount, result, phone bill, U points, Alipay), plus the back/close buttons and the
 * title. onResume and onConfigurationChanged run the same sequence: refreshAmountFields saves
 * typed input, the layout is re-inflated, setupChargeView builds a fresh panel, and
 * bindInputFields hands the saved field ids back. The loading dialogs are shown by id, and
 * onPrepareDialog then starts the matching panel's load call. The channel fields, channelList,
 * continuousPay and AlipayChargeView.hintMessage are static, so they outlive a single instance.
 */
package cn.uc.gamesdk.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.uc.gamesdk.GameSdk;
import cn.uc.gamesdk.LogLevel;
import cn.uc.gamesdk.R;
import cn.uc.gamesdk.charge.AlipayChargeView;
import cn.uc.gamesdk.charge.CardChargeView;
import cn.uc.gamesdk.charge.ChargeChannelView;
import cn.uc.gamesdk.charge.ChargeResultView;
import cn.uc.gamesdk.charge.CmwapChargeView;
import cn.uc.gamesdk.charge.UPointChargeView;

import java.util.ArrayList;

import unnamed.AlertDialog2;
import unnamed.ChargeCardWay;
import unnamed.ChargeListener;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.PageInfo;
import unnamed.PaySdkManager;
import unnamed.SdkConfig;
import unnamed.SdkPrefs;
import unnamed.SidManager;

public class PayActivity extends ListActivity {

	PageInfo chargeStep;

	ChargeListener paymentInfo;

	public boolean loginFlag = false;

	private boolean loginStarted = false;

	private ChargeChannelView gameChargePanel;

	private CardChargeView amountPanel;

	private ChargeResultView titlePanel;

	public static ChargeCardWay primaryChannel = null;

	public static ChargeCardWay secondaryChannel = null;

	public static ChargeCardWay tertiaryChannel = null;

	public static ArrayList channelList;

	private UPointChargeView upointPanel;

	private CmwapChargeView phoneBillPanel;

	private AlipayChargeView alipayPanel;

	public static boolean continuousPay = true;

	/**
	 * Returns the configured channel name, or an empty string when it is null or empty, so callers
	 * never receive null.
	 */
	public static String getUserName() {
		String displayNickname = null;
		if (SdkConfig.getInstance().getChannelName() != null
				&& SdkConfig.getInstance().getChannelName().length() > 0) {
			displayNickname = SdkConfig.getInstance().getChannelName();
		}
		return displayNickname != null ? displayNickname : "";
	}

	public static void setContinuousPay(boolean continueable) {
		continuousPay = continueable;
	}

	/**
	 * Reports -500 with a null payload to the registered pay callback; does nothing when no
	 * callback is set.
	 */
	public static void cancelPayment() {
		if (PaySdkManager.getInstance().getPayCallback() != null) {
			PaySdkManager.getInstance().getPayCallback().onResult(-500, null);
		}
	}

	/**
	 * looped is true from onResume and false from onConfigurationChanged; it only matters on step
	 * 4, where it decides between querying the balance again and refreshing the panel's current
	 * one.
	 */
	private void setupChargeView(boolean looped) {

		Button prevButton = (Button) findViewById(R.id.buttonBack1);
		Button closeButton = (Button) findViewById(R.id.buttonCancel1);

		// The back button is hidden on steps 0 and 2; step 2 also hides the close button, so the
		// result page has neither.
		prevButton.setOnClickListener(new PayStepListener(this));
		// 修改图层
		if (chargeStep.getPageIndex() == 2 || chargeStep.getPageIndex() == 0) {
			prevButton.setVisibility(LinearLayout.GONE);
		}

		closeButton.setOnClickListener(new PayCancelListener(this));
		if (chargeStep.getPageIndex() == 2) {
			prevButton.setVisibility(LinearLayout.GONE);
			closeButton.setVisibility(LinearLayout.GONE);
		}

		RelativeLayout mainArea = (RelativeLayout) findViewById(R.id.mainid);

		// The panel spans the full width and sits below the top navigation bar.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.addRule(RelativeLayout.BELOW, R.id.topnavlayout);

		// Only the panel field for the current step is assigned here; the later step checks in
		// this method use that same field.
		switch (chargeStep.getPageIndex()) {
		case 0:
			gameChargePanel = new ChargeChannelView(this, chargeStep,
					paymentInfo);

			mainArea.addView(gameChargePanel, layoutParams);
			break;
		case 1:
			amountPanel = new CardChargeView(this, chargeStep, paymentInfo);

			mainArea.addView(amountPanel, layoutParams);
			break;
		case 2:
			titlePanel = new ChargeResultView(this, chargeStep, paymentInfo,
					loginFlag);
			mainArea.addView(titlePanel, layoutParams);
			break;
		case 3:
			phoneBillPanel = new CmwapChargeView(this, chargeStep, paymentInfo);
			mainArea.addView(phoneBillPanel, layoutParams);
			break;
		case 4:
			upointPanel = new UPointChargeView(this, chargeStep, paymentInfo);
			mainArea.addView(upointPanel, layoutParams);
			break;
		case 5:
			alipayPanel = new AlipayChargeView(this, chargeStep, paymentInfo);
			mainArea.addView(alipayPanel, layoutParams);
			break;
		}

		TextView headerText = (TextView) findViewById(R.id.textTitle);

		switch (chargeStep.getPageIndex()) {
		case 0:
			headerText.setText("游戏充值");
			break;
		case 1:
			headerText.setText("充值金额选择");
			break;
		case 2:
			// The result page's title comes from the panel built in the switch above, so this
			// switch must run after it.
			headerText.setText(titlePanel.updateResult());
			break;
		case 3:
			headerText.setText("手机话费充值");
			break;
		case 4:
			headerText.setText("U点充值");
			break;
		case 5:
			headerText.setText("支付宝充值");
			break;
		}

		/**
		 * 判断是否刷新session
		 */
		if (SdkConfig.getInstance().getTimestamp() == 0) {
			// A zero timestamp in the SDK config sends the user to the login screen before paying.
			launchLogin();
		}

		if (chargeStep.getPageIndex() == 0) {
			// A null static channelList means the channels are not loaded, so dialog 10 is shown
			// and onPrepareDialog calls loadPayWays; otherwise the panel refreshes from the cached
			// list.
			if (channelList == null) {
				showDialog(10);
			} else {
				gameChargePanel.refreshChannels();
			}
		}

		if (chargeStep.getPageIndex() == 4) {
			if (looped) {
				// Dialog 12 makes onPrepareDialog call queryBalance.
				showDialog(12);
			} else
				upointPanel.refreshBalance();
		}

		if (chargeStep.getPageIndex() == 1) {
			// The intent extra is the index of the chosen channel; for example, index 2 needs a
			// list of at least 3 entries. A channel that needs a detail update shows dialog 9,
			// which calls requestChannelInfo; otherwise the card panel shows it directly.
			if (getIntent().hasExtra("cn.uc.gamesdk.chargechannelmodel")) {
				int position_num = getIntent().getIntExtra(
						"cn.uc.gamesdk.chargechannelmodel", 0);
				if (channelList != null && channelList.size() > position_num) {
					ChargeCardWay controlid = (ChargeCardWay) channelList
							.get(position_num);
					if (!controlid.needsDetailUpdate())
						amountPanel.showChannel(position_num);
					else {
						showDialog(9);
					}

				} else {
					Toast.makeText(getApplicationContext(), "初始化选项错误,请返回 !",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "初始化选项错误,请返回 !",
						Toast.LENGTH_SHORT).show();
			}
		}
		if (chargeStep.getPageIndex() == 5) {
			// A null static hint makes the Alipay page show dialog 17, whose preparation calls
			// submitCharge.
			if (AlipayChargeView.hintMessage != null) {
				alipayPanel.updateHint();
			} else
				showDialog(17);
		}
	}

	 /**
	  * Copies what the user typed on the current panel into SdkPrefs, keyed by the input view id,
	  * so it can survive the re-inflate that follows. When the panel was never built, null is
	  * stored for those ids. Step 1 saves both card number and password.
	  */
	 private void refreshAmountFields() {
	        if (chargeStep.getPageIndex()==4)
	    	{
	    		String upointamountText = null;
	    		if(this.upointPanel!=null)
	    			upointamountText = this.upointPanel.getAmountText();
	    		if(this.upointPanel!=null)
	    			SdkPrefs.setConfigurationTxt(this, upointamountText, R.id.upointamount);
	    		else
	    			SdkPrefs.setConfigurationTxt(this, null, R.id.upointamount);
	    	}
		   if (chargeStep.getPageIndex()==5)
	    	{
	    		String alipayamountText = null;
	    		if(this.alipayPanel!=null)
	    			alipayamountText = this.alipayPanel.getAmountText();
	    		if(this.alipayPanel!=null)
	    			SdkPrefs.setConfigurationTxt(this, alipayamountText, R.id.aliamount);
	    		else
	    			SdkPrefs.setConfigurationTxt(this, null, R.id.aliamount);
	    	}
	    	if (chargeStep.getPageIndex()==1)
	    	{
	    		 String detailCardNo = null,detailCardPwd = null;
	    		 if(this.amountPanel!=null)
	    		 {
	    			 detailCardNo= this.amountPanel.getCardNo();
	    			 detailCardPwd = this.amountPanel.getCardPwd();
	    		 }
	    		 if(this.amountPanel!=null)
	    		 {
	    			 SdkPrefs.setConfigurationTxt(this, detailCardNo, R.id.detailCardNoEditText);
	    			 SdkPrefs.setConfigurationTxt(this, detailCardPwd, R.id.detailCardPwdEditText);
	    		 }
	    		 else
	    		 {
	    			 SdkPrefs.setConfigurationTxt(this, null, R.id.detailCardNoEditText);
	    			 SdkPrefs.setConfigurationTxt(this, null, R.id.detailCardPwdEditText);
	    		 }
	    	}
	 }
	 
	 /**
	  * Runs after setupChargeView has built the new panel and gives it the same view ids that
	  * refreshAmountFields saved under. Each step is skipped when its panel is null.
	  */
	 private void bindInputFields() {
	        if (chargeStep.getPageIndex()==4 && this.upointPanel!=null)
			{
				this.upointPanel.setLocalizedText(R.id.upointamount);
			}
	        if (chargeStep.getPageIndex()==5 && this.alipayPanel!=null)
			{
				this.alipayPanel.setLocalizedText(R.id.aliamount);
			}
	        if (chargeStep.getPageIndex()==1 && this.amountPanel!=null)
			{
				this.amountPanel.setLocalizedText(R.id.detailCardNoEditText);
				this.amountPanel.setLocalizedText(R.id.detailCardPwdEditText);
			}
	 }
	 
	/**
	 * sid紧急刷新
	 */
	public final void launchLogin() {

		// The first call always starts LoginActivity. After that, a call returns early when the
		// sid is null or empty, so a new login opens only while a non-empty sid exists.
		if (loginStarted) {
			GameSdk.getInstance();
			if (GameSdk.getSid() == null) {
				return;
			}
			GameSdk.getInstance();
			if (GameSdk.getSid().length() <= 0) {
				return;
			}
		}
		Intent loginIntent = new Intent(this, LoginActivity.class);

		// With SINGLE_TOP, a LoginActivity already at the top of the stack is reused instead of
		// stacked again; the payment info travels along with it.
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		loginIntent.putExtra("cn.uc.gamesdk.paymentinfo", paymentInfo);
		startActivity(loginIntent);
		loginStarted = true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Input is saved before setContentView replaces the views and restored after the new panel
		// exists; with looped false, step 4 refreshes the balance instead of querying it again.
		super.onConfigurationChanged(newConfig);
		this.refreshAmountFields();	
		setContentView(R.layout.uc_chargeframe);
		this.setupChargeView(false);
		this.bindInputFields();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(SdkConfig.getInstance().isInitialized())
			this.getWindow().setFlags(1024, 1024);
		setContentView(R.layout.uc_chargeframe);

		// Without the extra, paymentInfo stays null and is passed on as null to the panels and to
		// the login intent.
		if (getIntent().hasExtra("cn.uc.gamesdk.paymentinfo"))
			
			paymentInfo = (ChargeListener) getIntent().getSerializableExtra(
					"cn.uc.gamesdk.paymentinfo");

		// A saved bundle means the activity is being recreated. It restores the SDK config and
		// restarts the sid refresh thread, restores the log level and continuousPay, and then
		// finishes instead of rebuilding the page.
		if (savedInstanceState != null) {

			savedInstanceState.getSerializable("cn.uc.gamesdk.chargestep");
			
			SdkConfig newconfig = (SdkConfig) savedInstanceState.getSerializable("cn.uc.gamesdk.globalrt");
			if (newconfig != null) {
				SdkConfig.setInstance(newconfig);
				SidManager.getInstance().startRefreshThread(getApplicationContext());
			}
			int index =  savedInstanceState.getInt("cn.uc.gamesdk.loglevel",0);
			// An out-of-range ordinal, such as a negative value or one past the last level, leaves
			// the current log level unchanged.
			if (index < LogLevel.values().length && index >= 0) {
				LogLevel level = LogLevel.values()[index];
				Logger.setLevel(level);
			}
			continuousPay =  savedInstanceState.getBoolean("cn.uc.gamesdk.continuouspay",false);
			PayActivity.this.finish();
		} else if (getIntent().hasExtra("cn.uc.gamesdk.chargestep"))
			chargeStep = (PageInfo) getIntent().getSerializableExtra(
					"cn.uc.gamesdk.chargestep");
		else

			chargeStep = new PageInfo();

	}

	/**
	 * Every id returns a new dialog, and unknown ids return null. The loading ids (3, 6, 9, 10,
	 * 11, 12, 17) only show text; the work for 9, 10, 12 and 17 starts in onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog2 alertDialog;
		Dialog dialog = null;
		switch (id) {
		case 3:
			dialog = new LoadingDialog(this, "加载中...");
			break;
		case 4: // upoint download
			alertDialog = new AlertDialog2(this, "U点充值",
					"目前U点充值功能仅支持安装UC浏览器用户。您可以通过安装UC浏览器完成U点充值操作。");
			alertDialog.setPositiveButton("下载UC浏览器", new PayCloseListener(this));
			alertDialog.setNegativeButton("不下载", new DownloadDeclineListener(this));
			dialog = alertDialog;
			break;
		case 5:
			alertDialog = new AlertDialog2(this, "错误", "参数缺失,不能执行充值操作");
			alertDialog.setPositiveButton("确定", new ErrorConfirmListener(this));
			dialog = alertDialog;
			break;
		case 6:
			dialog = new LoadingDialog(this, "充值中....");
			break;
		case 9:
			dialog = new LoadingDialog(this, "加载中...");
			break;
		case 10:
			dialog = new LoadingDialog(this, "加载中...");
			break;
		case 11:
			dialog = new LoadingDialog(this, "加载中...");
			break;
		case 12:
			dialog = new LoadingDialog(this, "加载中...");
			break;
		case 16:
			alertDialog = new AlertDialog2(this, "U点余额不足", "您的U点余额不足,请使用UC浏览器访问"
					+ "https://pay.example/recharge/recharge.htm"
					+ "充值");
			alertDialog.setPositiveButton("去U点充值", new RechargeListener(this));
			alertDialog.setNegativeButton("返回", new PayReturnListener(this));
			dialog = alertDialog;
			break;
		case 17:
			dialog = new LoadingDialog(this, "加载中...");
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and search are consumed, so the hardware keys cannot leave the payment screen; only
		// the on-screen buttons and dialogs can.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Android calls this on every showDialog, so each load runs again whenever its dialog is
		// shown. The null checks skip the load when that step's panel was not built.
		switch (id) {
		case 9:
			if (amountPanel != null)
				amountPanel.requestChannelInfo();
			break;
		case 10:
			if (gameChargePanel != null) {
				PageInfo pagestep = chargeStep;
				gameChargePanel.loadPayWays(pagestep.getPageIndex());
			}
			break;
		case 12:
			if (upointPanel != null) {
				upointPanel.queryBalance();
			}
			break;
		case 17:
			if (alipayPanel != null)
				alipayPanel.submitCharge();
			break;
		}
	}

	@Override
	protected void onResume() {
		// Same rebuild order as onConfigurationChanged, but looped is true, so step 4 shows dialog
		// 12 and queries the balance again.
		super.onResume();
		this.refreshAmountFields();	
		setContentView(R.layout.uc_chargeframe);
		setupChargeView(true);
		this.bindInputFields();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the SDK config, the log level as an ordinal, and continuousPay, which onCreate
		// reads back under the same keys before finishing.
		super.onSaveInstanceState(outState);
		if (chargeStep.getPageIndex()!=0||chargeStep.getPageIndex()!=2)
			outState.putSerializable("cn.uc.gamesdk.chargestep", new PageInfo());
		outState.putSerializable("cn.uc.gamesdk.globalrt", SdkConfig.getInstance());
		outState.putInt("cn.uc.gamesdk.loglevel", Logger.getLevel().ordinal());
		outState.putBoolean("cn.uc.gamesdk.continuouspay",continuousPay);
	}

}
