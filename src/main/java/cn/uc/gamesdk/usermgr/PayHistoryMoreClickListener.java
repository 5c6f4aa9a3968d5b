package cn.uc.gamesdk.usermgr;

import android.os.Message;
import android.view.View;

/**
 * "More" under the pay history: shows the next 25 of the loaded records.
 */
final class PayHistoryMoreClickListener implements View.OnClickListener
{
    final PayHistoryView panel;

    PayHistoryMoreClickListener(PayHistoryView payhistoryview)
    {
        panel = payhistoryview;
    }

    public final void onClick(View view)
    {
        panel.page++;
        Message msg = new Message();
        msg.what = -2;
        msg.arg1 = panel.page;
        panel.handler.sendMessage(msg);
    }
}
