package unnamed;

import android.content.Context;

/**
 * Anything that can hand out an Android context.
 */
public interface ContextHolder
{
    Context getContext();
}
