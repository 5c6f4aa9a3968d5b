package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * One game message, also known to the handlers as DataMessage. On the wire (the payload of a
 * MessageConnection frame) it is: byte type, short code, byte flags, int id, int seq, then the
 * body. The code is the message's (group << 8) | code, which a reply keeps from its request and
 * handlers switch on (getType). The type is the kind: 0 for the server's messages and replies
 * (MessageListener.onSend), -3 an acknowledgement, -2 nothing to do, -1 a batch (body: short n,
 * n x (int length, packet bytes)), others notices (onReceive).
 */
public class Packet {
    public static final byte BATCH = -1;

    public byte type;
    public int code;
    public byte flags;
    /** Set by the handler that took the packet; 3 when it was a map packet it took (handlePacket). */
    public int status;
    public int seq;
    public int id;
    /** A queued packet of the same type, code and flags is dropped for this one. */
    public boolean replace;
    /** Gets the reply before the channel does. */
    public MessageListener listener;
    /** The channel that made the packet; for a batch, the one holding its members. */
    public Channel channel;
    /** The channel that builds requests like this one (ResourceManager.netRequest). */
    public Channel serverUrl;
    /** The model that a resource request fills (ResourceManager.fetchFromServer). */
    public Picture model;
    /** The handlers reach the received body under these names. */
    public final Packet body = this, reader = this, payload = this;
    public DataInputStream stream, data, map;

    private ByteArrayOutputStream bytes;
    private DataOutputStream out;
    private Hashtable fields;
    private boolean pending = true;

    public Packet(byte group, byte code) {
        this.code = (group & 0xff) << 8 | (code & 0xff);
        bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);
    }

    /** Reads a packet from its wire bytes. */
    public Packet(byte[] wire) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(wire));
        type = in.readByte();
        code = in.readUnsignedShort();
        flags = in.readByte();
        id = in.readInt();
        seq = in.readInt();
        if (type == BATCH) {
            Packet[] members = new Packet[in.readShort()];
            for (int i = 0; i < members.length; i++) {
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                members[i] = new Packet(b);
            }
            channel = new Channel(members);
        } else {
            byte[] b = new byte[in.available()];
            in.readFully(b);
            stream = data = map = new DataInputStream(new ByteArrayInputStream(b));
        }
    }

    public final int getType() {
        return code;
    }

    public final int getCommand() {
        return getType();
    }

    public final boolean isBatch() {
        return type == BATCH;
    }

    /** Bytes of the received body not yet read. */
    public final int length() throws IOException {
        return stream.available();
    }

    public final byte[] toBytes() throws IOException {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        DataOutputStream w = new DataOutputStream(wire);
        w.writeByte(type);
        w.writeShort(code);
        w.writeByte(flags);
        w.writeInt(id);
        w.writeInt(seq);
        Packet[] members = isBatch() ? channel.flush() : null;
        if (members != null) {
            w.writeShort(members.length);
            for (int i = 0; i < members.length; i++) {
                byte[] b = members[i].toBytes();
                w.writeInt(b.length);
                w.write(b);
            }
        } else if (bytes != null) {
            w.write(bytes.toByteArray());
        }
        return wire.toByteArray();
    }

    public final void send() {
        channel.send(this);
    }

    // writers, under each handler's names
    public final Packet writeByte(int v) {
        try {
            out.writeByte(v);
        } catch (IOException e) {
            // a byte array stream does not fail
        }
        return this;
    }

    public final Packet writeShort(int v) {
        try {
            out.writeShort(v);
        } catch (IOException e) {
        }
        return this;
    }

    public final Packet writeInt(int v) {
        try {
            out.writeInt(v);
        } catch (IOException e) {
        }
        return this;
    }

    public final Packet writeString(String v) {
        try {
            out.writeUTF(v == null ? "" : v);
        } catch (IOException e) {
        }
        return this;
    }

    public final Packet writeLong(long v) {
        try {
            out.writeLong(v);
        } catch (IOException e) {
        }
        return this;
    }

    public final Packet write(int v) {
        return writeByte(v);
    }

    public final Packet putByte(int v) {
        return writeByte(v);
    }

    public final Packet putFlag(int v) {
        return writeByte(v);
    }

    public final Packet putShort(int v) {
        return writeShort(v);
    }

    public final Packet putValue(int v) {
        return writeShort(v);
    }

    public final Packet putInt(int v) {
        return writeInt(v);
    }

    public final Packet putNumber(int v) {
        return writeInt(v);
    }

    public final Packet addInt(int v) {
        return writeInt(v);
    }

    public final Packet putString(String v) {
        return writeString(v);
    }

    public final Packet addString(String v) {
        return writeString(v);
    }

    public final Packet write(String v) {
        return writeString(v);
    }

    /** A named field: not sent, but merged into the reply (see mergeFrom). */
    public final Packet write(String key, Object value) {
        if (fields == null) {
            fields = new Hashtable();
        }
        fields.put(key, value);
        return this;
    }

    public final Packet putParam(String key, String value) {
        return write(key, value);
    }

    public final Object getField(Object key) {
        return fields == null ? null : fields.get(key);
    }

    public final Object getAttribute(Object key) {
        return getField(key);
    }

    public final Packet setArg(String v) {
        return writeString(v);
    }

    public final Packet setArg(int v) {
        return writeInt(v);
    }

    public final Packet setArg(long v) {
        return writeLong(v);
    }

    public final Packet setTarget(int v) {
        return writeInt(v);
    }

    public final Packet setCount(int v) {
        return writeShort(v);
    }

    public final Packet putId(int v) {
        return writeInt(v);
    }

    public final Packet putText(String v) {
        return writeString(v);
    }

    // readers
    public final byte readByte() throws IOException {
        return stream.readByte();
    }

    public final short readShort() throws IOException {
        return stream.readShort();
    }

    public final int readInt() throws IOException {
        return stream.readInt();
    }

    public final String readString() throws IOException {
        return stream.readUTF();
    }

    public final int readUnsignedByte() throws IOException {
        return stream.readUnsignedByte();
    }

    public final long readLong() throws IOException {
        return stream.readLong();
    }

    public final int readId() throws IOException {
        return stream.readInt();
    }

    public final int readLookId() throws IOException {
        return stream.readInt();
    }

    public final int readCoordinate() throws IOException {
        return stream.readShort();
    }

    /** The reply takes the request's listener, model and named fields that it lacks. */
    public final void mergeFrom(Packet request) {
        if (listener == null) {
            listener = request.listener;
        }
        if (model == null) {
            model = request.model;
        }
        if (request.fields != null) {
            for (Enumeration e = request.fields.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                if (getField(key) == null) {
                    write((String) key, request.fields.get(key));
                }
            }
        }
    }

    public final boolean isPending() {
        return pending;
    }

    public final void acknowledge() {
        pending = false;
    }

    public final String describe() {
        return "[" + (code >> 8) + "," + (code & 0xff) + "]";
    }

    public final String toText() {
        return describe() + "#" + id;
    }
}
