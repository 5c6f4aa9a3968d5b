/*
 * Stateless class; the byte constructor ignores its argument and delegates to the no-argument one.
 */
package unnamed;

public final class EmptyHolder
{
	public EmptyHolder()
	{
	}

	public EmptyHolder(byte flag)
	{
		this();
	}
}
