/*
 * Turns login-related server responses into PayStatus objects and copies the sid, timeout and user
 * fields from a code-1 response into the shared SdkConfig singleton. It also checks
 * verification-code input locally.
 */
package unnamed;

import android.content.Context;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 登录相关协议处理类
 */
public final class LoginResponseParser {
	private static String TAG = "LoginResponseParser";
	
	/**
	 * For code 1, success ends as whatever updateSid returns for the received sid and timeout. Any
	 * other code leaves success false, with the server's code and message kept on the status.
	 */
	public static PayStatus handleLogin(String response, Context context) {
		boolean success = false;
		
		ResponseBody result = new ResponseBody(response);
		ResponseState state = result.getState();
		PayStatus status = new PayStatus(state.getCode(), state.getMsg(), context);
		
		if (state.getCode() == 1) {
			JSONObject json = (JSONObject) result.getData();
			success = true;
			try {
				String sid = "";
				if (json.has("sid")) {
					sid = json.getString("sid");
				}else{
					success = false;
				}
				if(json.has("gameName")){
					SdkConfig.getInstance().setChannelName(json.getString("gameName"));
				}else{
					success = false;
				}
				int timeout = 0;
				if(json.has("timeout")){
					timeout = json.getInt("timeout");
				}else{
					success = false;
				}
				success = SdkConfig.getInstance().getSidModel().updateSid(sid, timeout);
				if (json.has("ucid")) {
					SdkConfig.getInstance().setTimestamp(json.getLong("ucid"));
				}
				if(json.has("nickName")){
					SdkConfig.getInstance().setShortName(json.getString("nickName"));
				}
				if (json.has("isAlpha")) {
					// isAlpha 1 puts failure code -132 on the status, while the success flag still
					// comes from updateSid.
					int isAlpha = json.getInt("isAlpha");
					if (isAlpha==1) {
						status.markFailed(-132);
					}	
				}
				
			} catch (Exception e) {
				// On any JSON error the status fails and the raw data object is written to the
				// error log.
				success = false;
				e.printStackTrace();
				if(json.toString().length()>0){
					Logger.writeErrorLog(TAG, json.toString(), context, ErrorCodes.CATEGORY_API, ErrorCodes.SUBCATEGORY_PARSE);
				}
			}
		}
		status.setSuccess(success);
		return status;
	}
	
	/**
	 * 使用账号及密码登录后的服务器返回处理
	 * @param response
	 * @param context
	 * @return
	 */
	public static PayStatus handleLoginWithPassword(String response, Context context) {
		// Follows the same flow as handleLogin, but also stores ucid as a decimal string through
		// setSdkUrl and the password field through setNotifyUrl. isAlpha is not checked here.
		boolean success = false;
		
		ResponseBody result = new ResponseBody(response);
		ResponseState state = result.getState();
		PayStatus status = new PayStatus(state.getCode(), state.getMsg(), context);
		
		if (state.getCode() == 1) {
			JSONObject json = (JSONObject) result.getData();
			success = true;
			try {
				String sid = "";
				if (json.has("sid")) {
					sid = json.getString("sid");
				}else{
					success = false;
				}
				if(json.has("gameName")){
					SdkConfig.getInstance().setChannelName(json.getString("gameName"));
				}else{
					success = false;
				}
				int timeout = 0;
				if(json.has("timeout")){
					timeout = json.getInt("timeout");
				}else{
					success = false;
				}
				success = SdkConfig.getInstance().getSidModel().updateSid(sid, timeout);
				
				if (json.has("ucid")) {
					SdkConfig.getInstance().setTimestamp(json.getLong("ucid"));
					SdkConfig.getInstance().setSdkUrl(String.valueOf(json.getLong("ucid")));
				}
				if(json.has("nickName")){
					SdkConfig.getInstance().setShortName(json.getString("nickName"));
				}
				// Cleared first so that a value from an earlier login does not survive a response
				// without a password field.
				SdkConfig.getInstance().setNotifyUrl("");
				if(json.has("password")){
					SdkConfig.getInstance().setNotifyUrl(json.getString("password"));
				}
			} catch (Exception e) {
				success = false;
				e.printStackTrace();
				// keep the password out of the error log
				json.remove("password");
				if(json.toString().length()>0){
					Logger.writeErrorLog(TAG, json.toString(), context, ErrorCodes.CATEGORY_API, ErrorCodes.SUBCATEGORY_PARSE);
				}
			}
		}
		status.setSuccess(success);
		return status;
	}
	
	/**
	 * Only the state code is read: 1 means success, any other code means failure, and the data
	 * body is ignored.
	 */
	public static PayStatus parseLoginResult(String response, Context context) {
		boolean success = false;
		
		ResponseBody result = new ResponseBody(response);
		ResponseState state = result.getState();
		PayStatus status = new PayStatus(state.getCode(), state.getMsg(), context);
		
		if (state.getCode() == 1) {
			success = true;
		}
		
		status.setSuccess(success);
		return status;
	}
	
	/**
	 *  验证验证码
	 */
	public static PayStatus validateCode(String input) {
		PayStatus status;
		boolean ready = true;
		
		// The pattern string is never empty, so the match always runs.
		int minLength = "[a-zA-Z0-9]{6}".length();
		if (minLength > 0) {
			Pattern p = Pattern.compile("[a-zA-Z0-9]{6}");
			// matches() requires the whole input to be exactly six ASCII letters or digits.
			// "ab12CD" passes with code 0, while "ab12C" or "ab12C!" fails with -131.
			ready = p.matcher(input).matches();
		}
		
		if (!ready) {
			status = new PayStatus(-131);
			status.setSuccess(false);
		} else {
			status = new PayStatus(0);
			status.setSuccess(true);
		}
	
		return status;
	}
}
