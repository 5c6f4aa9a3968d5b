/*
 * Toggles the saved-account dropdown under the login field, hiding the keyboard first and sizing
 * the list to its row count before showing it; a visibility of 0 is View.VISIBLE.
 */
package cn.uc.gamesdk.activity;

import android.view.View;
import android.view.ViewGroup;

final class DropdownToggleListener implements View.OnClickListener {

	final LoginActivity activity;

	DropdownToggleListener(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}
	
	@Override
	public void onClick(View v) {
	    activity.hideKeyboard();
	    if (activity.accountListView != null) {
	      if (activity.accountListView.getVisibility() == 0) {
	        activity.accountListView.setVisibility(View.GONE);
	      } else {
	        // show at most four rows
	        int count = activity.accountListView.getAdapter().getCount();
	        if (count > 4)
	          count = 4;
	        ViewGroup.LayoutParams lp = activity.accountListView.getLayoutParams();
	        // Each row gets 50 pixels: three accounts give 150, while seven are capped at four
	        // rows and give 200.
	        lp.height = (count * 50);
	        activity.accountListView.setLayoutParams(lp);
	        activity.accountListView.setVisibility(View.VISIBLE);
	      }
	    }
	}

}
