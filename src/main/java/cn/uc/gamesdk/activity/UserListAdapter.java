/*
 * Feeds the login activity's saved accounts into its dropdown list, one row per stored account,
 * showing each entry's getOrderNo value and wiring a delete icon to HistoryDeleteListener.
 */
package cn.uc.gamesdk.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.DisplayStyle;
import cn.uc.gamesdk.R;

import unnamed.PayOrder;

final class UserListAdapter extends BaseAdapter {
	final LoginActivity activity;

	private Context context;

	public UserListAdapter(LoginActivity loginActivity, Context context) {
		this.activity = loginActivity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return activity.accountStore.getAccounts().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View listview = convertView;
		// Row views are reused when possible; a fresh one is inflated from the dialog or
		// full-screen layout depending on uiStyle and gets a ViewHolder tag, so the text view is
		// looked up only once.
		if (listview == null) {
			if(activity.uiStyle.equals(DisplayStyle.DialogStyle))
				listview = LayoutInflater.from(this.context).inflate(R.layout.uc_listview_username, null);
			else listview = LayoutInflater.from(this.context).inflate(R.layout.uc_listview_usernamefull, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) listview.findViewById(R.id.textView1);
			listview.setTag(viewHolder);
		}
		
		ViewHolder holder = (ViewHolder) listview.getTag();
		holder.textView.setText(((PayOrder)activity.accountStore.getAccounts().get(position)).getOrderNo());
        
		ImageView div = (ImageView) listview.findViewById(R.id.imageDelView1);
		// The delete icon may be absent from the layout; when present it is tagged with the
		// current position, which HistoryDeleteListener parses back, and gets a new listener on
		// every bind.
		if (div != null) {
			div.setTag(R.id.delbtnevent, Integer.valueOf(position));
			div.setOnClickListener(new HistoryDeleteListener(this));
		}
	
		return listview;
	}

}
