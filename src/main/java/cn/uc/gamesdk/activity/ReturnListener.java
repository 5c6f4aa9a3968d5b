package cn.uc.gamesdk.activity;

import android.view.View;

/**
 * Leaves the register screen for the login screen.
 */
final class ReturnListener implements View.OnClickListener {
	final RegisterActivity activity;

	ReturnListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
