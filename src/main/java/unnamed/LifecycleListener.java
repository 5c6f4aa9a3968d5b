package unnamed;

/**
 * Told by the display when the screen that it shows comes and goes.
 */
public interface LifecycleListener
{
}
