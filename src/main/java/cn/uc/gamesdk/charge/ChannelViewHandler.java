package cn.uc.gamesdk.charge;

import android.os.Handler;
import android.os.Message;

/**
 * ChannelQueryListener posts message -6 here once the pay ways are loaded; the list is then drawn.
 */
final class ChannelViewHandler extends Handler {
	final ChargeChannelView owner;

	ChannelViewHandler(ChargeChannelView owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == -6) {
			owner.refreshChannels();
		}
	}
}
