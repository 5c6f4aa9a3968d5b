package cn.uc.gamesdk.activity;

import android.view.View;

/**
 * Opens the password-reset page in the default browser, from the forgot-password dialog (4).
 */
final class ManualRecoverListener implements View.OnClickListener {
	final LoginActivity activity;

	ManualRecoverListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LoginActivity.openUrl(activity, "http://reg.home.example/index.php?m=Act&do=PassReset");
	}
}
