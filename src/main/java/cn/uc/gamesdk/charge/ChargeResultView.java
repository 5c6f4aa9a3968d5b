/*
 * Shows the outcome of a charge submission. The constructor inflates the result layout, fills the
 * user and game lines, and wires the go-to-Alipay, continue and return buttons; it hides continue
 * when PayActivity.continuousPay is off. updateResult reads the reply snapshot and the charge
 * order from the activity's intent extras and switches between the success and failure panels. It
 * fills in the amount, the channel and the pay-way hints, reports a successful order to the game's
 * pay callback at most once per view, and returns the title text.
 */
package cn.uc.gamesdk.charge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.activity.PayActivity;

import unnamed.ChargeListener;
import unnamed.ChargeOrder;
import unnamed.DateUtil;
import unnamed.PageInfo;
import unnamed.PaySdkManager;
import unnamed.PayResultSnapshot2;
import unnamed.SdkConfig;

/**
 * This view shows the charge result.
 */
public class ChargeResultView extends RelativeLayout {
	PageInfo chargeStep;
	Context context;
	/**
	 * updateResult resets and reloads this field, and AlipayOpenListener reloads it again on
	 * click.
	 */
	PayResultSnapshot2 chargeResponse;
	Button gotoAlipayButton;
	ChargeListener paymentInfo;
	/**
	 * When true, the pay callback is skipped. The constructor sets it, and it is set again after
	 * the first report.
	 */
	private boolean chargeHandled = false;

	public ChargeResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChargeResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * updateResult and the button listeners rely on context, which only this constructor sets.
	 */
	public ChargeResultView(Context context, PageInfo chargeStep,
			ChargeListener paymentInfo, boolean chargeHandled) {
		super(context);
		this.context = context;
		this.chargeStep = chargeStep;
		this.paymentInfo = paymentInfo;
		this.chargeHandled = chargeHandled;

		LayoutInflater.from(context).inflate(R.layout.uc_chargeresult, this,
				true);
		TextView uidView = (TextView) findViewById(R.id.textViewUid);
		TextView gameView = (TextView) findViewById(R.id.textViewGame);
		if (SdkConfig.getInstance().getShortName() == null
				|| SdkConfig.getInstance().getShortName().length() == 0) {
			uidView.setText(String
					.valueOf(SdkConfig.getInstance().getTimestamp()));
		} else {
			uidView.setText(SdkConfig.getInstance().getShortName() + "("
					+ SdkConfig.getInstance().getTimestamp() + ")");
		}
		gameView.setText(PayActivity.getUserName());
		gotoAlipayButton = (Button) this.findViewById(R.id.btnGotoAlipay);
		gotoAlipayButton.setOnClickListener(new AlipayOpenListener(this));

		Button continueChargeButton = (Button) this
				.findViewById(R.id.btnContinueCharge);
		// The button is hidden when continuous pay is off, but its listener is still attached.
		if (!PayActivity.continuousPay) {
			continueChargeButton.setVisibility(android.view.View.GONE);
		}
		continueChargeButton.setOnClickListener(new ContinueChargeListener(this));

		Button returnButton = (Button) this.findViewById(R.id.btnReturn);
		returnButton.setOnClickListener(new ReturnClickListener(this));
	}

