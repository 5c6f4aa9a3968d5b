/*
 * Turns a registration response into a PayStatusTimed. A code-1 response has its sid, timeout,
 * ucid and gameName stored into SdkConfig and the status.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * 注册账号服务器返回处理类
 */
public final class RegisterResponseParser {
	private static String TAG = "RegisterResponseParser";
	/**
	 * 处理注册请求后返回的消息
	 * @param content
	 * @param context
	 * @param shortName
	 * @return
	 */
	public static PayStatusTimed handleRegisterResponse(String content, Context context, String shortName) {
		boolean isSuccess = false;
		ResponseBody result = new ResponseBody(content);
		ResponseState state = result.getState();
		PayStatusTimed status = new PayStatusTimed(state.getCode(), state.getMsg(), context);
		
		if (state.getCode() == 1) {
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
				// The flag takes updateSid's return here; a missing ucid or gameName below still
				// sets it false.
				isSuccess = SdkConfig.getInstance().getSidModel().updateSid(sid, timeout);
				if(json.has("ucid")){
					// ucid is kept both on the returned status and in SdkConfig through
					// setTimestamp.
					status.setTimestamp(json.getLong("ucid"));
					SdkConfig.getInstance().setTimestamp(json.getLong("ucid"));
				}else{
					isSuccess = false;
				}
				// The short name comes from the caller's argument, not from the response.
				SdkConfig.getInstance().setShortName(shortName);
				if(json.has("gameName")){
					SdkConfig.getInstance().setChannelName(json.getString("gameName"));
				}else{
					isSuccess = false;
				}
				if (json.has("isAlpha")) {
					int isAlpha = json.getInt("isAlpha");
					if (isAlpha==1) {
						// isAlpha 1 adds failure code -132 to the status.
						status.markFailed(-132);
					}	
				}
		
			} catch (Exception e) {
				isSuccess = false;
				if(json.toString().length()>0){
					Logger.writeErrorLog(TAG, json.toString()+" parse failed!\n"+e.toString(), context, ErrorCodes.CATEGORY_API, ErrorCodes.SUBCATEGORY_PARSE);
				}
				e.printStackTrace();
			}
		}
		
		status.setSuccess(isSuccess);
		return status;
	}
}
