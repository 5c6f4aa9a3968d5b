/*
 * Turns pay responses into PayResult or PayOrderResult objects. Server code -1 carries data and
 * becomes result code 1, -2 becomes result code 0, and any other code stays a failure.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * 支付混杂处理类
 */
public final class PayHandler {
	private static String TAG = "PayHandler";
	/**
	 * 处理支付请求成功返回后的支付结果
	 * @param content
	 * @param context
	 * @return
	 */
	public static PayResult handlePayResponse(String content, Context context) {
		boolean isSuccess = false;
		ResponseBody result = new ResponseBody(content);
		ResponseState state = result.getState();
		PayResult status = new PayResult(state.getCode(), state.getMsg(), context);
		// Here code -1 is the data case, unlike the login parsers, which expect 1.
		if (status.getCode() == -1) {
			JSONObject json = (JSONObject) result.getData();
			isSuccess = true;
			try {
				String sid = "";
				if (json.has("sid")) {
					sid = json.getString("sid");
				}else{
					isSuccess = false;
				}
				int timeout = 0;
				if(json.has("timeout")){
					timeout = json.getInt("timeout");
				}else{
					isSuccess = false;
				}
				// The success flag ends as updateSid's return. The order id, when present, goes
				// into the result message.
				isSuccess = SdkConfig.getInstance().getSidModel().updateSid(sid, timeout);
				if (json.has("orderId")) {
					status.setResultMessage(json.getString("orderId"));
				}
				// Reached only when every read above succeeded.
				status.setResultCode(1);
			} catch (Exception e) {
				// The data object is logged with a parse-failed note.
				if(json.toString().length()>0){
					Logger.writeErrorLog(TAG, json.toString()+" parse failed!", context, ErrorCodes.CATEGORY_API, ErrorCodes.SUBCATEGORY_PARSE);
				}
				e.printStackTrace();
			}
		} else if (status.getCode() == -2) {
			isSuccess = true;
			status.setResultCode(0);
		}
		status.setSuccess(isSuccess);
		
		return status;
	}

	/**
	 * Follows the same flow as handlePayResponse, plus payUrl, which is stored for
	 * PayOrderResult.resolveNetwork. A missing payUrl sets success false after the sid update.
	 */
	public static PayOrderResult handlePayOrderResponse(String content,
			Context context) {
		boolean isSuccess = false;
		ResponseBody result = new ResponseBody(content);
		ResponseState state = result.getState();
		PayOrderResult status = new PayOrderResult(state.getCode(), state.getMsg(),
				context);	
		
		
		if (status.getCode() == -1) {
			JSONObject json = (JSONObject) result.getData();
			isSuccess = true;
			try {
				String sid = "";
				if (json.has("sid")) {
					sid = json.getString("sid");
					isSuccess = true;
				}else{
					isSuccess = false;
				}
				int timeout = 0;
				if(json.has("timeout")){
					timeout = json.getInt("timeout");
				}else{
					isSuccess = false;
				}
				isSuccess = SdkConfig.getInstance().getSidModel().updateSid(sid, timeout);
				if (json.has("orderId")) {
					status.setResultMessage(json.getString("orderId"));
				}				
				
				if (json.has("payUrl")) {
					status.setPayUrl(json.getString("payUrl"));
				} else {
					isSuccess = false;
				} 

				status.setResultCode(1);
			} catch (Exception e) {
				if(json.toString().length()>0){
					Logger.writeErrorLog(TAG, json.toString()+" parse failed!", context, ErrorCodes.CATEGORY_API, ErrorCodes.SUBCATEGORY_PARSE);
				}
				e.printStackTrace();
			}
		} else if (status.getCode() == -2) {
			isSuccess = true;
			status.setResultCode(0);
		}
		status.setSuccess(isSuccess);
		return status;
	} 
}
