/*
 * Click handler for a row whose channel id is 1021. It reopens PayActivity at page index 3 and
 * keeps the current step's page index in the page size. It hands over the payment info and
 * finishes the current activity.
 */
package cn.uc.gamesdk.charge;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.uc.gamesdk.activity.PayActivity;

import unnamed.PageInfo;

final class ChargeStepThreeClickListener implements View.OnClickListener
{
    final ChargeChannelAdapter adapter;

    ChargeStepThreeClickListener(ChargeChannelAdapter chargechanneladapter)
    {
        super();
        adapter = chargechanneladapter;
    }

    public final void onClick(View view)
    {
        PageInfo pageinfo = new PageInfo();
        // For example, a current page index of 1 produces index 3 with size 1.
        pageinfo.setPageSize(adapter.owner.chargeStep.getPageIndex());
        pageinfo.setPageIndex(3);
        // The Intent is built with the adapter's context but started from the owner's context,
        // which must be an Activity for the finish call below.
        Intent intent = new Intent(adapter.context, PayActivity.class);
        intent.putExtra("cn.uc.gamesdk.chargestep", pageinfo);
        intent.putExtra("cn.uc.gamesdk.paymentinfo", adapter.owner.paymentInfo);
        adapter.owner.context.startActivity(intent);
        ((Activity)adapter.owner.context).finish();
    }
}
