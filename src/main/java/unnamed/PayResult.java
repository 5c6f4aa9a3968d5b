/*
 * The constructors only pass through to PayStatus, so the one chosen decides whether the network
 * is checked. ApiCmwapTask sets resultCode to 0 or -1 alongside the status code.
 */
package unnamed;

import android.content.Context;

/**
 * 支付结果。在StatusInfo模型的基础上，增加了结果码和结果消息字段。
 */
public class PayResult extends PayStatus {
    private String resultMessage;
    /**
     * Starts at 0 until setResultCode is called.
     */
    private int resultCode;

    public PayResult(Context context) {
        super(context);
    }

    public PayResult(int code) {
        super(code);
    }

    public PayResult(int code, Context context) {
        super(code, context);
    }

    public PayResult(int code, String message, Context context) {
        super(code, message, context);
    }

    public final void setResultCode(int code) {
        this.resultCode = code;
    }

    public final void setResultMessage(String msg) {
        this.resultMessage = msg;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final String getResultMessage() {
        return this.resultMessage;
    }
}
