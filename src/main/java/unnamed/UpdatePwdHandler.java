/*
 * Parses the change-password response into a PayStatus. It also checks old and new passwords
 * locally for length and allowed characters, with a distinct error code for each case.
 */
package unnamed;

import android.content.Context;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 修改密码服务器返回处理类
 */
public final class UpdatePwdHandler {
	private static String TAG = "UpdatePwdHandler";
	/**
	 * Matches when the password holds at least one character that is not a letter, a digit or
	 * ASCII punctuation. For example, "abc def1" matches because of the space.
	 */
	private static final Pattern PASSWORD_PATTERN = 
		Pattern.compile(".*[^a-z0-9\\p{Punct}].*", Pattern.CASE_INSENSITIVE);

	public static PayStatus handleUpdatePwd(String content, Context context) {
		boolean isSuccess = false;
		ResponseBody result = new ResponseBody(content);
		ResponseState state = result.getState();
		PayStatus status = new PayStatus(state.getCode(),
				state.getMsg(), context);
		// The data path runs for code -1, and the success flag ends as updateSid's return for the
		// received sid and timeout.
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
				if(json.has("gameName")){
					SdkConfig.getInstance().setChannelName(json.getString("gameName"));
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
				if(json.has("ucid")){
					SdkConfig.getInstance().setTimestamp(json.getLong("ucid"));
				}
				if(json.has("nickName")){
					SdkConfig.getInstance().setShortName(json.getString("nickName"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(json.toString().length()>0){
					Logger.writeErrorLog(TAG, json.toString(), context, ErrorCodes.CATEGORY_API, ErrorCodes.SUBCATEGORY_PARSE);
				}
			}
		}
		status.setSuccess(isSuccess);
		return status;
	}
	
	/**
	 * 检查旧密码
	 * @param password
	 * @return
	 */
	public static PayStatus checkPasswordStrength(final String password) {
		PayStatus status;
		// Valid lengths are 6 to 20. "" gives -114, "abc12" (5 characters) gives -111, and
		// "abc123" moves on to the character check.
		if (password.length() < 6 || password.length() > 20) {
			if (password.length() == 0) {
				status = new PayStatus(-114);
			} else {
				status = new PayStatus(-111);
			}
			status.setSuccess(false);
		} else if (PASSWORD_PATTERN.matcher(password).matches()) {
			status = new PayStatus(-116);
			status.setSuccess(false);
		} else {
			status = new PayStatus(0);
			status.setSuccess(true);
		}
		return status;
	}
	
	/**
	 * 检查新密码
	 * @param password
	 * @return
	 */
	public static PayStatus checkNewPassword(final String password) {
		// Applies the same rules as checkPasswordStrength, with separate codes for the new
		// password: -113 when empty, -112 for a wrong length and -115 for a disallowed character.
		PayStatus status;
		if (password.length() < 6 || password.length() > 20) {
			if (password.length() == 0) {
				status = new PayStatus(-113);
			} else {
				status = new PayStatus(-112);
			}
			status.setSuccess(false);
		} else if (PASSWORD_PATTERN.matcher(password).matches()) {
			status = new PayStatus(-115);
			status.setSuccess(false);
		} else {
			status = new PayStatus(0);
			status.setSuccess(true);
		}
		return status;
	}
	
}
