package cn.uc.gamesdk.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the register screen; its result (request code 1) logs the new account in.
 */
final class RegisterListener implements View.OnClickListener {
	final LoginActivity activity;

	RegisterListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, RegisterActivity.class), 1);
	}
}
