/*
 * Persists the auto-login checkbox. Each click stores the box's new checked state in the options
 * view's AccountManager, keyed by the SDK URL as a string.
 */
package cn.uc.gamesdk.usermgr;

import android.view.View;
import android.widget.CheckBox;

import unnamed.AccountManager;
import unnamed.SdkConfig;

final class AutoLoginCheckListener implements View.OnClickListener
{
    final OptionsView owner;
    final CheckBox box;

    AutoLoginCheckListener(OptionsView optionsview, CheckBox checkbox)
    {
        super();
        owner = optionsview;
        box = checkbox;
    }

    public final void onClick(View view)
    {
        AccountManager accountmanager = owner.accountStore;
        // String.valueOf turns a null URL into the key "null", the same conversion OptionsView
        // uses when it reads the flag, so reads and writes use one key.
        String s = String.valueOf(SdkConfig.getInstance().getSdkUrl());
        boolean flag = box.isChecked();
        accountmanager.setAutoLogin(s, flag);
    }
}
