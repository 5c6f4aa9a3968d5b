/*
 * Parses the reply to a U point balance query. On state code 1 it reads sid and timeout from the
 * JSON data and clears the session id when timeout is absent. It then sends the balance to the
 * view's handler as message -3, with the amount in arg1. On any other code it shows a failure
 * toast and hides the view's image. parseResponse returns null on every path, and onSuccess and
 * onFailure both only close dialog 12.
 */
package cn.uc.gamesdk.charge;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

import unnamed.ErrorCodes;
import unnamed.Logger;
import unnamed.PayCallback;
import unnamed.ResponseBody;
import unnamed.SdkConfig;
import unnamed.StatusInfo;

/***************************************
 * 用以根据U点充值请求的回复解析出余额信息。
 ***************************************/
final class UPointBalanceCallback implements PayCallback {
	final UPointChargeView pointView;


	UPointBalanceCallback(UPointChargeView upointView) {
		pointView = upointView;
	}

	@Override
	public final StatusInfo parseResponse(int code, String response) {
		ResponseBody state = new ResponseBody(response);
		if (state.getState().getCode() == 1) {
			JSONObject json = null;
			// Read for the log only; a reply without "timeout" clears the sid below.
			String sid = "";
			try {
				json = (JSONObject)state.getData();
				if (json.has("sid")) {
					sid = json.getString("sid");
				}
				if (json.has("timeout")) {
					// Only the presence of the key decides whether the sid is kept. A non-integer
					// value throws and lands in the catch, so no balance message is sent.
					json.getInt("timeout");
				} else {//超时数为0，需要清空session id。
					SdkConfig.getInstance().getSidModel().clearSid();
				}
				if (json.has("balance")) {
					// UPointBalanceHandler handles code -3 and reads the amount from arg1.
					Message m = new Message();
					m.arg1 = json.getInt("balance");
					m.what = -3;
					pointView.handler.sendMessage(m);
				}
				// Returns null on success too, so callers get no StatusInfo from this callback.
				return null;
			} catch (Exception e) {
				// The parse failure is logged with the JSON text when there is any. json stays
				// null if the cast of getData itself failed.
				if (json != null && json.toString().length() > 0) {
					Logger.writeErrorLog("UPointDetailView", json.toString() + " parse failed!", pointView.context, ErrorCodes.ERROR_TYPE, ErrorCodes.PARSE_FAILED);
				}
				e.printStackTrace();
			}
		} else {//处理余额查询失败的情况
			Toast.makeText(pointView.context, "获取U点余额失败", Toast.LENGTH_SHORT).show();
			pointView.imageView.setVisibility(View.GONE);
		}
		return null;
	}

	/**
	 * 关闭提交悬浮框。
	 */
	@Override
	public final void onSuccess(int arg0, StatusInfo arg1) {
		((Activity)pointView.context).dismissDialog(12);
	}

	@Override
	public final void onFailure(int code, StatusInfo status) {
		((Activity)pointView.context).dismissDialog(12);
	}

}
