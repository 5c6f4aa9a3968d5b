/*
 * Switches the order-history panel to its pending tab: clears the tab highlights, highlights the
 * process button, and queries orders with status "N", the status for which OrderListAdapter hides
 * the charge-time row.
 */
package cn.uc.gamesdk.usermgr;

import android.view.View;

import cn.uc.gamesdk.R;

final class PendingTabListener implements View.OnClickListener {
	final PayHistoryView panel;
	
	PendingTabListener(PayHistoryView dialog) {
		panel = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		panel.resetButtonBackgrounds();
		panel.processButton.setBackgroundResource(R.drawable.uc_usrmgr_button_green);
		PayHistoryView.queryOrders(panel, "N", 1);
	}
}
