package com.ea.android.eadroid.core;

import android.content.DialogInterface;

/**
 * Cancel in the exit dialog: the game goes on where it was paused.
 */
final class ExitCancelListener implements DialogInterface.OnClickListener
{
    private final EaActivity activity;

    ExitCancelListener(EaActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        this.activity.exiting = false;
        this.activity.plugins.resume();
    }
}
