/*
 * Deletes one saved login account when its row's delete icon is tapped, then brings the login form
 * and dropdown in line with the accounts that remain.
 */
package cn.uc.gamesdk.activity;

import android.view.View;
import android.widget.Toast;

import cn.uc.gamesdk.R;

import unnamed.PayOrder;

final class HistoryDeleteListener implements View.OnClickListener {
	final UserListAdapter adapter;

	HistoryDeleteListener(UserListAdapter userListAdapter) {
		this.adapter = userListAdapter;
	}

	@Override
	public void onClick(View v) {
		// The row position comes from the tag that UserListAdapter.getView set under
		// R.id.delbtnevent.
		int pos = Integer.parseInt(v.getTag(R.id.delbtnevent).toString());
		// The name is read before removal, because afterwards the same position may hold another
		// account or none.
		String clearedUserName = ((PayOrder)adapter.activity.accountStore.getAccounts().get(pos)).getOrderNo();
		if(adapter.activity.accountStore.removeAccount(((PayOrder)adapter.activity.accountStore.getAccounts().get(pos)).getOrderNo(), adapter.activity.getSelectedAccountType())){
			// Deleting the first entry while others remain fills both inputs from the new first
			// entry; deleting the last one clears them, unticks auto-login and hides the dropdown
			// arrow.
			if ((pos == 0) && (adapter.activity.accountStore.getAccounts().size() > 0)) {
				adapter.activity.pwdInput.setText(((PayOrder)adapter.activity.accountStore.getAccounts().get(0)).getUserId());
				adapter.activity.userInput.setText(((PayOrder)adapter.activity.accountStore.getAccounts().get(0)).getOrderNo());
			}
			if (adapter.activity.accountStore.getAccounts().size() == 0) {
				adapter.activity.pwdInput.setText("");
				adapter.activity.userInput.setText("");
				adapter.activity.autoLoginBox.setChecked(false);
				adapter.activity.accountArrow.setVisibility(View.GONE);
			}
			
			Toast.makeText(adapter.activity.getApplicationContext(),
					"登录历史 " + clearedUserName + " 已清除", Toast.LENGTH_SHORT).show();
			adapter.activity.accountListView.setVisibility(View.GONE);
			adapter.activity.accountAdapter.notifyDataSetChanged();
		}
	}

}
