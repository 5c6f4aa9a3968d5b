/*
 * Starts UserMgrActivity from the options view's own context, with the step extra set to 2 so the
 * user centre opens on its pay history.
 */
package cn.uc.gamesdk.usermgr;

import android.content.Intent;
import android.view.View;

import cn.uc.gamesdk.activity.UserMgrActivity;

/**
 * Opens the user centre's pay-history page (step 2) over the options.
 */
final class PayHistoryClickListener implements View.OnClickListener
{
    final OptionsView owner;

    PayHistoryClickListener(OptionsView optionsview)
    {
        owner = optionsview;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent(owner.getContext(), UserMgrActivity.class);
        // The same extra key is used by the other option listeners; only the step number differs.
        intent.putExtra("cn.uc.gamesdk.UserMgrStep", 2);
        owner.getContext().startActivity(intent);
    }
}
