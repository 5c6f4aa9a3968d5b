/*
 * Closes the login activity on click and then, if PaySdkManager holds a login callback, reports
 * code -200 with a fixed failure message to it.
 */
package cn.uc.gamesdk.activity;

import android.view.View;

import unnamed.PaySdkManager;

final class LoginCancelListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginCancelListener(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
		if (PaySdkManager.getInstance().getLoginCallback() != null) {
			PaySdkManager
					.getInstance()
					.getLoginCallback()
					.onResult(
					-200, "登录失败,退出了登录界面!");
		}
	}
	
}
