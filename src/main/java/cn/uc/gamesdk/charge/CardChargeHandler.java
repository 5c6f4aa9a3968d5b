package cn.uc.gamesdk.charge;

import android.os.Handler;
import android.os.Message;

/**
 * CardChargeCallback posts message -2 with the channel index in arg1 once the card detail is
 * loaded; the card form is then shown.
 */
final class CardChargeHandler extends Handler {
	final CardChargeView owner;

	CardChargeHandler(CardChargeView owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == -2) {
			owner.showChannel(msg.arg1);
		}
	}
}
