/*
 * Runnable that makes the view itself the activity's whole content, without the content frame,
 * then records it as the current content and focuses it.
 */
package com.ea.android.eadroid.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a native form as the activity's whole content.
 */
final class SetFormContentViewTask implements Runnable
{
    private final EaActivity activity;
    private final View view;

    SetFormContentViewTask(EaActivity activity, View view)
    {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run()
    {
        // Detached first, because a view that still has a parent cannot be set as content.
        if (this.view.getParent() != null)
        {
            ((ViewGroup) this.view.getParent()).removeView(this.view);
        }
        this.activity.setContentView(this.view);
        this.activity.contentView = this.view;
        this.view.requestFocus();
    }
}
