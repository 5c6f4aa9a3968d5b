/*
 * Shows the UPoint payment form with a balance, an amount field, an amount-picker image and a
 * charge button. queryBalance sends a balance request whose reply goes to UPointBalanceCallback.
 * refreshBalance reads the balance from SdkPrefs, not from that reply, so it shows whatever value
 * was last stored there. getHandler is overridden to return this view's own UPointBalanceHandler.
 */
package cn.uc.gamesdk.charge;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.R;

import unnamed.AsyncRequestTask;
import unnamed.ChargeListener;
import unnamed.PageInfo;
import unnamed.PayCallback;
import unnamed.RequestParams;
import unnamed.SdkConfig;
import unnamed.SdkPrefs;
import unnamed.ServerUrl;
import unnamed.UPointBalanceData;

/**
 * UPoint支付视图实现类
 *
 */
public class UPointChargeView extends BaseChargeView {
	
	/**
	 * getHandler returns this handler instead of the inherited one.
	 */
	Handler handler = new UPointBalanceHandler(this);
	
	int balance;
	ImageView imageView;
	AlertDialog dialog;
	
	public UPointChargeView(Context context, AttributeSet attrs) {
		// This constructor neither inflates the layout nor sets imageView or any listener.
		super(context, attrs);
	}

	public UPointChargeView(Context context,
			PageInfo cnvUCGameInfo, ChargeListener chargePageInfo) {
		super(context, cnvUCGameInfo, chargePageInfo);

		LayoutInflater.from(context).inflate(R.layout.uc_charge_upointitem,
				this, true);
		
		Button btn = (Button) findViewById(R.id.buttonCharge);
		btn.setOnClickListener(new UPointChargeListener(this));
		
		imageView = (ImageView) findViewById(R.id.imageView1);
		imageView.setOnClickListener(new UPointAmountPicker(this));
	}

	// The entered amount is only read when the page index is 4; otherwise 0.
	float getChargeAmount() {
		// On page 4 the field is parsed, so "25" gives 25.0f and non-numeric or empty text throws
		// NumberFormatException; any other page returns 0.
		return this.chargeStep.getPageIndex() == 4 ? Float.parseFloat(((EditText) findViewById(R.id.upointamount)).getText().toString())
				: 0.0F;
	}
	
	public final void refreshBalance(){
		TextView textView = (TextView) findViewById(R.id.upointbalance);
		if(textView!=null){
			// The balance is cached in the field as well as shown, and nothing happens if the
			// balance view is missing.
			this.balance = SdkPrefs.getUpointBalance(this.context);
			textView.setText(String.valueOf(this.balance));
			// A balance under 100 hides the picker image, and nothing here makes it visible again.
			if(this.balance<100){
				imageView.setVisibility(View.GONE);
			}
		}
	}

	public final String getAmountText() {
		EditText editText = (EditText) findViewById(R.id.upointamount);
		if (editText != null) {
			return editText.getText().toString();
		}
		return "";
	}
	
	@Override
	public Handler getHandler(){
		return handler;
	}
	
	public final void queryBalance() {
		PayCallback callback = new UPointBalanceCallback(this);
		Context context = this.context;
		// Request id 314 is used, and the request carries only the current sid.
		RequestParams requestParams = new RequestParams(context, "pay.upiont.up.queryBalance");
		UPointBalanceData model = new UPointBalanceData();
		model.setSid(SdkConfig.getInstance().getSidModel().getSid());
		requestParams.setData(model);
		new AsyncRequestTask(context, callback, 314).execute(ServerUrl.getPayUrl(context),requestParams);
	}

}
