/*
 * Closes the user management activity on click and then, if PaySdkManager holds a query callback,
 * reports code 0 with a fixed exit message to it.
 */
package cn.uc.gamesdk.activity;

import android.view.View;

import unnamed.PaySdkManager;

final class UserMgrExitListener implements View.OnClickListener {
	final UserMgrActivity activity;

	UserMgrExitListener(UserMgrActivity userMgrActivity) {
		this.activity = userMgrActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
		if (PaySdkManager.getInstance().getQueryCallback() != null) {
			PaySdkManager
					.getInstance()
					.getQueryCallback()
					.onResult(
					0, "成功退出个人管理界面");
		}
	}
	
}
