/*
 * Closes dialog 16 and opens the recharge page with BrowserLauncher.launchUcBrowser, falling back
 * to dialog 4 when that call returns false.
 */
package cn.uc.gamesdk.activity;

import android.view.View;

import unnamed.BrowserLauncher;
import unnamed.SdkConfig;

final class RechargeListener implements View.OnClickListener{
	final PayActivity activity;
	RechargeListener(PayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.dismissDialog(16);

		String url = "https://pay.home.example/recharge/recharge.htm";
		// A positive SdkConfig timestamp is appended as the uid query value; zero or less leaves
		// the plain page.
		if (SdkConfig.getInstance().getTimestamp() > 0L){
			url = "https://pay.home.example/recharge/recharge.htm?uid=" + String.valueOf(SdkConfig.getInstance().getTimestamp());
		}
		
		if(!BrowserLauncher.launchUcBrowser(activity, url)) {
			activity.showDialog(4);
		}
	}

}
