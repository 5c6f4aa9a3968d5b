/*
 * Click handler for the result screen's go-to-Alipay button. It reloads the reply snapshot from
 * the activity's intent into the view and opens the snapshot's pay URL with
 * BrowserLauncher.launchUcBrowser. If that returns false, it falls back to
 * BrowserLauncher.openUrl. When no reply is available, it hides the button instead.
 */
package cn.uc.gamesdk.charge;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import unnamed.BrowserLauncher;
import unnamed.PayResultSnapshot;
import unnamed.PayResultSnapshot2;

/**
 * Opens the Alipay payment page of the charge response.
 */
final class AlipayOpenListener implements View.OnClickListener {
	final ChargeResultView resultView;

	AlipayOpenListener(ChargeResultView a) {
		this.resultView = a;
	}

	@Override
	public final void onClick(View v) {
		// When the extra is missing, the view keeps whatever chargeResponse updateResult last set.
		if (((Activity) resultView.context).getIntent().hasExtra(
				"cn.uc.gamesdk.chargeresponse.message")) {
			resultView.chargeResponse = (PayResultSnapshot2) ((Activity) resultView.context)
					.getIntent().getSerializableExtra(
							"cn.uc.gamesdk.chargeresponse.message");
		}
		if (resultView.chargeResponse != null) {
			// The field is cast from PayResultSnapshot2 to PayResultSnapshot, because getPayUrl is
			// read through the latter type.
			String url = ((PayResultSnapshot) resultView.chargeResponse)
					.getPayUrl();
			Context context = resultView.context;
			if (!BrowserLauncher.launchUcBrowser(context, url))
				BrowserLauncher.openUrl(url, context);
		} else {
			resultView.gotoAlipayButton
					.setVisibility(android.view.View.GONE);
		}
	}
}
