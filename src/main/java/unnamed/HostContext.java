package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * The host activity and the handler of its main looper.
 */
public interface HostContext extends ContextHolder
{
    Activity getActivity();

    Handler getHandler();

    @Override
    default Context getContext()
    {
        return getActivity();
    }
}
