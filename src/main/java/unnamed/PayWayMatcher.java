/*
 * Matches stored PayWayDetail records whose id equals the id of the given target record.
 */
package unnamed;

final class PayWayMatcher implements RecordMatcher
{
	private final PayWayDetail target;

	PayWayMatcher(PayWayDetail target)
	{
		this.target = target;
	}

	@Override
	public final boolean handle(RecordBean item)
	{
		return ((PayWayDetail) item).id == this.target.id;
	}
}
