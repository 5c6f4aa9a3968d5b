/*
 * Checked service exception subtype that carries no message and has only a no-argument
 * constructor.
 */
package unnamed;

public final class AccessException extends ServiceException{
	public AccessException () {}	
}
