/*
 * Dismisses dialog 4 of the payment activity, which RechargeListener shows when launchUcBrowser
 * returns false, and then opens the home page through BrowserLauncher.openUrl.
 */
package cn.uc.gamesdk.activity;

import android.view.View;

import unnamed.BrowserLauncher;

final class PayCloseListener implements View.OnClickListener {
	final PayActivity activity;
	PayCloseListener(PayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.dismissDialog(4);
		String url = "http://www.home.example";
		
        BrowserLauncher.openUrl(url, activity);
	}

}
