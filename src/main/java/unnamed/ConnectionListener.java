package unnamed;

/** What a MessageConnection reports while it sends and receives. */
public interface ConnectionListener {
    void onQueued();

    void onSent();

    void onReply(Packet packet);

    void complete(Packet packet);

    void reportError(Exception e, String where, String message);
}
