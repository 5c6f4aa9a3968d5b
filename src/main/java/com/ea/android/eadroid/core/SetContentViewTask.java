/*
 * Runnable that puts a view into the activity's shared content frame, so switching views only
 * swaps the frame's child. It then records the view as the activity's current content and gives it
 * focus.
 */
package com.ea.android.eadroid.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a view inside the activity's black content frame.
 */
final class SetContentViewTask implements Runnable
{
    private final EaActivity activity;
    private final View view;

    SetContentViewTask(EaActivity activity, View view)
    {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run()
    {
        if (this.view.getParent() != this.activity.contentFrame)
        {
            // A view can have only one parent, so it is taken out of any other group before it is
            // added.
            if (this.view.getParent() != null)
            {
                ((ViewGroup) this.view.getParent()).removeView(this.view);
            }
            this.activity.contentFrame.removeAllViews();
            this.activity.contentFrame.addView(this.view);
        }
        if (this.activity.contentFrame.getParent() == null)
        {
            this.activity.setContentView(this.activity.contentFrame);
        }
        this.activity.contentView = this.view;
        this.view.requestFocus();
    }
}
