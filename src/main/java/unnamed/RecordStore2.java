/*
 * Reads, writes or deletes the entry at one fixed path of a FileSystem; each call goes straight to
 * that file system with the stored path.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** A file, or with delete a folder, of a FileSystem, by path. */
public final class RecordStore2 {
    private final FileSystem fs;
    private final String path;

    RecordStore2(FileSystem fs, String path) {
        this.fs = fs;
        this.path = path;
    }

    public InputStream open() throws FileSystemException {
        // The file is read whole into a byte array, and the stream reads from those bytes.
        return new ByteArrayInputStream(fs.read(path));
    }

    public void write(byte[] data) throws FileSystemException {
        fs.write(path, data);
    }

    public void delete() throws FileSystemException {
        fs.deleteRecursive(path);
    }
}
