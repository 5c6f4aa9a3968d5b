/*
 * Opens the password-reset page with BrowserLauncher.launchUcBrowser on click; when that call
 * returns false, the login activity shows dialog 4 instead.
 */
package cn.uc.gamesdk.activity;

import android.view.View;

import unnamed.BrowserLauncher;

final class PasswordResetListener implements View.OnClickListener {
	final LoginActivity activity;
	PasswordResetListener(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	@Override
	public void onClick(View v) {
		if(!BrowserLauncher.launchUcBrowser(activity, "http://reg.home.example/index.php?m=Act&do=PassReset")) {
			activity.showDialog(4);
		}
	}
}
