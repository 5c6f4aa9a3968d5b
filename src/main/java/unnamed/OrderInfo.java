/*
 * Plain mutable holder for the identifiers, contact and status values of one order, with a setter
 * and a getter per field. Nothing is validated or derived: each setter stores its argument
 * unchanged, so nulls and any numbers pass through. A getter called before its setter returns null
 * for strings and 0 for the int and long fields.
 */
package unnamed;

public final class OrderInfo {
    private String orderNo;

    private String userId;

    private int payType;

    private String phone;

    private int status;

    private String callbackInfo;

    private String appId;

    private String cpId;

    private String productId;

    /**
     * The unit of the timestamp is up to the caller, since this class neither reads nor compares
     * it.
     */
    private long timestamp;

    public final void setOrderNo(String orderNo_) {
        this.orderNo = orderNo_;
    }

    public final void setUserId(String userId_) {
        this.userId = userId_;
    }

    public final void setPayType(int type) {
        this.payType = type;
    }

    public final void setPhone(String phone_) {
        this.phone = phone_;
    }

    public final void setStatus(int status_) {
        this.status = status_;
    }

    public final void setCallbackInfo(String callbackInfo_) {
        this.callbackInfo = callbackInfo_;
    }

    public final void setAppId(String appId_) {
        this.appId = appId_;
    }

    public final void setCpId(String cpId_) {
        this.cpId = cpId_;
    }

    public final void setProductId(String productId_) {
        this.productId = productId_;
    }

    public final void setTimestamp(long ts) {
        this.timestamp = ts;
    }

    public final String getOrderNo() {
        return this.orderNo;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final int getPayType() {
        return this.payType;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getCallbackInfo() {
        return this.callbackInfo;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getCpId() {
        return this.cpId;
    }

    public final String getProductId() {
        return this.productId;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

}
