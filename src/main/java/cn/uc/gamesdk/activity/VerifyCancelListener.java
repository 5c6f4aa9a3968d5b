/*
 * Closes the login activity on click and then, if PaySdkManager holds a login callback, reports
 * code -201 with a fixed failure message to it.
 */
package cn.uc.gamesdk.activity;

import android.view.View;

import unnamed.PaySdkManager;

final class VerifyCancelListener implements View.OnClickListener {
	final LoginActivity activity;
	VerifyCancelListener(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		if (PaySdkManager.getInstance().getLoginCallback() != null) {
			PaySdkManager.getInstance().getLoginCallback()
			.onResult(-201,
				"登录失败,需要输入内测码才能进入游戏");
		}
	}
}
