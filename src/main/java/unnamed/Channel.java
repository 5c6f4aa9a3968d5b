package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.ea.android.eadroid.core.PluginManager;

import java.util.Vector;

/**
 * The game's packet factory and dispatcher, one object (Channel.instance) that the handlers reach
 * as MainMIDlet.channel/gameTab, GameHandler.netSender, FindWaysController.sender and
 * ChatTaskBase.packetFactory. It numbers the packets it makes, sends them on its connection and
 * hands what arrives to the registered listeners, first one that takes it wins. It also hears
 * the connection's events and shows its errors. A batch packet carries a Channel of its own that
 * holds the batch's members (flush).
 */
public class Channel implements MessageListener, ConnectionListener {
    public static Channel instance = new Channel();

    public MessageConnection connection;
    /** Last value the server sent in a packet's seq. */
    public int timeout;
    private final Vector listeners = new Vector();
    private final Packet[] members;
    private int nextId;

    public Channel() {
        members = null;
    }

    Channel(Packet[] members) {
        this.members = members;
    }

    public final synchronized Packet createPacket(byte group, byte code) {
        Packet p = new Packet(group, code);
        p.id = ++nextId;
        p.channel = this;
        p.serverUrl = this;
        return p;
    }

    /** A new request with the template's group, code and listener. */
    public final Packet buildRequest(Packet template) {
        Packet p = createPacket((byte) (template.code >> 8), (byte) template.code);
        p.listener = template.listener;
        return p;
    }

    public final Packet newPacket(byte group, byte code) {
        return createPacket(group, code);
    }

    public final Packet newAction(byte group, byte code) {
        return createPacket(group, code);
    }

    public final Packet create(byte group, byte code) {
        return createPacket(group, code);
    }

    public final Packet newMessage(byte group, byte code) {
        return createPacket(group, code);
    }

    public final Packet createMessage(byte group, byte code) {
        return createPacket(group, code);
    }

    public final Packet begin(byte group, byte code) {
        return createPacket(group, code);
    }

    /** One packet carrying several, sent as a batch. */
    public final Packet fromArray(Packet[] packets) {
        Packet batch = createPacket((byte) 0, (byte) 0);
        batch.type = Packet.BATCH;
        batch.channel = new Channel(packets);
        return batch;
    }

    /** The members of a batch, or null for a single packet. */
    public final Packet[] flush() {
        return members;
    }

    public final void setTimeout(int seq) {
        timeout = seq;
    }

    public final void setConnection(MessageConnection connection) {
        this.connection = connection;
        connection.setHandler(this);
        connection.setListener(this);
    }

    public final void send(Packet packet) {
        if (connection == null) {
            Log.warn("not connected, dropped " + packet.describe());
            return;
        }
        connection.enqueue(packet);
    }

    public final void addListener(MessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public final void removeListener(MessageListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * A reply that carries a model (a resource that ResourceManager asked the server for) fills
     * it: [int length, the model's bytes], which are also kept in the record store. Other packets
     * go to the listeners.
     */
    @Override
    public boolean onSend(Packet packet) {
        if (packet.model != null) {
            try {
                byte[] bytes = new byte[packet.readInt()];
                packet.stream.readFully(bytes);
                ResourceManager.INSTANCE.saveToRms(packet.model.name, bytes);
                packet.model.fill(Picture.fromBytes(bytes));
            } catch (Exception e) {
                Log.error("resource " + packet.model.name, e);
            }
            return true;
        }
        for (int i = 0; i < listeners.size(); i++) {
            if (((MessageListener) listeners.elementAt(i)).onSend(packet)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onReceive(Packet packet) {
        for (int i = 0; i < listeners.size(); i++) {
            if (((MessageListener) listeners.elementAt(i)).onReceive(packet)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onQueued() {
    }

    @Override
    public void onSent() {
    }

    @Override
    public void onReply(Packet packet) {
    }

    @Override
    public void complete(Packet packet) {
    }

    /** Logs the error and shows its message on the screen. */
    @Override
    public void reportError(Exception e, String where, final String message) {
        Log.warn(where + " " + message, e);
        final Activity activity = PluginManager.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
