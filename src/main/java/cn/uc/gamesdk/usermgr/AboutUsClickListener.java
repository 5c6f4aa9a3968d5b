/*
 * Starts UserMgrActivity from the options view's own context, with the step extra set to 4 so the
 * user centre opens on its about page.
 */
package cn.uc.gamesdk.usermgr;

import android.content.Intent;
import android.view.View;

import cn.uc.gamesdk.activity.UserMgrActivity;

/**
 * Opens the user centre's about page (step 4) over the options.
 */
final class AboutUsClickListener implements View.OnClickListener
{
    final OptionsView owner;

    AboutUsClickListener(OptionsView optionsview)
    {
        owner = optionsview;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent(owner.getContext(), UserMgrActivity.class);
        // The same extra key is used by the other option listeners; only the step number differs.
        intent.putExtra("cn.uc.gamesdk.UserMgrStep", 4);
        owner.getContext().startActivity(intent);
    }
}
