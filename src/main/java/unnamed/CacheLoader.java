/*
 * Serves the pay-way list from a static cache when one is present, and otherwise requests it
 * through PayApi, caching the result via CacheCallback on success. A null cache means it has not
 * been loaded yet.
 */
package unnamed;

import java.util.Vector;

public final class CacheLoader
{
	private static Vector cache = null;

	static void setCache(Vector cache)
	{
		CacheLoader.cache = cache;
	}

	public static void load(ResultCallback callback)
	{
		if (cache != null)
		{
			callback.onResult(new SdkEvent(true, "", 0, cache));
		}
		else
		{
			PayApi.requestPayWays("", new CacheCallback(callback));
		}
	}
}
