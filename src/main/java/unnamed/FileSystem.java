/*
 * Keeps an in-memory folder that maps each path to the id of the record holding that file, loaded
 * from the folder record when the store is opened. If the store's getPosition is 0, a fresh empty
 * folder record is written first. Adding a new file or deleting files rewrites the folder record
 * through sync at once, so a reopen sees the change. The read and write methods take a path that
 * is already normalized, and every method that touches the folder synchronizes on this object.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Files by path in one record store: record 1 is the folder (path, record id pairs), each file is
 * a record of its own. Paths start with "/"; one without is taken from the root.
 */
public final class FileSystem {
    /**
     * The single record store behind every file; close flushes it.
     */
    private final SystemFacade store;
    /**
     * Maps a path String to an Integer record id, and is kept equal to the folder record by each
     * sync.
     */
    private final Hashtable folder = new Hashtable();
    /**
     * The folder record's id: 1 when the store is reopened, otherwise whatever id write returned
     * for the new record.
     */
    private int folderId;

    private FileSystem(SystemFacade store) throws FileSystemException {
        this.store = store;
        try {
            if (store.getPosition() == 0) {
                // The two zero bytes are a short count of 0, so the next load reads an empty
                // folder.
                folderId = store.write(new byte[] {0, 0}, 0, 2);
            } else {
                folderId = 1;
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.readBlock(folderId)));
                // The layout matches sync: a short count, then that many pairs of a UTF path and
                // an int id, e.g. count 1, "/a", 7.
                for (int n = in.readShort(); n > 0; n--) {
                    folder.put(in.readUTF(), new Integer(in.readInt()));
                }
            }
        } catch (Exception e) {
            // Any failure, a truncated folder record included, becomes code -2.
            throw new FileSystemException(e);
        }
    }

    /** Names without a "file:" URL are record stores. */
    public static boolean isRmsPath(String name) {
        return !name.startsWith("file:");
    }

    public static FileSystem createRmsFileSystem(String name) throws FileSystemException {
        try {
            SystemFacade store = SystemFacade.open(name, true);
            try {
                return new FileSystem(store);
            } catch (FileSystemException e) {
                try {
                    store.flush();
                } catch (Exception ignored) {
                }
                throw e;
            }
        } catch (ServiceException e) {
            throw new FileSystemException(e);
        }
    }

    /** Only record stores are kept; the device has no file connection. */
    public static FileSystem createFileSystem(String name) throws FileSystemException {
        throw new FileSystemException(2);
    }

    private static String normalize(String path) {
        // Only a leading slash is added: "save" becomes "/save", while "/a/" and "/a" stay
        // distinct keys.
        return path.startsWith("/") ? path : "/" + path;
    }

    public synchronized boolean exists(String path) {
        return folder.containsKey(normalize(path));
    }

    /**
     * Like the next two methods, this builds a handle without looking in the folder, so it
     * succeeds for a path that has no file.
     */
    public RecordStore2 get(String path) {
        return new RecordStore2(this, normalize(path));
    }

    public RecordStore2 getOrCreateRecord(String path) {
        return new RecordStore2(this, normalize(path));
    }

    public RecordStore2 getRecordStore(String path) {
        return new RecordStore2(this, normalize(path));
    }

    synchronized byte[] read(String path) throws FileSystemException {
        // An unknown path gives code 3.
        Integer id = (Integer) folder.get(path);
        if (id == null) {
            throw new FileSystemException(3);
        }
        try {
            return store.readBlock(id.intValue());
        } catch (Exception e) {
            throw new FileSystemException(e);
        }
    }

    synchronized void write(String path, byte[] data) throws FileSystemException {
        try {
            Integer id = (Integer) folder.get(path);
            if (id != null) {
                // An existing file's data goes to readInto on its own record; the folder is
                // unchanged, so no sync is needed.
                store.readInto(id.intValue(), data, 0, data.length);
            } else {
                // A new file's record id is stored, and the folder record is rewritten at once.
                folder.put(path, new Integer(store.write(data, 0, data.length)));
                sync(false);
            }
        } catch (FileSystemException e) {
            throw e;
        } catch (Exception e) {
            throw new FileSystemException(e);
        }
    }

    /** Deletes the file at path and every file under it. */
    public synchronized void deleteRecursive(String path) throws FileSystemException {
        path = normalize(path);
        Vector gone = new Vector();
        for (Enumeration e = folder.keys(); e.hasMoreElements();) {
            String p = (String) e.nextElement();
            // Adding the slash keeps prefix siblings: deleting "/a" removes "/a" and "/a/b" but
            // not "/ab".
            if (p.equals(path) || p.startsWith(path + "/")) {
                gone.addElement(p);
            }
        }
        try {
            for (int i = 0; i < gone.size(); i++) {
                // Paths are collected first so the folder is not changed while its keys are
                // enumerated.
                store.seek(((Integer) folder.remove(gone.elementAt(i))).intValue());
            }
        } catch (Exception e) {
            throw new FileSystemException(e);
        } finally {
            // Running in finally means entries removed before a failure are still dropped from the
            // folder record.
            sync(false);
        }
    }

    /** Writes the folder record; what to clear the caller deletes after (ResourceManager.syncRms). */
    public synchronized void sync(boolean clear) throws FileSystemException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(folder.size());
            for (Enumeration e = folder.keys(); e.hasMoreElements();) {
                String p = (String) e.nextElement();
                out.writeUTF(p);
                out.writeInt(((Integer) folder.get(p)).intValue());
            }
            byte[] b = bytes.toByteArray();
            // The serialized folder goes to readInto on folderId.
            store.readInto(folderId, b, 0, b.length);
        } catch (IOException e) {
            throw new FileSystemException(e);
        } catch (ServiceException e) {
            throw new FileSystemException(e);
        }
    }

    public synchronized void close() throws FileSystemException {
        try {
            store.flush();
        } catch (Exception e) {
            throw new FileSystemException(e);
        }
    }
}
