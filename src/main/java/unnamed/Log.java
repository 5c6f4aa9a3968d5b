/*
 * Static logging calls that forward to android.util.Log under a single tag, plus a registry of
 * Dispatcher modules used for state dumps. The variants without arguments log an empty message.
 * dump asks each registered dispatcher for its state through handleCommand(-2, null, null) and
 * writes the answers at debug level.
 */
package unnamed;

import java.util.Vector;

/**
 * The engine's log, written to the Android log under the tag "Engine". Modules that register
 * describe their state in a dump.
 */
public final class Log
{
    private static final String TAG = "Engine";
    private static final Log instance = new Log();

    /**
     * Filled by register and read only by dump.
     */
    private final Vector dispatchers = new Vector();
    private boolean dumping;

    private Log()
    {
    }

    public static Log getInstance()
    {
        return instance;
    }

    public final void register(Dispatcher dispatcher)
    {
        this.dispatchers.addElement(dispatcher);
    }

    public static void debug()
    {
        debug("");
    }

    public static void debug(String message)
    {
        android.util.Log.d(TAG, message);
    }

    public static void debug(String message, Throwable t)
    {
        android.util.Log.d(TAG, message, t);
    }

    public static void info()
    {
        info("");
    }

    public static void info(String message)
    {
        android.util.Log.i(TAG, message);
    }

    public static void warn(String message)
    {
        android.util.Log.w(TAG, message);
    }

    public static void warn(String message, Throwable t)
    {
        android.util.Log.w(TAG, message, t);
    }

    public static void error()
    {
        error("");
    }

    public static void error(String message)
    {
        android.util.Log.e(TAG, message);
    }

    public static void error(String message, Throwable t)
    {
        android.util.Log.e(TAG, message, t);
    }

    public static void fatal(String message, Throwable t)
    {
        android.util.Log.wtf(TAG, message, t);
    }

    /**
     * Writes the state of every registered module. A dump asked for while one is running (a
     * module's description may ask) is skipped.
     */
    public static void dump()
    {
        synchronized (instance)
        {
            // A dispatcher that calls dump from inside handleCommand re-enters this monitor on the
            // same thread, because Java locks are reentrant. It returns here instead of recursing.
            if (instance.dumping)
            {
                return;
            }
            instance.dumping = true;
            try
            {
                for (int i = 0; i < instance.dispatchers.size(); i++)
                {
                    // String.valueOf writes a null state as the text "null" instead of throwing.
                    debug(String.valueOf(((Dispatcher) instance.dispatchers.elementAt(i)).handleCommand(-2, null, null)));
                }
            }
            finally
            {
                // The flag is reset in finally, so an exception from one dispatcher cannot block
                // all later dumps. That exception still propagates and skips the dispatchers after
                // it.
                instance.dumping = false;
            }
        }
    }
}
