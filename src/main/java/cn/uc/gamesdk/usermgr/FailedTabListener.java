/*
 * Switches the order-history panel to its failed tab: clears the tab highlights, highlights the
 * fail button, and queries orders with status "F".
 */
package cn.uc.gamesdk.usermgr;

import android.view.View;

import cn.uc.gamesdk.R;

final class FailedTabListener implements View.OnClickListener {
	final PayHistoryView panel;
	
	FailedTabListener(PayHistoryView dialog) {
		panel = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		panel.resetButtonBackgrounds();
		panel.failButton.setBackgroundResource(R.drawable.uc_usrmgr_button_green);
		PayHistoryView.queryOrders(panel, "F", 1);
	}
}
