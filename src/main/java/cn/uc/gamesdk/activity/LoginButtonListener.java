/*
 * Click handler that only hides the login activity's saved-account dropdown; it sends no login
 * request.
 */
package cn.uc.gamesdk.activity;

import android.view.View;

final class LoginButtonListener implements View.OnClickListener {
		final LoginActivity activity;
		
		LoginButtonListener(LoginActivity loginActivity) {
			this.activity = loginActivity;
		}
		
		@Override
		public void onClick(View v) {
		    activity.hideAccountList();		
		}
		
	}
