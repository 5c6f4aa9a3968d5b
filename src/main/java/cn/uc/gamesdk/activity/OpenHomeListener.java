/*
 * Click handler that asks LoginActivity.openUrl to open the fixed home page on behalf of the login
 * activity.
 */
package cn.uc.gamesdk.activity;

import android.view.View;

final class OpenHomeListener implements View.OnClickListener {

	final LoginActivity activity;

	OpenHomeListener(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	@Override
		public void onClick(View v) {
        	 LoginActivity.openUrl(activity, "http://www.home.example");
	    }
}
