package unnamed;

/**
 * A submitted recharge order, reported to the game.
 */
public final class Order {
    public String orderId;
    public int channelId;
    public String description;
    public int amount;
    public int status;
}
