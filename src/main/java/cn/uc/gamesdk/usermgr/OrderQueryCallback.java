/*
 * Parses the server's reply to an order-history query and passes the results to PayHistoryView
 * through its handler. Only a reply whose code is -1 has its data read. The month total becomes a
 * -1 message and the order array a -2 message, and OrderHandler applies both. A queryType of 1
 * starts fresh lists and any other value appends; the same value is sent as the page count
 * OrderHandler shows. Parse errors are logged and mark the status as failed.
 */
package cn.uc.gamesdk.usermgr;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ErrorCodes;
import unnamed.OrderInfo2;
import unnamed.PayCallback;
import unnamed.PayStatus;
import unnamed.Logger;
import unnamed.ResponseBody;
import unnamed.ResponseState;
import unnamed.StatusInfo;

/**
 * 查询订单回调类.
 * <p> 注意：笔者将根据服务器返回的结果统一在这一个类里做订单的处理.
 */
final class OrderQueryCallback implements PayCallback {
	
	final PayHistoryView panel;
	
	/**
	 * Decides whether the lists are reset (1) or appended to, and is forwarded as arg1 to
	 * OrderHandler.
	 */
	final int queryType;
	
	OrderQueryCallback(PayHistoryView dialog, int type) {
		panel = dialog;
		queryType = type;
	}

	@Override
	@SuppressWarnings("unused")
	public final StatusInfo parseResponse(int desingId, String result) {
		boolean status = false;
		ResponseBody state = new ResponseBody(result);
		ResponseState responseState = state.getState();
		PayStatus stateInfo = new PayStatus(responseState.getCode(), responseState.getMsg(),
				panel.context);
		boolean finish = false;
		// finish is never set, so the body runs once; break skips the data handling for any code
		// other than -1 but still reaches the status and progress steps below.
		do {
			if (stateInfo.getCode() != -1) {
				break;
			}
			JSONObject data = (JSONObject) state.getData();
			try {
				if (data.has("monthTotal")) {
					double monthTotal = data.getDouble("monthTotal");
					// 更新界面中月累计的信息
					Message msg = new Message();
					msg.what = -1;
					msg.obj = monthTotal;
					panel.handler.sendMessage(msg);
				}

				if (data.has("orders")) {
					JSONArray orders = data.getJSONArray("orders");
					// For type 1 both lists are replaced with empty ones before parsing, so
					// earlier results are dropped.
					if (queryType == 1) {
						panel.items = new ArrayList<OrderInfo2>();
						panel.records = new ArrayList<OrderInfo2>();
					}
					for (int i = 0; i < orders.length(); i++) {
						JSONObject obj = orders.getJSONObject(i);
						OrderInfo2 orderInfo = new OrderInfo2(obj);
						panel.records.add(orderInfo);
					}
					
					// 显示消息
					Message msg = new Message();
					msg.what = -2;
					// Example: queryType 2 after 25 more records have been appended tells
					// OrderHandler to show up to 50.
					msg.arg1 = queryType;
					panel.handler.sendMessage(msg);
					// The empty-result toast is shown only for a fresh query.
					if (queryType == 1 && panel.records.size() == 0) {
						Toast.makeText(panel.context, "没有查到对应的记录", Toast.LENGTH_SHORT).show();
					}
				}
				// Also reached when data has neither key, which still counts as success.
				status = true;
			} catch (Exception e) {
				e.printStackTrace();
				// The raw data is logged only when it is non-null and non-empty.
				if (data != null && data.toString().length() > 0) {
					Logger.writeErrorLog(panel.tag, data.toString(), panel.context, ErrorCodes.MODULE_USER_CENTER, ErrorCodes.PARSE_ERROR);
				} 
				status = false;
			}
		} while (finish);
		// status is still false when the code was not -1.
		stateInfo.setSuccess(status);
		// Runs on every path, so the progress indicator always closes after parsing.
		PayHistoryView.dismissProgress(panel);
		return stateInfo;
	}

	@Override
	public final void onSuccess(int disignId, StatusInfo status) {
		
	}

	@Override
	public final void onFailure(int disginId, StatusInfo status) {
    	Toast.makeText(panel.getContext(), status.getMessage(), Toast.LENGTH_SHORT).show();
    	// After a failure the more button is hidden.
    	panel.moreButton.setVisibility(View.GONE);
    }
	
}
