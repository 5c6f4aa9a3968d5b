package cn.uc.gamesdk.activity;

import android.view.View;

/**
 * Dialog 16's "返回": closes the dialog and stays on the U point page.
 */
final class PayReturnListener implements View.OnClickListener {
	final PayActivity activity;

	PayReturnListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog(16);
	}
}
