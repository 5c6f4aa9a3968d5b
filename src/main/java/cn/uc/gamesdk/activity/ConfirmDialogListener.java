package cn.uc.gamesdk.activity;

import android.view.View;

/**
 * Closes the login screen from the missing-parameter dialog (5).
 */
final class ConfirmDialogListener implements View.OnClickListener {
	final LoginActivity activity;

	ConfirmDialogListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
