/*
 * Matches stored PayWayDetail records whose id equals the target id; any other RecordBean type
 * fails the cast.
 */
package unnamed;

final class IdMatcher implements RecordMatcher
{
	private final int targetId;

	IdMatcher(int targetId)
	{
		this.targetId = targetId;
	}

	@Override
	public final boolean handle(RecordBean item)
	{
		return ((PayWayDetail) item).id == this.targetId;
	}
}
