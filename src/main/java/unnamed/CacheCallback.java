/*
 * Wraps a callback so that a successful event's data Vector is stored in CacheLoader before the
 * wrapped callback sees the event; failed events pass through without being cached.
 */
package unnamed;

import java.util.Vector;

final class CacheCallback implements ResultCallback
{
	private final ResultCallback callback;

	CacheCallback(ResultCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public final void onResult(SdkEvent event)
	{
		if (event.success)
		{
			CacheLoader.setCache((Vector) event.data);
		}

		this.callback.onResult(event);
	}
}
