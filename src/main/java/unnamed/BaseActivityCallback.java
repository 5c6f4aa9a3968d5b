/*
 * Lifecycle callback bound to a BaseActivity. start forwards to the owner's onStart. stop calls
 * onStop only the first time, using the owner's initialized flag as a once-only guard; the
 * constructor resets that flag to false. A listener can be stored, and stop drops it.
 */
package unnamed;

final class BaseActivityCallback extends LifecycleCallback
{
    public BaseActivityCallback(BaseActivity baseActivity)
    {
        super(baseActivity);
        baseActivity.initialized = false;
    }

    private LifecycleListener listener;

    @Override
    public final void start()
    {
        ((BaseActivity) super.owner).onStart();
    }

    @Override
    public final void stop(boolean deleted)
    {
        // The flag is set before onStop runs, so a second stop call skips the hook, even one made
        // from inside onStop.
        if (!((BaseActivity) super.owner).initialized)
        {
            ((BaseActivity) super.owner).initialized = true;
            ((BaseActivity) super.owner).onStop();
        }

        if (this.listener != null)
        {
            this.listener = null;
        }
    }

    @Override
    public final void setListener(LifecycleListener listener)
    {
        this.listener = listener;
    }
}
