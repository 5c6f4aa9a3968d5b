package cn.uc.gamesdk.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Switches the form between ucid accounts (position 0) and the game's own accounts (position 1).
 */
final class AccountSelectListener implements AdapterView.OnItemSelectedListener {
	final LoginActivity activity;

	AccountSelectListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.updateAccountView(position == 1 ? 1 : 0, activity.accountTypes[position]);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
