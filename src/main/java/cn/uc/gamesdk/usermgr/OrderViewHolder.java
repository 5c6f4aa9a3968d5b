/*
 * Holds the views of one order row so OrderListAdapter can refill a recycled row without looking
 * them up again.
 */
package cn.uc.gamesdk.usermgr;

import android.widget.LinearLayout;
import android.widget.TextView;

final class OrderViewHolder {
	public TextView orderId;
	public TextView payWay;
	public TextView payAmount;
	public TextView orderDate;
	public TextView orderStatus;
	public LinearLayout chargeTimeLayout;
}
