/*
 * Click listener bound to one PayActivity; declining only dismisses dialog 4 and leaves the pay
 * screen open.
 */
package cn.uc.gamesdk.activity;

import android.view.View;

/**
 * Dialog 4's "不下载": closes the dialog.
 */
final class DownloadDeclineListener implements View.OnClickListener {
	final PayActivity activity;

	DownloadDeclineListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog(4);
	}
}
