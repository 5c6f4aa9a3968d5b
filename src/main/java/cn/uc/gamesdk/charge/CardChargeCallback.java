/*
 * Receives the reply to the channel-detail request that CardChargeView.requestChannelInfo starts.
 * parseResponse updates the ChargeCardWay at the index captured at construction. onSuccess then
 * sends that same index to the view's handler as arg1 of a message with what = -2 and closes
 * dialog 9. onFailure closes the dialog and shows a toast.
 */
package cn.uc.gamesdk.charge;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import cn.uc.gamesdk.activity.PayActivity;

import org.json.JSONObject;

import unnamed.ChargeCardWay;
import unnamed.ErrorCodes;
import unnamed.Logger;
import unnamed.PayCallback;
import unnamed.PayStatus;
import unnamed.ResponseBody;
import unnamed.StatusInfo;

final class CardChargeCallback implements PayCallback {
	CardChargeCallback(CardChargeView cardChargeView, int channelModel) {
		this.view = cardChargeView;
		// The index picks both the PayActivity.channelList entry to update and the arg1 sent to
		// the handler, so it has to be the channel the request was made for.
		this.channelIndex = channelModel;
	}
	
	private CardChargeView view;
	private int channelIndex;
	
	/**
	 * Only with state code 1 is the channel entry at the captured index updated. The status's
	 * success flag is true only when that succeeds.
	 */
	public final StatusInfo parseResponse(int requestId, String response) {
		PayStatus payStatus = new PayStatus(1);
        // Stays false for any state code other than 1, for a failed cast and for a failed update,
        // and each of these gives an unsuccessful status.
        boolean result = false;
        ResponseBody responseBody = new ResponseBody(response);
        if (responseBody.getState().getCode() == 1)
        {
            JSONObject data;
            try
            {
                data = (JSONObject)responseBody.getData();
                ((ChargeCardWay)PayActivity.channelList.get(this.channelIndex)).updateDetail(data);
                result = true;
            }
            catch(Exception e) 
            {
            	// Logging happens only when the channel list prints as non-empty text; the stack
            	// trace is printed either way.
            	if(PayActivity.channelList.toString().length()>0){
            		Logger.writeErrorLog("ChargeCardView", PayActivity.channelList.toString()+" parse failed!", this.view.context, ErrorCodes.CATEGORY_PAY, ErrorCodes.CODE_PARSE_FAILED);
            	}
                e.printStackTrace();
            }
        }
        payStatus.setSuccess(result);
        return payStatus;
	}

	public final void onSuccess(int requestId, StatusInfo statusInfo) {
		Message m = new Message();
        // The handler learns which channel was loaded only from arg1.
        m.arg1 = this.channelIndex;
        m.what = -2;
        this.view.handler.sendMessage(m);
        ((Activity)this.view.context).dismissDialog(9);
	}

	public final void onFailure(int requestId, StatusInfo statusInfo) {
		((Activity)this.view.context).dismissDialog(9);
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.view.context, "加载数据失败,请返回重试", 0).show();
	}

}
