/*
 * Click handler for a row whose channel id is 201. It reopens PayActivity at page index 5 and
 * stores the current step's page index as the new page size. It passes the payment info along and
 * then finishes the current activity.
 */
package cn.uc.gamesdk.charge;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.uc.gamesdk.activity.PayActivity;

import unnamed.PageInfo;

final class ChargeStepFiveClickListener implements View.OnClickListener
{
    final ChargeChannelAdapter adapter;

    ChargeStepFiveClickListener(ChargeChannelAdapter chargechanneladapter)
    {
        super();
        adapter = chargechanneladapter;
    }

    public final void onClick(View view)
    {
        PageInfo pageinfo = new PageInfo();
        // The previous page index rides in the page size field; for example, coming from index 1
        // gives a PageInfo of index 5 and size 1.
        pageinfo.setPageSize(adapter.owner.chargeStep.getPageIndex());
        pageinfo.setPageIndex(5);
        Intent intent = new Intent(adapter.owner.context, PayActivity.class);
        intent.putExtra("cn.uc.gamesdk.chargestep", pageinfo);
        intent.putExtra("cn.uc.gamesdk.paymentinfo", adapter.owner.paymentInfo);
        adapter.owner.context.startActivity(intent);
        ((Activity)adapter.owner.context).finish();
    }
}
