package cn.uc.gamesdk.activity;

import android.view.View;

final class UserMgrBackListener implements View.OnClickListener {
	final UserMgrActivity activity;

	UserMgrBackListener(UserMgrActivity userMgrActivity) {
		this.activity = userMgrActivity;
	}

	/**
	 * Closes this page; the options page under it shows again.
	 */
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
