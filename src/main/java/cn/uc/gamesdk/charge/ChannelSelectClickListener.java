/*
 * Click handler for channel rows that ChargeChannelAdapter does not route to a numbered step: it
 * reopens PayActivity at page index 1, passing the payment info and the tapped row's position,
 * then finishes the current activity.
 */
package cn.uc.gamesdk.charge;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.activity.PayActivity;

import unnamed.PageInfo;

final class ChannelSelectClickListener implements View.OnClickListener
{
    final ChargeChannelAdapter adapter;

    ChannelSelectClickListener(ChargeChannelAdapter chargechanneladapter)
    {
        super();
        adapter = chargechanneladapter;
    }

    public final void onClick(View view)
    {
        // The tag is the row position that ChargeChannelAdapter.getView stored, so i indexes the
        // adapter's list; it is not a channel id.
        int i = Integer.parseInt(view.getTag(R.id.chargeChannelClickArea).toString());
        Intent intent = new Intent(adapter.context, PayActivity.class);
        PageInfo pageinfo = new PageInfo();
        pageinfo.setPageIndex(1);
        pageinfo.setPageSize(0);
        intent.putExtra("cn.uc.gamesdk.chargestep", pageinfo);
        intent.putExtra("cn.uc.gamesdk.paymentinfo", adapter.owner.paymentInfo);
        intent.putExtra("cn.uc.gamesdk.chargechannelmodel", i);
        adapter.owner.context.startActivity(intent);
        ((Activity)adapter.owner.context).finish();
    }
}
