/*
 * Packet sink: onReceive takes a packet and answers with a boolean.
 */
package unnamed;

public interface Receiver {
    boolean onReceive(Packet packet);
}
