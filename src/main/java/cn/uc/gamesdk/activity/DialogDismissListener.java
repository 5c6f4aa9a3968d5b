/*
 * Click handler that stops the activity's worker thread loop, when one exists, and then dismisses
 * dialog 1.
 */
package cn.uc.gamesdk.activity;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {

	final LoginActivity activity;

	DialogDismissListener(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}
	
	@Override
		public void onClick(View v) {
		    if (activity.workerThread != null)
		        activity.workerThread.stopLoop(0);
		    activity.dismissDialog(1);
		  }

}
