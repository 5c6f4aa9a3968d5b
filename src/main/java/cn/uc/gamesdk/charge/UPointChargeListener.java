/*
 * Submits a U point charge. It checks that the amount field holds digits, then compares the amount
 * from getChargeAmount with the known balance. Too large an amount shows dialog 16. Otherwise it
 * shows submit dialog 6, builds the request data from the session id and the payment info, records
 * a ChargeOrder on the view with pay way 1022, and sends a pay.charge.up.pay request whose reply
 * goes to the view's chargeCallback.
 */
package cn.uc.gamesdk.charge;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.activity.PayActivity;

import unnamed.AsyncRequestTask;
import unnamed.ChargeOrder;
import unnamed.RequestParams;
import unnamed.SdkConfig;
import unnamed.ServerUrl;
import unnamed.UPointChargeData;

/***************************************
 * U点充值事件Listener。
 ***************************************/
final class UPointChargeListener implements View.OnClickListener {
	final UPointChargeView pointView;

	UPointChargeListener(UPointChargeView pointView) {
		this.pointView = pointView;
	}

	@Override
	public final void onClick(View v) {
		EditText amountTextView = (EditText)pointView.findViewById(R.id.upointamount);
		String amount = amountTextView.getText().toString();
		// matches() needs the whole text to be digits, so "" and "-5" are refused here.
		if (!UPointChargeView.matchesRegex(amount, "[0-9]+")) {// 如果不是数字
			Toast.makeText(pointView.context, "请输入正确的U点数量",
					Toast.LENGTH_SHORT).show();
		} else {
			// getChargeAmount's value is truncated toward zero, e.g. 150.9 becomes 150.
			int ud = (int) pointView.getChargeAmount();// 将UD转换成数量

			// An amount above the balance shows dialog 16 and sends nothing; an amount equal to
			// the balance is allowed.
			if (ud > pointView.balance) {
				((Activity)pointView.context).showDialog(16);
			} else {
				((Activity)pointView.context).showDialog(6);

				UPointChargeData udreq = new UPointChargeData();
				udreq.setUdCount(ud);
				udreq.setSid(SdkConfig.getInstance().getSidModel().getSid());// 当前sid登录
				// A null callback info is sent as an empty string.
				if (pointView.paymentInfo.getCallbackInfo() == null) {
					udreq.setCallbackInfo("");
				} else {
					udreq.setCallbackInfo(pointView.paymentInfo.getCallbackInfo());
				}
				udreq.setGrade(pointView.paymentInfo.getGrade());// 用户等级
				udreq.setRoleId(pointView.paymentInfo.getRoleId());// 用户角色id
				udreq.setRoleName(pointView.paymentInfo.getRoleName());// 用户角色名字
				udreq.setPayWay(1022);// 用户支付方式编码1022

				// A fresh order replaces any earlier one on the view, with the amount in points.
				// For pay way 1022, ChargeResultView shows such an amount as points and divides it
				// by 10 for yuan.
				pointView.chargeOrder = new ChargeOrder();
				pointView.chargeOrder.setAmount((float) ud);
				pointView.chargeOrder.setPayWay(1022);
				pointView.chargeOrder.setChannelName(PayActivity.secondaryChannel.getName());
				// 309 is the task's request identifier, and the reply goes to the view's
				// chargeCallback, a ChargeOrderCallback.
				AsyncRequestTask dataLoadTask = new AsyncRequestTask(pointView.context, pointView.chargeCallback, 309);
				RequestParams params = new RequestParams(
						pointView.context,
						"pay.charge.up.pay");
				params.setData(udreq);
				dataLoadTask.execute(
						ServerUrl
								.getUrl(pointView.context), params);
			}
		}
	}

}
