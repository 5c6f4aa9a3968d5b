package unnamed;

import java.io.Serializable;

/**
 * The order of one charge: the charge views fill it, the result page shows it and hands it to the
 * game's listener with code 0.
 */
public final class ChargeOrder implements Serializable {
    private float amount;
    private int payWay;
    private String channelName;
    private String orderId;
    private String resultMessage;

    public final float getAmount() {
        return this.amount;
    }

    public final void setAmount(float amount) {
        this.amount = amount;
    }

    public final int getPayWay() {
        return this.payWay;
    }

    public final void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public final String getChannelName() {
        return this.channelName;
    }

    public final void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public final String getResultMessage() {
        return this.resultMessage;
    }

    public final void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
