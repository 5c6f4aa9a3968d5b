/*
 * Plain holder for a status code, message, data and extra text; status starts at -1 and the three
 * text fields at null.
 */
package unnamed;

public final class RequestParams2
{
	public int status = -1;

	public String message = null;

	public String data = null;

	public String extra = null;
}
