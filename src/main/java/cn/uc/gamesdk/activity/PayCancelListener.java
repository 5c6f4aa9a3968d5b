package cn.uc.gamesdk.activity;

import android.view.View;

/**
 * The close button: the game's pay listener gets -500 and the pay screen closes.
 */
final class PayCancelListener implements View.OnClickListener {
	final PayActivity activity;

	PayCancelListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PayActivity.cancelPayment();
		activity.finish();
	}
}
