/*
 * Feeds the panel's current page of orders to the history list, one row per order. The row count
 * is the size of panel.items, which OrderHandler replaces as pages load before it calls
 * notifyDataSetChanged. Each row's text is taken from the order at the same position. Rows are
 * recycled, and an OrderViewHolder stored as the view's tag means the findViewById lookups run
 * only when a row is inflated. The charge-time row is hidden while the panel's query status is
 * "N".
 */
package cn.uc.gamesdk.usermgr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;

final class OrderListAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * The adapter keeps no copy of the orders; count and row contents are read from panel.items on
	 * every call.
	 */
	final PayHistoryView panel;
	
	public OrderListAdapter(PayHistoryView view, Context ctx) {
		panel = view;
		this.context = ctx;
	}

	@Override
	public final int getCount() {
		return panel.items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Rows are bound straight from panel.items, so no item object is returned.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the position in the current page.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		OrderViewHolder holder;
		// Inflation and holder setup happen only when there is no recycled row to reuse.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.uc_usermgr_payhistory_item, null);
			holder = new OrderViewHolder();
			holder.orderId = (TextView) view.findViewById(R.id.orderid);
			holder.payAmount = (TextView) view.findViewById(R.id.payamount);
			holder.orderStatus = (TextView) view.findViewById(R.id.orderstatus);
			holder.orderDate = (TextView) view.findViewById(R.id.orderdate);
			holder.payWay = (TextView) view.findViewById(R.id.payway);
			holder.chargeTimeLayout = (LinearLayout) view.findViewById(R.id.chargetimelinearlayout);
			view.setTag(holder);// 绑定ViewHolder对象
		} else {
			view = convertView;
			// A recycled row always carries the holder set when it was inflated.
			holder = (OrderViewHolder) view.getTag();// 取出ViewHolder对象
		}
		holder.orderId.setText(panel.items.get(position).getOrderId());// 设置号码
		holder.payAmount.setText(String.valueOf(panel.items.get(position).getAmount()) +  "元");
		holder.orderStatus.setText(panel.items.get(position).getOrderStatus());
		holder.orderDate.setText(panel.items.get(position).getPayNoteDt());
		holder.payWay.setText(panel.items.get(position).getPayWay());
		// queryStatus must be non-null by the time rows are drawn, because equals is called on it.
		if (panel.queryStatus.equals("N")) {
			holder.chargeTimeLayout.setVisibility(View.GONE);
		} else {
			holder.chargeTimeLayout.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
