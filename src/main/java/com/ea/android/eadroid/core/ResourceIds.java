/*
 * Keeps one shared instance holding the activity's resources, made by create and dropped by
 * release. Separately, it finds the raw device properties that match the screen by scanning the
 * generated R.raw fields through reflection.
 */
package com.ea.android.eadroid.core;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

import cn.uc.gamesdk.R;

/**
 * Picks the application's resources for this screen.
 */
final class ResourceIds
{
    static ResourceIds instance;

    private Resources resources;

    private ResourceIds(Activity activity)
    {
        this.resources = activity.getResources();
    }

    static ResourceIds create(Activity activity)
    {
        instance = new ResourceIds(activity);
        return instance;
    }

    /**
     * The raw device properties made for this screen's size (landscape), named
     * device&lt;width&gt;x&lt;height&gt;_&lt;kind&gt;; 0 when there is none.
     */
    static int getDevicePropertiesId(Activity activity)
    {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The larger side comes first, so both orientations give one name: a 480x800 portrait
        // screen looks for names starting device800x480_.
        String prefix = "device" + Math.max(metrics.widthPixels, metrics.heightPixels) + "x"
                + Math.min(metrics.widthPixels, metrics.heightPixels) + "_";
        // The first matching field wins, and getFields returns fields in no particular order.
        for (Field field : R.raw.class.getFields())
        {
            if (field.getName().startsWith(prefix))
            {
                try
                {
                    return field.getInt(null);
                }
                catch (IllegalAccessException e)
                {
                    // An unreadable field is skipped and the scan goes on.
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    void release()
    {
        this.resources = null;
        instance = null;
    }
}
