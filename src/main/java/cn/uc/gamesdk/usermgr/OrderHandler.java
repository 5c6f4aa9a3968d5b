/*
 * Applies order-query results to the order-history panel on the handler's thread, fed by messages
 * from OrderQueryCallback. Message -1 writes the month total into the amount field. Message -2
 * shows the first arg1 pages of 25 loaded records, scrolls to the start of the newest page, and
 * hides the "more" button once every record is shown.
 */
package cn.uc.gamesdk.usermgr;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.uc.gamesdk.R;

import unnamed.Logger;

final class OrderHandler extends Handler {
	final PayHistoryView panel;
	
	OrderHandler(PayHistoryView view) {
		panel = view;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case -1: 
			TextView totalText = (TextView) panel.findViewById(R.id.amountvalue);
			totalText.setText(msg.obj + "元");
			break;
		case -2: // 分页加载, 每页25条
			// Example: arg1 = 2 with 40 records gives end = 50, capped to 40, so items become
			// records 0 to 39, selection is 25, and the more button is hidden.
			int end = msg.arg1 * 25;
			if (end < 0) {
				end = 0;
			}
			if (end > panel.records.size()) {
				end = panel.records.size();
			}
			// With no records end stays 0 and items keep whatever list they held before.
			if (end > 0) {
				panel.items = panel.records.subList(0, end);
			}
			panel.adapter.notifyDataSetChanged();
			int selection = (msg.arg1 - 1) * 25;
			Logger.debug(panel.tag, "selection:" + selection + ",end:" + end);
			Logger.debug(panel.tag, "alllistsize:" + panel.records.size() + ", currentlistsize:" + panel.items.size());
			if (selection < 0) {
				selection = 0;
			}
			panel.recordList.setSelection(selection);
			if (end == panel.records.size()) {
				panel.moreButton.setVisibility(View.GONE);
			} else {
				panel.moreButton.setVisibility(View.VISIBLE);
			}
			break;
		default:
		}
	}
}
