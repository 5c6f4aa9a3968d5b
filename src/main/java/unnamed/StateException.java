/*
 * Checked service exception subtype, built with or without a message string.
 */
package unnamed;

public final class StateException extends ServiceException
{
	public StateException() {}
	public StateException(String exceptionType){super(exceptionType);}
}
