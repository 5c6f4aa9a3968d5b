package cn.uc.gamesdk.activity;

import android.view.View;

/**
 * Leaves the registered account for the login screen without logging in (dialog 8).
 */
final class DialogReturnListener implements View.OnClickListener {
	final RegisterActivity activity;

	DialogReturnListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
