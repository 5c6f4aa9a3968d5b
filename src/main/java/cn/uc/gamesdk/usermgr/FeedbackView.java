/*
 * Feedback form screen. The constructors inflate the form, show channel info when the SDK has
 * some, and wire the submit button to FeedbackSubmitClickListener; the three-argument form also
 * pre-fills the content and contact fields. Static helpers let package listeners read fields and
 * show or hide the one progress dialog kept in progressDialog.
 */
package cn.uc.gamesdk.usermgr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;

import unnamed.ChannelInfo;
import unnamed.LoadingDialog;
import unnamed.SdkConfig;

public class FeedbackView extends LinearLayout
{
    Context context;
    /**
     * Null until the first showProgress; dismissProgress closes the dialog but leaves the
     * reference set.
     */
    LoadingDialog progressDialog;

    private FeedbackView(Context context1)
    {
        super(context1);
        context = context1;
        LayoutInflater layoutinflater = LayoutInflater.from(context1);
        layoutinflater.inflate(R.layout.uc_usermgr_feedback, this, true);
        TextView textview = (TextView)findViewById(R.id.cpinfo);
        ChannelInfo channelinfo = SdkConfig.getInstance().getChannelInfo();
        // Without channel info the cpinfo text keeps whatever the layout defines.
        if (channelinfo != null)
        {
            textview.setText(channelinfo.getInfo());
        }
        Button button = (Button)findViewById(R.id.buttonFeedback);
        button.setOnClickListener(new FeedbackSubmitClickListener(this));
    }

    public FeedbackView(Context context1, AttributeSet attributeset)
    {
        // The attribute set is discarded; the form is built exactly as with the context-only
        // constructor.
        this(context1);
    }

    public FeedbackView(Context context1, String s, String s1)
    {
        this(context1);
        // setFieldText skips a field that is not in the layout, so a null or missing target does
        // not throw here.
        setFieldText(R.id.feedbackcontent, s);
        setFieldText(R.id.feedbacknumber, s1);
    }

    /**
     * Static and package-visible so the submit listener can read fields without the view exposing
     * its EditTexts.
     */
    static String getFieldText(FeedbackView feedbackview, int i)
    {
        EditText edittext = (EditText)feedbackview.findViewById(i);
        return edittext != null ? edittext.getText().toString() : "";
    }

    private void setFieldText(int i, String s)
    {
        EditText edittext = (EditText)findViewById(i);
        if (edittext != null)
        {
            edittext.setText(s);
        }
    }

    /**
     * Each call dismisses any earlier dialog, then creates a new one and replaces the reference.
     */
    static void showProgress(FeedbackView feedbackview)
    {
        dismissProgress(feedbackview);
        feedbackview.progressDialog = new LoadingDialog(feedbackview.getContext(), "\u63d0\u4ea4\u4e2d....");
        feedbackview.progressDialog.show();
    }

    static void dismissProgress(FeedbackView feedbackview)
    {
        // The null check lets callbacks dismiss safely even if no dialog was ever shown.
        if (feedbackview.progressDialog != null)
        {
            feedbackview.progressDialog.dismiss();
        }
    }
}
