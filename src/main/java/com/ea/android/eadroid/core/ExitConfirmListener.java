/*
 * Bound to the exit dialog's OK button; a click calls EaActivity.exit, where cancel instead
 * resumes the paused plugins.
 */
package com.ea.android.eadroid.core;

import android.content.DialogInterface;

/**
 * OK in the exit dialog: the game ends.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener
{
    private final EaActivity activity;

    ExitConfirmListener(EaActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.activity.exit();
    }
}
