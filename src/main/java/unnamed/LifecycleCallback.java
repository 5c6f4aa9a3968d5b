package unnamed;

/**
 * The peer through which the plug-in manager starts and stops an activity of the game.
 */
public abstract class LifecycleCallback
{
    protected final Object owner;

    protected LifecycleCallback(BaseActivity owner)
    {
        this.owner = owner;
    }

    public abstract void start();

    public abstract void stop(boolean deleted);

    public abstract void setListener(LifecycleListener listener);
}
