/*
 * Extends PayResult with the pay URL from an order response; PayHandler sets it, and
 * resolveNetwork reads it back.
 */
package unnamed;

import android.content.Context;

public final class PayOrderResult extends PayResult {
	private String payUrl;

	public PayOrderResult(int errorCode, String resultMessage, Context context) {
		super(errorCode, resultMessage, context);
	}

	public final String resolveNetwork(){
		return payUrl;
	}
	
	public final void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
}
