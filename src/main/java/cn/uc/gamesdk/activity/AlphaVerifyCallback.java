/*
 * Receives the reply to the alpha-code request that AlphaVerifyListener sends. A passed check
 * saves the account when auto-login is ticked, greets the user, closes the login activity and
 * reports code 0 to the registered login callback; a failed one only shows the server message and
 * leaves the activity open.
 */
package cn.uc.gamesdk.activity;

import android.content.Context;
import android.widget.Toast;

import unnamed.LoginResponseParser;
import unnamed.PaySdkManager;
import unnamed.PayStatus;
import unnamed.PayCallback;
import unnamed.StatusInfo;
import unnamed.ToastUtil;

final class AlphaVerifyCallback implements PayCallback{

	private final AlphaVerifyListener parent;
	
	AlphaVerifyCallback(AlphaVerifyListener parent){
		this.parent = parent;
	}
	
	@Override
	public StatusInfo parseResponse(int what, String result) {
		PayStatus status = LoginResponseParser.parseLoginResult(result, parent.activity.getApplicationContext());
		// Dialog 15 is the one AlphaVerifyListener shows before sending, so it closes as soon as a
		// reply is parsed, whether the check passed or not.
		parent.activity.dismissDialog(15);
		return status;
	}

	@Override
	public void onSuccess(int what, StatusInfo result) {
		Context ctx = parent.activity.getApplicationContext();
		if(parent.activity.autoLoginBox.isChecked())
			parent.activity.accountStore.saveAccount(parent.activity.userName, true);
		ToastUtil.showWelcomeToast(parent.activity.userName + ",欢迎回来!", ctx);
		parent.activity.finish();
		if (PaySdkManager.getInstance().getLoginCallback() != null) {
			PaySdkManager.getInstance().getLoginCallback()
			.onResult(0,
				"登录成功");
		}
	}

	@Override
	public void onFailure(int what, StatusInfo result) {
		Toast.makeText(parent.activity.getApplicationContext(), 
				result.getMessage(),
				Toast.LENGTH_SHORT
				).show();
	}
	
}
