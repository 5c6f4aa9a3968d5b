/*
 * Alipay charge screen. It inflates the Alipay item layout, wires the charge button to
 * AlipayClickListener and the amount icon to AmountPickerListener, and exposes the amount text,
 * the hint text and a pay-way request with code 201. The static hintMessage is shared with
 * HintHandler, which copies it into the hint view when it gets message -7. getHandler hands out
 * that handler so other code can post to this view.
 */
package cn.uc.gamesdk.charge;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.R;

import unnamed.ChargeListener;
import unnamed.ConfigRequester;
import unnamed.PageInfo;
import unnamed.PayCallback;

/***************************************
 * 支付宝充值视图
 ***************************************/
public final class AlipayChargeView extends BaseChargeView {
	Handler uiHandler = new HintHandler(this);
	AlertDialog amountDialog;
	PayCallback callback = new AlipayChargeCallback(this);
	private ImageView amountIcon;
	/**
	 * Static, so every AlipayChargeView reads the same hint. It is null until assigned, and a
	 * TextView shows null text as empty.
	 */
	public static String hintMessage = null;

	public AlipayChargeView(Context context, PageInfo chargeStep,
			ChargeListener paymentInfo) {
		super(context, chargeStep, paymentInfo);
		LayoutInflater.from(context).inflate(R.layout.uc_charge_alipayitem,
				this, true);
		// 提交充值
		((Button) findViewById(R.id.buttonCharge))
				.setOnClickListener(new AlipayClickListener(this));
		// 充值金额
		amountIcon = (ImageView) findViewById(R.id.imageView1);
		amountIcon.setOnClickListener(new AmountPickerListener(this));
	}

	/**
	 * 读取输入框中的充值金额。
	 */
	static double getAmount(AlipayChargeView view) {
		// Throws NumberFormatException when the field is empty or not a number, for example "" or
		// "1a". Callers must validate the text first.
		return Double.parseDouble(((EditText) view.findViewById(R.id.aliamount)).getText().toString());
	}

	/**
	 * 根据提示获取信息刷新提示语
	 */
	public final void updateHint() {
		TextView hintTextView = (TextView) findViewById(R.id.hintText);
		if (hintTextView != null) {
			hintTextView.setText(hintMessage);
		}

	}
	
	public final String getAmountText() {
		TextView amountTxt = (TextView) findViewById(R.id.aliamount);
		if (amountTxt != null) {
			return amountTxt.getText().toString();
		}
       // Empty when the inflated layout has no aliamount view.
       return "";
	}
	
	public final void submitCharge(){
 		// The Alipay pay-way code 201 is parsed from a string. ChargeResultView checks the same
 		// code 201 on the order's pay way.
 		ConfigRequester.requestPayWayUsage(context, new AlipayCallback(this), Integer.parseInt("201"));
	}

	@Override
	public final Handler getHandler() {
		// Overrides View.getHandler, so posts go to HintHandler and not to the handler of the
		// window the view is attached to.
		return uiHandler;
	}

}