	final public String updateResult() {
		String title = "";
		// Cleared first, so a missing extra leads to the generic failure branch and not to a stale
		// reply.
		chargeResponse = null;
		if (((Activity) context).getIntent().hasExtra(
				"cn.uc.gamesdk.chargeresponse.message")) {
			chargeResponse = (PayResultSnapshot2) ((Activity) context)
					.getIntent().getSerializableExtra(
							"cn.uc.gamesdk.chargeresponse.message");
		}
		RelativeLayout chargeSuccessRelativeLayout = (RelativeLayout) this
				.findViewById(R.id.chargeSuccessRelativeLayout);
		RelativeLayout chargeFailRelativeLayout = (RelativeLayout) this
				.findViewById(R.id.chargeFailRelativeLayout);
		// leave failure as default
		chargeFailRelativeLayout.setVisibility(View.VISIBLE);
		// Only result code 1 swaps these two panels below.
		chargeSuccessRelativeLayout.setVisibility(View.GONE);

		TextView errorDesc = (TextView) this.findViewById(R.id.textViewErrorDesc);
		ChargeOrder chargeOrder;
		// Charge order info passed from the previous activity, if any.
		if (((Activity) context).getIntent().hasExtra(
				"cn.uc.gamesdk.charge.orderinfo")) {
			chargeOrder = (ChargeOrder) ((Activity) context)
					.getIntent().getSerializableExtra(
							"cn.uc.gamesdk.charge.orderinfo");
		} else {
			chargeOrder = null;
		}
		if (chargeResponse != null) {
			// Result code 1 is success, -1 is pending, and any other code is a submit failure.
			if (chargeResponse.getResultCode() == 1) {
				// Pay way 1022, which UPointChargeListener sets for U point orders, gets the 充值成功
				// title. Every other pay way gets 充值提交成功.
				if (chargeOrder != null && chargeOrder.getPayWay() == 1022) {
					title = "充值成功";
				} else {
					title = "充值提交成功";
				}
				chargeFailRelativeLayout.setVisibility(View.GONE);
				chargeSuccessRelativeLayout.setVisibility(View.VISIBLE);
				TextView textViewGameAmount = (TextView) this
						.findViewById(R.id.textViewGameAmount);
				TextView textViewGameChannel = (TextView) this
						.findViewById(R.id.textViewGameChannel);

				if (chargeOrder != null) {
					if (chargeOrder.getPayWay() == 1021) {// 显示汇聚手机话费的充值结果提示。
						TextView cmwaphintresulttext = (TextView) this.findViewById(R.id.cmwaphintresulttext);
						if (cmwaphintresulttext != null) {
							cmwaphintresulttext.setVisibility(View.VISIBLE);
						}
					}
					if (chargeOrder.getPayWay() == 201) {// 如果是支付宝充值
						TextView alihintresulttext = (TextView) this.findViewById(R.id.alihint);
						if (alihintresulttext != null) {
							alihintresulttext.setVisibility(View.VISIBLE);
						}
						TextView mainHintresulttext = (TextView) this.findViewById(R.id.mainhint);
						if (mainHintresulttext != null) {
							mainHintresulttext.setVisibility(View.GONE);
						}
						// The Alipay button appears only when the reply's code is -1, the same
						// code AlipayChargeCallback uses to store the order id.
						if (gotoAlipayButton != null && chargeResponse.getCode() == -1) {
							gotoAlipayButton.setVisibility(android.view.View.VISIBLE);
						}
					} // 支付宝
					if (chargeOrder.getPayWay() == 1022) {// 如果是U点充值
						// U point amounts convert at 10 points per yuan, e.g. 300 points give yuan
						// = 30.0.
						float yuan = (float) chargeOrder.getAmount() / 10.0f;
						textViewGameAmount.setText(DateUtil.formatDouble((double) chargeOrder.getAmount()) + "U点" +
								"    (" + DateUtil.formatFloat(yuan) + "元)");
						// The order's amount is overwritten with the yuan value before it reaches
						// the pay callback, so the game receives 30.0 for 300 points.
						chargeOrder.setAmount(yuan);
						TextView mainHintresulttext = (TextView) this.findViewById(R.id.mainhint);
						if (mainHintresulttext != null) {
							mainHintresulttext.setVisibility(View.GONE);
						}
						TextView pointhintresulttext = (TextView) this
								.findViewById(R.id.upointhint);
						if (pointhintresulttext != null) {
							pointhintresulttext.setVisibility(View.VISIBLE);
						}
					} else {
						// Other pay ways show the stored amount directly as yuan.
						textViewGameAmount.setText(DateUtil.formatDouble((double) chargeOrder.getAmount()) + "元");
					}
					// Shows the channel name stored on the order, e.g. the secondary channel's
					// name for U point orders.
					textViewGameChannel.setText(chargeOrder.getChannelName());
					// The game's pay listener gets the order, with dialog 11 shown around it; loginFlag is
					// set once it has run.
					if (PaySdkManager.getInstance().getPayCallback() != null && !chargeHandled) {
						((Activity) context).showDialog(11);
						// The game's pay listener receives code 0 together with the order.
						PaySdkManager.getInstance().getPayCallback().onResult(0, chargeOrder);
						// Setting chargeHandled stops a later updateResult call on this view from
						// reporting the same order twice.
						this.chargeHandled = true;
						((PayActivity) context).loginFlag = true;
						((Activity) context).dismissDialog(11);
					}
				}
			} else if (chargeResponse.getResultCode() == -1) {
				// 在未得到交易完成结果之前，显示"充值中"结果界面。
				title = "充值中";
				// A pending reply shows its message in dark grey (33, 33, 33).
				errorDesc.setText(chargeResponse.getMessage());
				errorDesc.setTextColor(Color.rgb(33,33,33));
				// 去掉继续充值按钮
				Button continueChargeButton = (Button) this
						.findViewById(R.id.btnContinueCharge);
				if (continueChargeButton != null) {
					continueChargeButton.setVisibility(View.GONE);
				}
			} else {
				title = "充值提交失败";
				String errorText = chargeResponse.getMessage();
				// A null or empty message falls back to the generic retry text.
				if (errorText != null && errorText.length() > 0) {
					errorDesc.setText(errorText);
				} else {
					errorDesc.setText("充值提交失败！请您稍后再次尝试！");
				}
			}
		} else {
			// A missing reply snapshot in the intent counts as a submit failure.
			title = "充值提交失败";
			errorDesc.setText("充值提交失败！请您稍后再次尝试！");
		}
		// Every branch above sets a non-empty title, so the caller never gets "".
		return title;
	}
}
