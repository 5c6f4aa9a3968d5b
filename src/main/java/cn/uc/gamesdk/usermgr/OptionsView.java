/*
 * Account options screen. The constructor inflates the layout and wires four rows to the password,
 * pay history, feedback and about listeners. It then shows the account label and loads the
 * auto-login checkbox from an AccountManager keyed by the SDK URL. AutoLoginCheckListener writes
 * later changes back through the same accountStore.
 */
package cn.uc.gamesdk.usermgr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;

import unnamed.AccountManager;
import unnamed.SdkConfig;

public class OptionsView extends RelativeLayout
{
    /**
     * Package-visible so AutoLoginCheckListener can write the auto-login flag through the same
     * instance.
     */
    AccountManager accountStore;
    private Context context;

    public OptionsView(Context context1)
    {
        super(context1);
        context = context1;
        LayoutInflater layoutinflater = LayoutInflater.from(context1);
        layoutinflater.inflate(R.layout.uc_usermgr_options, this, true);
        RelativeLayout relativelayout = (RelativeLayout)findViewById(R.id.upPwd);
        relativelayout.setOnClickListener(new UpdatePwdClickListener(this));
        RelativeLayout relativelayout1 = (RelativeLayout)findViewById(R.id.payHistory);
        relativelayout1.setOnClickListener(new PayHistoryClickListener(this));
        RelativeLayout relativelayout2 = (RelativeLayout)findViewById(R.id.feedback);
        relativelayout2.setOnClickListener(new FeedbackClickListener(this));
        RelativeLayout relativelayout3 = (RelativeLayout)findViewById(R.id.aboutus);
        relativelayout3.setOnClickListener(new AboutUsClickListener(this));
        TextView textview = (TextView)findViewById(R.id.accountname);
        // With short name "abc" and timestamp 42 the label reads "abc(42)"; a null or empty short
        // name shows just "42".
        if(SdkConfig.getInstance().getShortName() != null &&
       		 SdkConfig.getInstance().getShortName().length() != 0) {
	       	 SdkConfig sdkconfig3 = SdkConfig.getInstance();
	       	 String s2 = sdkconfig3.getShortName();
	       	 SdkConfig sdkconfig4 = SdkConfig.getInstance();
	       	 long l2 = sdkconfig4.getTimestamp();
	       	 String s3 = String.valueOf(l2);
	       	 String s1 = s2 + "(" + s3 + ")";
	       	 textview.setText(s1);
        } else {
       		 SdkConfig sdkconfig6 = SdkConfig.getInstance();
       		 long l5 = sdkconfig6.getTimestamp();
       		 String s6 = String.valueOf(l5);
       		 textview.setText(s6);
        }
        // Built with the same second argument, 0, that UpdatePwdView passes.
        accountStore = new AccountManager(context, Integer.valueOf(0).intValue());
        CheckBox checkbox = (CheckBox)findViewById(R.id.checkBoxAutoLogin);
        SdkConfig sdkconfig7 = SdkConfig.getInstance();
        // String.valueOf makes the key identical to the one AutoLoginCheckListener writes,
        // including "null" for a null URL.
        String s7 = String.valueOf(sdkconfig7.getSdkUrl());
        boolean flag = accountStore.isAutoLoginAccount(s7);
        // The saved state is loaded before the listener is attached, and setChecked does not fire
        // an OnClickListener, so loading never writes the flag back.
        checkbox.setChecked(flag);
        checkbox.setOnClickListener(new AutoLoginCheckListener(this, checkbox));
    }

    public OptionsView(Context context1, AttributeSet attributeset)
    {
        this(context1);
    }
}
