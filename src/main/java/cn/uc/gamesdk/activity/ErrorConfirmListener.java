package cn.uc.gamesdk.activity;

import android.view.View;

/**
 * Dialog 5's "确定": closes the dialog and the pay screen, which lacks its parameters.
 */
final class ErrorConfirmListener implements View.OnClickListener {
	final PayActivity activity;

	ErrorConfirmListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog(5);
		activity.finish();
	}
}
