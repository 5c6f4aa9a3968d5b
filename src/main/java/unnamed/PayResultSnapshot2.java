package unnamed;

import java.io.Serializable;

/**
 * 支付结果快照。可序列化保存。
 */
public class PayResultSnapshot2 implements Serializable {

    /**
     * 支付结果码。
     */

    private int resultCode;

    /**
     * 支付流程状态码。
     */

    private int code;

    /**
     * 状态码消息。
     */

    private String message;

    /**
     * Copies resultCode, code and message once. resultMessage and the success flag are not kept,
     * and later changes to the result are not seen.
     */
    public PayResultSnapshot2(PayResult result) {
        this.resultCode = result.getResultCode();
        this.code = result.getCode();
        this.message = result.getMessage();
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }
}
