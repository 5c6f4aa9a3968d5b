package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The game's TCP connection to "host:port": frames go out as MessageConnection.writeMessage
 * writes them and come back in the same form. A reader thread takes them in; replies to resource
 * requests (packets with a model) are dispatched at once, the others in order by a dispatcher
 * thread, so that a handler waiting for resources (Board.load) does not hold them up.
 */
public class SocketConnection extends MessageConnection {
    private Socket socket;
    private final Vector incoming = new Vector();
    private final Hashtable resourceRequests = new Hashtable();

    /**
     * Reads one frame and makes its packet: the magic number, the length, the payload with the
     * XOR step undone. Frames from the server carry no header.
     */
    public static Packet readMessage(DataInputStream in) throws IOException {
        int magic = in.readInt();
        if (magic != 1051311605) {
            throw new IOException("bad frame " + magic);
        }
        int len = in.readInt();
        if (len < 0) {
            throw new IOException("bad length " + len);
        }
        byte[] b = new byte[len];
        in.readFully(b);
        return new Packet(xorBytes(b, key, 1));
    }

    private boolean open() {
        try {
            int colon = address.lastIndexOf(':');
            socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
            final Socket s = socket;
            final DataInputStream in = new DataInputStream(s.getInputStream());
            input = in;
            output = new DataOutputStream(s.getOutputStream());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    receive(s, in);
                }
            }, "receive " + name).start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handleIncoming(s);
                }
            }, "dispatch " + name).start();
            return true;
        } catch (Exception e) {
            Log.warn("connect " + address, e);
            return false;
        }
    }

    /** Reads the frames of socket s until it closes; a loss while s is in use is reported. */
    private void receive(Socket s, DataInputStream in) {
        try {
            while (running && s == socket) {
                Packet p = readMessage(in);
                if (p.channel == null) {
                    p.channel = handler;
                }
                if (resourceRequests.remove(new Integer(p.id)) != null) {
                    notifyReply(p);
                    dispatch(p);
                } else {
                    synchronized (incoming) {
                        incoming.addElement(p);
                        incoming.notify();
                    }
                }
            }
        } catch (IOException e) {
            if (running && s == socket) {
                Log.warn(name + " lost", e);
                handleConnectFailure();
            }
        }
        synchronized (incoming) {
            incoming.notify();
        }
    }

    /** Dispatches what socket s brought, in order, while s is in use. */
    private void handleIncoming(Socket s) {
        while (true) {
            Packet p;
            synchronized (incoming) {
                while (incoming.isEmpty()) {
                    if (!running || s != socket) {
                        return;
                    }
                    try {
                        incoming.wait(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                p = (Packet) incoming.elementAt(0);
                incoming.removeElementAt(0);
            }
            notifyReply(p);
            dispatch(p);
        }
    }

    @Override
    public void run() {
        if (socket == null && !open()) {
            handleConnectFailure();
            return;
        }
        super.run();
    }

    @Override
    protected Packet transmit(Packet packet) {
        Packet[] members = packet.channel.flush();
        for (int i = 0; i < (members == null ? 1 : members.length); i++) {
            Packet p = members == null ? packet : members[i];
            if (p.model != null) {
                resourceRequests.put(new Integer(p.id), p);
            }
        }
        super.transmit(packet);
        try {
            synchronized (lock) {
                writeMessage(packet);
                output.flush();
            }
        } catch (IOException e) {
            Log.warn(name + " send", e);
            handleConnectFailure();
        }
        return null;
    }

    @Override
    protected void onClose() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
        socket = null;
        // What the closed socket brought and was not dispatched yet goes with it.
        synchronized (incoming) {
            incoming.removeAllElements();
        }
    }
}
