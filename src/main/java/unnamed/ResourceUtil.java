/*
 * Finds a raw resource's id from its name, through the current activity.
 */
package unnamed;

import com.ea.android.eadroid.core.PluginManager;

/**
 * Looks up the application's resources by name.
 */
public final class ResourceUtil
{
    private ResourceUtil()
    {
    }

    public static int getRawResourceId(String name)
    {
        android.app.Activity activity = PluginManager.getActivity();
        // Looks the name up as a raw resource in the activity's own package; getIdentifier returns
        // 0 when none has that name.
        return activity.getResources().getIdentifier(name, "raw", activity.getPackageName());
    }
}
