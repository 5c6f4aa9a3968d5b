/*
 * Validates and submits the feedback form. onClick reads the content and contact number fields and
 * stops with a toast if either check fails. Otherwise it shows the progress dialog and sends a
 * "system.feedback" request with the session id, content and contact on an AsyncRequestTask.
 * FeedbackRequestCallback receives the reply and closes the dialog.
 */
package cn.uc.gamesdk.usermgr;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.uc.gamesdk.R;

import unnamed.AsyncRequestTask;
import unnamed.FeedbackData;
import unnamed.InputValidator;
import unnamed.PayStatus;
import unnamed.RequestParams;
import unnamed.SdkConfig;
import unnamed.ServerUrl;

final class FeedbackSubmitClickListener implements View.OnClickListener
{
    final FeedbackView view;

    FeedbackSubmitClickListener(FeedbackView feedbackview)
    {
        super();
        view = feedbackview;
    }

    public final void onClick(View view1)
    {
        // getFieldText returns "" for a missing field, so validation always gets a string, never
        // null.
        String s = FeedbackView.getFieldText(view, R.id.feedbackcontent);
        String s2 = FeedbackView.getFieldText(view, R.id.feedbacknumber);
        PayStatus paystatus;
        PayStatus paystatus1;
        Context context;
        paystatus = InputValidator.checkContent(s);
        paystatus1 = InputValidator.checkPhoneNumber(s2);
        // Content is checked before the number, so only the first failure's message is shown.
        if (!paystatus.isSuccess())
        {
            Toast.makeText(view.context, paystatus.getMessage(), 0).show();
            return;
        }
        if (!paystatus1.isSuccess())
        {
            Toast.makeText(view.context, paystatus1.getMessage(), 0).show();
            return;
        }
        // The dialog exists before the request starts, so the callback's dismissal has something
        // to close.
        FeedbackView.showProgress(view);
        context = view.context;
        FeedbackRequestCallback feedbackrequestcallback = new FeedbackRequestCallback(this);
        RequestParams requestparams = new RequestParams(context, "system.feedback");
        FeedbackData feedbackdata = new FeedbackData();
        feedbackdata.setSid(SdkConfig.getInstance().getSidModel().getSid());
        feedbackdata.setFeedback(s);
        feedbackdata.setContact(s2);
        requestparams.setData(feedbackdata);
        // 0x135 is 309, the same value PayHistoryView passes for its order query.
        AsyncRequestTask asyncrequesttask = new AsyncRequestTask(context, feedbackrequestcallback, 0x135);
        Object aobj[] = new Object[2];
        // Which URL is used depends on whether the SDK reports a logged-in state at submit time.
        aobj[0] = ServerUrl.getUrl(SdkConfig.getInstance().isLoggedIn(), context);
        aobj[1] = requestparams;
        asyncrequesttask.execute(aobj);
    }
}
