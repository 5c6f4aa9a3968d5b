/*
 * Starts UserMgrActivity from the options view's own context, with the step extra set to 1 so the
 * user centre opens on its change-password page.
 */
package cn.uc.gamesdk.usermgr;

import android.content.Intent;
import android.view.View;

import cn.uc.gamesdk.activity.UserMgrActivity;

/**
 * Opens the user centre's change-password page (step 1) over the options.
 */
final class UpdatePwdClickListener implements View.OnClickListener
{
    final OptionsView owner;

    UpdatePwdClickListener(OptionsView optionsview)
    {
        owner = optionsview;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent(owner.getContext(), UserMgrActivity.class);
        // The same extra key is used by the other option listeners; only the step number differs.
        intent.putExtra("cn.uc.gamesdk.UserMgrStep", 1);
        owner.getContext().startActivity(intent);
    }
}
