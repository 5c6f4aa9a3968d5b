/*
 * Password change screen. The constructor inflates the form, builds an AccountManager, shows the
 * account label and wires the update button to ChangePasswordClickListener. When the store reports
 * the timestamp string as a pending account, it also fills the oldpwd field with
 * SdkConfig.getNotifyUrl(). Static helpers let listeners read fields and manage the single
 * progress dialog.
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

import unnamed.AccountManager;
import unnamed.LoadingDialog;
import unnamed.SdkConfig;

public class UpdatePwdView extends LinearLayout
{
    Context context;
    LoadingDialog progressDialog;
    AccountManager accountStore;
    private String tag = "UpdatePwdView";

    public UpdatePwdView(Context context1)
    {
        super(context1);
        context = context1;
        LayoutInflater layoutinflater = LayoutInflater.from(context1);
        layoutinflater.inflate(R.layout.uc_usermgr_updatepwd, this, true);
        // Built with the same second argument, 0, that OptionsView passes.
        accountStore = new AccountManager(context, Integer.valueOf(0).intValue());
        TextView textview = (TextView)findViewById(R.id.accountname);
        // Label rule: short name "abc" with timestamp 42 shows "abc(42)"; a null or empty short
        // name shows "42".
        if(SdkConfig.getInstance().getShortName() != null &&
        	 SdkConfig.getInstance().getShortName().length() != 0) {
        	 SdkConfig sdkconfig2 = SdkConfig.getInstance();
        	 String s1 = sdkconfig2.getShortName();
        	 SdkConfig sdkconfig3 = SdkConfig.getInstance();
        	 long l1 = sdkconfig3.getTimestamp();
        	 String s2 = String.valueOf(l1);
        	 String s = s1 + "(" + s2 + ")";
        	 textview.setText(s);
        } else {
        	 SdkConfig sdkconfig5 = SdkConfig.getInstance();
        	 long l2 = sdkconfig5.getTimestamp();
        	 String s3 = String.valueOf(l2);
        	 textview.setText(s3);
        }
        Button button = (Button)findViewById(R.id.buttonUpdatePwd);
        button.setOnClickListener(new ChangePasswordClickListener(this));
        SdkConfig sdkconfig6 = SdkConfig.getInstance();
        long l3 = sdkconfig6.getTimestamp();
        String s4 = String.valueOf(l3);
        // Keyed by the timestamp as a string, not by the SDK URL that the auto-login flag uses.
        boolean flag = accountStore.isPendingAccount(s4);
        if (flag)
        {
            int i = R.id.oldpwd;
            SdkConfig sdkconfig7 = SdkConfig.getInstance();
            String s5 = sdkconfig7.getNotifyUrl();
            EditText edittext = (EditText)findViewById(i);
            // A missing oldpwd field is skipped silently, leaving the form without a pre-filled
            // value.
            if (edittext != null)
            {
                edittext.setText(s5);
            }
        }
    }

    public UpdatePwdView(Context context1, AttributeSet attributeset)
    {
        // The attribute set is discarded, so this builds the same form as the context-only
        // constructor.
        this(context1);
    }

    /**
     * Returns "" for a missing field, so callers never receive null.
     */
    static String getFieldText(UpdatePwdView updatepwdview, int i)
    {
        EditText edittext = (EditText)updatepwdview.findViewById(i);
        return edittext != null ? edittext.getText().toString() : "";
    }

    /**
     * Each call dismisses any earlier dialog, then creates a new one and replaces the reference.
     */
    static void showProgress(UpdatePwdView updatepwdview)
    {
        dismissProgress(updatepwdview);
        updatepwdview.progressDialog = new LoadingDialog(updatepwdview.getContext(), "\u66f4\u65b0\u4e2d....");
        updatepwdview.progressDialog.show();
    }

    static void dismissProgress(UpdatePwdView updatepwdview)
    {
        // The null check lets callbacks dismiss before any dialog has been shown.
        if (updatepwdview.progressDialog != null)
        {
            updatepwdview.progressDialog.dismiss();
        }
    }
}
