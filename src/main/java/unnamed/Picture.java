package unnamed;

import com.ea.engine.core.EngineCallback;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * A resource model: what ResourceManager loads by name from memory, the record store, the class
 * path or the server. A model made before its data is there (fromFile) is filled when the server
 * answers (fill), and its listeners then get message 1.
 *
 * kind: 0 is not cached, 1 stays in the named cache, 2 goes at the next sweep, 3 (the default)
 * stays while used.
 */
public class Picture implements Cloneable {
    public String name;
    public int kind = 3;
    public int flags;
    public boolean pinned;
    public long lastAccess;
    /** False until the model's data is loaded. */
    public boolean loaded;
    private Vector listeners;
    private int users;

    public Picture() {
    }

    public Picture(String name) {
        this.name = name;
    }

    /** Reads the model's body from the stream (its type tag already read). */
    public Picture(InputStream stream, boolean embedded) {
        loadStream(stream, embedded);
    }

    public static InputStream fromBytes(byte[] data) {
        return new ByteArrayInputStream(data);
    }

    protected void load(DataInputStream stream) throws IOException {
    }

    /** Loads the body; a malformed body fails the model's creation. */
    protected void loadStream(InputStream stream, boolean embedded) {
        try {
            load(stream instanceof DataInputStream ? (DataInputStream) stream : new DataInputStream(stream));
            loaded = true;
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Fills a model that was waiting for its data from the model's bytes (type tag first, except
     * for a PNG), and tells its listeners.
     */
    public void fill(InputStream model) {
        DataInputStream in = new DataInputStream(model);
        try {
            if (getTypeId() != -1991225785) {
                in.readInt();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
        loadStream(in, false);
        Vector l;
        synchronized (this) {
            l = listeners;
            listeners = null;
        }
        for (int i = 0; l != null && i < l.size(); i++) {
            ((EngineCallback) l.elementAt(i)).handleMessage(1, this, null);
        }
    }

    public final synchronized void addListener(EngineCallback listener) {
        if (listeners == null) {
            listeners = new Vector();
        }
        listeners.addElement(listener);
    }

    public int getTypeId() {
        return 0;
    }

    public int getKindId() {
        return getTypeId();
    }

    public final void acquire() {
        users++;
        lastAccess = System.currentTimeMillis();
    }

    public final void release() {
        if (users > 0) {
            users--;
        }
    }

    /** This model, or with copy a copy of it that can be renamed on its own. */
    public Picture resolve(Picture target, boolean copy) {
        if (!copy) {
            return this;
        }
        try {
            return (Picture) clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }

    public final Picture toAnimation(Picture target, boolean copy) {
        return resolve(target, copy);
    }
}
