package cn.uc.gamesdk.charge;

import android.app.Activity;
import android.view.View;

/**
 * The result page's return button: closes the pay screen and goes back to the game.
 */
final class ReturnClickListener implements View.OnClickListener {
	final ChargeResultView resultView;

	ReturnClickListener(ChargeResultView resultView) {
		this.resultView = resultView;
	}

	@Override
	public final void onClick(View v) {
		((Activity) resultView.context).finish();
	}
}
