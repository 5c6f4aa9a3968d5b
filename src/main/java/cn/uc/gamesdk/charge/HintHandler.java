/*
 * Copies AlipayChargeView's static hintMessage into the owner's hint view when it gets message -7.
 * This is the same work as updateHint, run on the thread whose looper was current when the handler
 * was built.
 */
package cn.uc.gamesdk.charge;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.uc.gamesdk.R;

/**
 * 在父对象的UI线程中更新提示语。
 */
final class HintHandler extends Handler {
	final AlipayChargeView owner;
    
	HintHandler(AlipayChargeView owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Other message codes are ignored.
		case -7:
			TextView hintTextView = (TextView) owner.findViewById(R.id.hintText);
			if (hintTextView != null) {
				hintTextView.setText(AlipayChargeView.hintMessage);
			}
			break;
		}
	}
}
