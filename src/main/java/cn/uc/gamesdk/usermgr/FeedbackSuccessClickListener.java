/*
 * Ends the feedback flow: the confirmation dialog's button dismisses the dialog, then finishes the
 * activity that hosts the feedback view, reached through the callback and submit listener chain.
 */
package cn.uc.gamesdk.usermgr;

import android.app.Activity;
import android.view.View;

import unnamed.AlertDialog2;

final class FeedbackSuccessClickListener implements View.OnClickListener
{
    final FeedbackRequestCallback owner;
    final AlertDialog2 dialog;

    FeedbackSuccessClickListener(FeedbackRequestCallback feedbackrequestcallback, AlertDialog2 alertdialog2)
    {
        super();
        owner = feedbackrequestcallback;
        dialog = alertdialog2;
    }

    public final void onClick(View view)
    {
        dialog.dismiss();
        ((Activity)owner.owner.view.context).finish();
    }
}
