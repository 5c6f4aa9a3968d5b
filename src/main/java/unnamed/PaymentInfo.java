/*
 * Plain data holder for one payment entry; status starts at 0.
 */
package unnamed;

public final class PaymentInfo
{
	public String title;
	public String subject;
	public String content;
	public String detail;
	public String remark;
	public long time;
	public int status = 0;
}
