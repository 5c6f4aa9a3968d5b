package unnamed;

/**
 * A saved login account, one row of AccountTable or UserTable: orderNo is the user name, userId
 * the password, payType the auto-login flag, state the last login time, gameName the bound ucid,
 * amount the password-changed flag and code the row id.
 */
public final class PayOrder {
    private String orderNo;
    private String userId;
    private int payType;
    private int state;
    private String gameName;
    private int amount;
    private int code;
    private String notifyUrl;

    public String getOrderNo() {
        return this.orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPayType() {
        return this.payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getGameName() {
        return this.gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getAmount() {
        return this.amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
