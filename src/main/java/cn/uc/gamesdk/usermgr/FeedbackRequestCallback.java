/*
 * Handles the reply to a feedback submission. parseResponse converts the body through
 * InputValidator.fromResponse and already dismisses the progress dialog. onSuccess shows a
 * confirmation dialog whose button closes the activity, and onFailure shows the status message as
 * a toast; both dismiss the dialog again.
 */
package cn.uc.gamesdk.usermgr;

import android.widget.Toast;

import unnamed.AlertDialog2;
import unnamed.InputValidator;
import unnamed.PayCallback;
import unnamed.PayStatus;
import unnamed.StatusInfo;

final class FeedbackRequestCallback implements PayCallback
{
    final FeedbackSubmitClickListener owner;

    FeedbackRequestCallback(FeedbackSubmitClickListener feedbacksubmitclicklistener)
    {
        super();
        owner = feedbacksubmitclicklistener;
    }

    @Override
    public final StatusInfo parseResponse(int i, String s)
    {
        PayStatus paystatus = InputValidator.fromResponse(s, owner.view.context);
        // Dismissing here closes the dialog before either outcome callback runs.
        FeedbackView.dismissProgress(owner.view);
        return paystatus;
    }

    @Override
    public final void onSuccess(int i, StatusInfo statusinfo)
    {
        FeedbackView.dismissProgress(owner.view);
        AlertDialog2 alertdialog2 = new AlertDialog2(owner.view.context, "\u63d0\u4ea4\u6210\u529f", "\u63d0\u4ea4\u6210\u529f\uFF01\u611F\u8C22\u60A8\u5BF9Nova\u7684\u652F\u6301");
        // The listener gets this callback and the dialog, so it can dismiss the dialog and reach
        // the feedback view's context through owner.owner.
        alertdialog2.setNegativeButton("\u8FD4\u56DE", new FeedbackSuccessClickListener(this, alertdialog2));
        alertdialog2.show();
    }

    @Override
    public final void onFailure(int i, StatusInfo statusinfo)
    {
        FeedbackView.dismissProgress(owner.view);
        Toast.makeText(owner.view.getContext(), statusinfo.getMessage(), 0).show();
    }
}
