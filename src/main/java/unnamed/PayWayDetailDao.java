/*
 * Looks up and replaces PayWayDetail records in the store named "PayWayDetail". Each call opens a
 * fresh RecordStore3, so the records are reloaded every time.
 */
package unnamed;

import java.util.Vector;

public final class PayWayDetailDao
{
	private static Logger2 log = Logger2.forTag("PayWayDetailDao");

	/**
	 * Returns the first record with the given id, or null when none matches or opening the store
	 * fails.
	 */
	public static PayWayDetail getById(int id)
	{
		PayWayDetail revBean = null;

		try
		{
			RecordStore3 store = new RecordStore3(new PayWayDetail(), "PayWayDetail");

			Vector query = store.query(new IdMatcher(id));

			if ((query != null) && (query.size() > 0))
			{
				revBean = (PayWayDetail) query.elementAt(0);
			}
		}
		catch (Exception e)
		{
			log.log(0, new StringBuffer("method=getById`err=").append(e.toString()).toString());
		}

		return revBean;
	}

	/**
	 * Removes the first stored record whose id matches the bean's id, then adds the bean, so each
	 * call replaces at most one record. Failures are only logged.
	 */
	public static void updateBean(PayWayDetail bean)
	{
		try
		{
			RecordStore3 store = new RecordStore3(new PayWayDetail(), "PayWayDetail");
			Vector query = store.query(new PayWayMatcher(bean));

			if ((query != null) && (query.size() > 0))
			{
				store.remove((PayWayDetail) query.elementAt(0));
			}

			store.add(bean);
		}
		catch (Exception e)
		{
			log.log(0, new StringBuffer("method=updateBean`err=").append(e.toString()).toString());
		}
	}
}
