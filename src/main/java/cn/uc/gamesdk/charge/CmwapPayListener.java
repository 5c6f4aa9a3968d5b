/*
 * Starts a WAP billing charge and routes its result. onClick sets the chosen amount on the shared
 * order, shows dialog 6 and runs ApiCmwapTask with this object as its callback. onSuccess opens a
 * new PayActivity with the page step, payment info, completed order and result details, then
 * closes dialog 6 and finishes the current activity. onFailure clears the stored login info and
 * shows the status message.
 */
package cn.uc.gamesdk.charge;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.activity.PayActivity;

import unnamed.ApiCmwapTask;
import unnamed.Logger;
import unnamed.ChargeOrder;
import unnamed.PageInfo;
import unnamed.ClickRequestCallback;
import unnamed.PayResult;
import unnamed.PayResultSnapshot2;
import unnamed.SdkPrefs;
import unnamed.StatusInfo;

final class CmwapPayListener implements ClickRequestCallback {
	CmwapPayListener(CmwapChargeView cmwapChargeView, Spinner detailSpinner, ChargeOrder orderInfo) {
		this.view = cmwapChargeView;
		this.spinner = detailSpinner;
		this.orderInfo = orderInfo;
	}
	
    final CmwapChargeView view;
    final Spinner spinner;
    final ChargeOrder orderInfo;

	public final void onClick(View v) {
		// The amount for the selected position comes from cmwap_selectvalue, for example "10"
		// becomes 10.0f.
		float selectAmount = Float.parseFloat(this.view.getResources().getStringArray(R.array.cmwap_selectvalue)[this.spinner.getSelectedItemPosition()]);
		this.orderInfo.setAmount(selectAmount);
		((Activity)this.view.context).showDialog(6);						
		// Dialog 6 is shown before the task starts; onSuccess or onFailure dismisses it.
		new ApiCmwapTask(this.view.context, this, selectAmount, PayActivity.getUserName(), this.view.paymentInfo).execute(new Void[0]);
	}

	public final StatusInfo parseResponse(int requestId, String response) {
		// Returns null without reading the reply, while onSuccess treats its status as a
		// PayResult.
		return null;
	}

	public final void onSuccess(int requestId, StatusInfo statusInfo) {
		Intent intent = new Intent(this.view.context, PayActivity.class);
		PayResult payresult = (PayResult) statusInfo;
		PageInfo currentPage = new PageInfo();
		// The next activity opens at page index 2 of a 3-page step.
		currentPage.setPageIndex(2);
		currentPage.setPageSize(3);
		intent.putExtra("cn.uc.gamesdk.chargestep", currentPage);
		intent.putExtra("cn.uc.gamesdk.paymentinfo", this.view.paymentInfo);
		// The pay type, message and channel name are written only on success; the amount was
		// already set at click time.
		this.orderInfo.setPayWay(1021);
        this.orderInfo.setResultMessage(payresult.getResultMessage());
        this.orderInfo.setChannelName(PayActivity.primaryChannel.getName());
        intent.putExtra("cn.uc.gamesdk.charge.orderinfo", this.orderInfo);
        intent.putExtra("cn.uc.gamesdk.cmwapresultmsg", payresult.getMessage());
        intent.putExtra("cn.uc.gamesdk.chargeresponse.message", new PayResultSnapshot2((PayResult) statusInfo));
        // The amount is read from the spinner again here, so it reflects the spinner's position at
        // the time of success.
        intent.putExtra("cn.uc.gamesdk.chargeamount", this.view.getSelectedAmount());
        ((Activity)this.view.context).startActivity(intent);
        ((Activity)this.view.context).dismissDialog(6);
        ((Activity)this.view.context).finish();
	}

	public final void onFailure(int requestId, StatusInfo statusInfo) {
        // Every failure clears the saved WAP login info, so the next attempt starts without it.
        SdkPrefs.setCmwapLoginInfo(this.view.context, null);
        Logger.debug("ChargeCMCCView", (new StringBuilder("error @: ")).append(requestId).toString());
        Toast.makeText(this.view.context, statusInfo.getMessage(), 0).show();
        ((Activity)this.view.context).dismissDialog(6);
	}
}
