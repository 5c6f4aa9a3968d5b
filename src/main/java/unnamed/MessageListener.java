package unnamed;

/**
 * Takes incoming packets: onSend gets the server's own messages (types 0 and -10), onReceive
 * the others. Each returns true when it handled the packet.
 */
public interface MessageListener extends Receiver {
    boolean onSend(Packet packet);
}
