/*
 * Copies a PayOrderResult's pay URL through resolveNetwork at construction and exposes it through
 * getPayUrl.
 */
package unnamed;

public final class PayResultSnapshot extends PayResultSnapshot2
{
	public PayResultSnapshot(PayOrderResult payOrderResult)
	{
		super(payOrderResult);
		payUrl =  payOrderResult.resolveNetwork();
	}
	
	final public String getPayUrl()
	{
		return payUrl;
	}
	
	private String payUrl;
	
}
