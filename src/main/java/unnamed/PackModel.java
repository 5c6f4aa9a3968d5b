/*
 * Loads a pack resource that bundles several models, each stored under its path. load reads a
 * count, then for each entry a path, a length and that many bytes, which ResourceManager turns
 * into a model named after the path. The finished table, keyed by path, is set only after all
 * entries are read.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/** A pack of models (".pack"): short n, n x (path, int length, model bytes with their tag). */
public class PackModel extends Picture {
    private Hashtable entries;

    private PackModel() {
    }

    public PackModel(DataInputStream stream, boolean embedded) {
        super(stream, embedded);
    }

    public static Picture fromFile(String path) {
        PackModel model = new PackModel();
        model.name = path;
        return model;
    }

    @Override
    protected void load(DataInputStream in) throws IOException {
        Hashtable table = new Hashtable();
        for (int n = in.readShort(); n > 0; n--) {
            String path = in.readUTF();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            Picture model = ResourceManager.INSTANCE.createModelFromBytes(data);
            // Bytes that do not become a model are skipped, so the table can hold fewer entries
            // than the count.
            if (model != null) {
                model.name = path;
                table.put(path, model);
            }
        }
        entries = table;
    }

    public final Hashtable getEntries() {
        return entries;
    }

    @Override
    public int getTypeId() {
        return 1346454347;
    }
}
