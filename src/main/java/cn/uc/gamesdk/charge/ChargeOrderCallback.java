/*
 * Handles the reply to a charge order request made from a BaseChargeView. parseResponse turns the
 * body into a PayResult. On code -1 it copies the result message into the owner's chargeOrder, and
 * on code -3 it asks PayActivity to launch login. onSuccess opens PayActivity at page index 2 with
 * the order, the payment info and a snapshot of the result, then dismisses dialog 6 and finishes
 * the current activity. onFailure shows the status message and dismisses dialog 6.
 */
package cn.uc.gamesdk.charge;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.uc.gamesdk.activity.PayActivity;

import unnamed.PageInfo;
import unnamed.PayCallback;
import unnamed.PayHandler;
import unnamed.PayResult;
import unnamed.PayResultSnapshot2;
import unnamed.StatusInfo;

final class ChargeOrderCallback implements PayCallback
{
    final BaseChargeView owner;

    ChargeOrderCallback(BaseChargeView basechargeview)
    {
        super();
        owner = basechargeview;
    }

    @Override
    public final StatusInfo parseResponse(int i, String s)
    {
        PayResult payresult = PayHandler.handlePayResponse(s, owner.context);
        if (payresult.getCode() == -1)
        {
            // The message set here goes out with chargeOrder in the intent if onSuccess runs
            // afterwards.
            owner.chargeOrder.setResultMessage(payresult.getResultMessage());
        }
        // The -3 branch requires owner.context to be a PayActivity; the PayResult is returned
        // either way.
        if (payresult.getCode() == -3)
        {
            ((PayActivity)owner.context).launchLogin();
        }
        return payresult;
    }

    @Override
    public final void onSuccess(int i, StatusInfo statusinfo)
    {
        Intent intent = new Intent(owner.context, PayActivity.class);
        intent.putExtra("cn.uc.gamesdk.charge.orderinfo", owner.chargeOrder);
        PageInfo pageinfo = new PageInfo();
        pageinfo.setPageIndex(2);
        pageinfo.setPageSize(5);
        intent.putExtra("cn.uc.gamesdk.chargestep", pageinfo);
        intent.putExtra("cn.uc.gamesdk.paymentinfo", owner.paymentInfo);
        // The cast assumes the StatusInfo passed to onSuccess is the PayResult that parseResponse
        // returned.
        intent.putExtra("cn.uc.gamesdk.chargeresponse.message", new PayResultSnapshot2((PayResult)statusinfo));
        ((Activity)owner.context).startActivity(intent);
        ((Activity)owner.context).dismissDialog(6);
        ((Activity)owner.context).finish();
    }

    @Override
    public final void onFailure(int i, StatusInfo statusinfo)
    {
        Toast.makeText(owner.context, statusinfo.getMessage(), 0).show();
        ((Activity)owner.context).dismissDialog(6);
    }
}
