/*
 * Holds the row text view that UserListAdapter caches as each row's tag.
 */
package cn.uc.gamesdk.activity;

import android.widget.TextView;

final class ViewHolder {
	public TextView textView;
}
