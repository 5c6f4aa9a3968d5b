/*
 * Handles the server reply for the Alipay form in AlipayChargeView. parseResponse reads the parsed
 * tips into the static AlipayChargeView.hintMessage and hands the data to
 * PayActivity.tertiaryChannel, so other code sees the result through those shared fields.
 * onSuccess posts message -7 to the view's uiHandler and closes dialog 17, while onFailure only
 * closes the dialog.
 */
package cn.uc.gamesdk.charge;

import android.app.Activity;
import android.os.Message;

import cn.uc.gamesdk.activity.PayActivity;

import org.json.JSONObject;

import unnamed.ChargeCardDetail;
import unnamed.ErrorCodes;
import unnamed.Logger;
import unnamed.PayCallback;
import unnamed.PayStatus;
import unnamed.ResponseBody;
import unnamed.StatusInfo;

final class AlipayCallback implements PayCallback {
	AlipayCallback(AlipayChargeView alipayChargeView) {
		this.owner = alipayChargeView;
	}
	
	private AlipayChargeView owner;
	
	/**
	 * State code 1 means the server accepted the request. The foot tip is stored and the tertiary
	 * channel detail is updated. The status carries the outcome through setSuccess: true only
	 * when the data parsed.
	 */
	public final StatusInfo parseResponse(int requestId, String response) {
		PayStatus payStatus = new PayStatus(1);
		// Stays false for any state code other than 1 and for any exception while parsing, so
		// either case gives a failed status.
		boolean result = false;
		ResponseBody responseBody = new ResponseBody(response);
		if (responseBody.getState().getCode() == 1) {
			JSONObject data;
			try {
				data = (JSONObject)responseBody.getData();
				ChargeCardDetail detail = new ChargeCardDetail(data.toString());
				AlipayChargeView.hintMessage = (String) detail.getTips().get("foot");
				PayActivity.tertiaryChannel.updateDetail(data);
				result = true;
			}catch (Exception e) {
				// The error log is written only when the channel list prints as non-empty text;
				// the stack trace is printed in every case.
				if(PayActivity.channelList.toString().length()>0){
					Logger.writeErrorLog("ChargeAlipayDetailView", PayActivity.channelList.toString()+" parse failed!", AlipayCallback.this.owner.context, ErrorCodes.CATEGORY_PAY, ErrorCodes.CODE_PARSE_FAILED);
				}
				e.printStackTrace();
			}
		}
		payStatus.setSuccess(result);
		return payStatus;
	}

	public final void onSuccess(int requestId, StatusInfo statusInfo) {
		
		// The UI change is not made here but sent to the view's handler as a message with what =
		// -7, after which dialog 17 is dismissed.
		Message m = new Message();
		m.what = -7;
		owner.uiHandler.sendMessage(m);
		((Activity)owner.context).dismissDialog(17);
	}

	/**
	 * A failed request only closes dialog 17, and no message reaches the view's handler.
	 */
	public final void onFailure(int requestId, StatusInfo statusInfo) {
		((Activity)owner.context).dismissDialog(17);
		
	}
}
