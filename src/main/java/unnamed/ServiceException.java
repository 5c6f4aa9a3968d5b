package unnamed;

/**
 * Root of this package's checked service exceptions.
 */
public class ServiceException extends Exception 
{
	/* Create a fresh exception instance.	*/
	public ServiceException() {}
	/* Create a fresh exception instance.	*/
	public ServiceException (String exceptionType) {super (exceptionType);}
}
