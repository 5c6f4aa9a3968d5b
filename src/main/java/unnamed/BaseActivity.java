/*
 * Abstract lifecycle base whose start and stop hooks are driven by a BaseActivityCallback created
 * with each instance. Static helpers forward engine start-up, resource opening and string lookup
 * to the PluginManager singleton. The initialized flag is shared with the callback, which uses it
 * to run onStop at most once.
 */
package unnamed;

import com.ea.android.eadroid.core.PluginManager;

public abstract class BaseActivity
{
    private LifecycleCallback callback = new BaseActivityCallback(this);

    boolean initialized;

    protected BaseActivity()
    {
    }

    protected abstract void onStart();

    protected abstract void onStop();

    public static void startEngine()
    {
        PluginManager.getInstance().initialize();
        PluginManager.getInstance().start();
    }

    public static boolean openResource(String path) throws NetworkException
    {
        return PluginManager.getInstance().openResource(path);
    }

    public final LifecycleCallback getCallback()
    {
        return this.callback;
    }

    public final String getString(String uri)
    {
        return PluginManager.getInstance().getString(uri);
    }
}
