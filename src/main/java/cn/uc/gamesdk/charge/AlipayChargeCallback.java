/*
 * Handles the server's reply to an Alipay charge order for an AlipayChargeView. parseResponse
 * reads the raw reply through PayHandler and records its side effects on the owner. onSuccess
 * opens a new PayActivity carrying the order, the payment info and a snapshot of the reply, then
 * closes submit dialog 6 and the current activity. onFailure shows the reply message in a toast
 * and closes dialog 6.
 */
package cn.uc.gamesdk.charge;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.uc.gamesdk.activity.PayActivity;

import unnamed.PageInfo;
import unnamed.PayCallback;
import unnamed.PayHandler;
import unnamed.PayOrderResult;
import unnamed.PayResultSnapshot;
import unnamed.StatusInfo;

/**
 * 处理支付宝充值下单请求的回复。
 */
final class AlipayChargeCallback implements PayCallback {
	final AlipayChargeView owner;

	AlipayChargeCallback(AlipayChargeView owner) {
		this.owner = owner;
	}

	@Override
	public final StatusInfo parseResponse(int code, String responseArg) {
		PayOrderResult chargeResponse = PayHandler.handlePayOrderResponse(responseArg, owner.context);
		if (chargeResponse.getCode() == -1) {// 需要轮询支付状态
			// Code -1 carries the order id in the result message. Storing it on the owner's shared
			// chargeOrder lets the id travel with the order extra that onSuccess puts into the
			// intent.
			owner.chargeOrder.setOrderId(chargeResponse.getResultMessage());
		}
		if (chargeResponse.getCode() == -3) { //充值中的状态下，如果发现token过期，需要强制登录。
			((PayActivity)owner.context).launchLogin();
		}
		return chargeResponse;
	}

	/**
	 * 打开充值结果界面并关闭提交悬浮框。
	 */
	@Override
	public final void onSuccess(int model, StatusInfo status) {
		Intent intent = new Intent(owner.context, PayActivity.class);
		intent.putExtra("cn.uc.gamesdk.charge.orderinfo", owner.chargeOrder);
		PageInfo resultStep = new PageInfo();
		// Index 2 with size 1 is the step handed to the new PayActivity under the chargestep key.
		// ContinueChargeListener later builds a step with index 0 to go back.
		resultStep.setPageIndex(2);
		resultStep.setPageSize(1);
		intent.putExtra("cn.uc.gamesdk.chargestep", resultStep);
		intent.putExtra("cn.uc.gamesdk.paymentinfo", owner.paymentInfo);
		// The cast requires status to be a PayOrderResult, which is what parseResponse returns.
		// The reply is wrapped in a PayResultSnapshot before it goes into the intent, and
		// ChargeResultView reads it back under the same key.
		PayOrderResult chargeResponse = (PayOrderResult) status;
		intent.putExtra("cn.uc.gamesdk.chargeresponse.message", new PayResultSnapshot(chargeResponse));
		((Activity)owner.context).startActivity(intent);
		((Activity)owner.context).dismissDialog(6);
		((Activity) owner.context).finish();
	}

	@Override
	public final void onFailure(int arg0, StatusInfo arg1) {
		// The toast shows arg1's message, and submit dialog 6 is dismissed only after the toast is
		// queued.
		Toast.makeText(owner.context, arg1.getMessage(), Toast.LENGTH_SHORT)
				.show();
		((Activity) owner.context)
				.dismissDialog(6);
	}
}
