/*
 * Applies a balance message to the U point view. It stores arg1 as the view's balance and shows
 * it, hides the view's image when the balance is under 100, and saves the balance through
 * SdkPrefs.setUpointBalance.
 */
package cn.uc.gamesdk.charge;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.uc.gamesdk.R;

import unnamed.SdkPrefs;

/***************************************
 * 用以更新界面上的U点余额。
 * 使用消息码 -3。
 ***************************************/
final class UPointBalanceHandler extends Handler {
	final UPointChargeView pointView;


	UPointBalanceHandler(UPointChargeView pointView) {
		this.pointView = pointView;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case -3:
			TextView balanceTextView = (TextView)pointView.findViewById(R.id.upointbalance);
			pointView.balance = msg.arg1;
			if (balanceTextView != null) {
				balanceTextView.setText(String.valueOf(pointView.balance));
			}
			// Below 100, no amount in UPointAmountPicker's list is affordable. A balance of 99
			// hides the image, while 100 keeps it.
			if (pointView.balance < 100) {
				pointView.imageView.setVisibility(View.GONE);
			}
			// The balance is saved even when the text view is missing.
			SdkPrefs.setUpointBalance(pointView.context, pointView.balance);
			break;
		}
	}
}
