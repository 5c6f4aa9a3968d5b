/*
 * Keeps a string-to-string property table read from a resource, reads its values as strings,
 * comma-split arrays or ints, and writes it back out with toBytes. load fills the table, the
 * getters read it, and setInt changes it before the next toBytes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A property model (".bprp"): short n, n x (key, value), all strings. A list is a value of
 * comma-separated items.
 */
public class Counter extends Picture {
    private Hashtable properties;

    public Counter() {
        properties = new Hashtable();
    }

    public Counter(DataInputStream stream, boolean embedded) {
        super(stream, embedded);
    }

    /** An empty property model of this name. */
    public static Counter create(String name) {
        Counter model = new Counter();
        model.name = name;
        return model;
    }

    public static Picture fromFile(String path) {
        return create(path);
    }

    @Override
    protected void load(DataInputStream in) throws IOException {
        Hashtable table = new Hashtable();
        // The count is a signed short, so zero or a negative count reads no pairs and leaves an
        // empty table.
        for (int n = in.readShort(); n > 0; n--) {
            String key = in.readUTF();
            table.put(key, in.readUTF());
        }
        // The table is swapped in only after every pair is read, so a read that throws keeps the
        // previous properties.
        properties = table;
    }

    public final String getString(String key) {
        return (String) properties.get(key);
    }

    public final String[] getArray(String key) {
        String value = getString(key);
        // String.split drops trailing empty items, so "a,b," gives {"a", "b"}, while "a,,b" keeps
        // the empty middle item.
        return value == null ? null : value.split(",");
    }

    public final String[] getList(String key) {
        return getArray(key);
    }

    public final int getInt(String key) {
        return getInt(key, 0);
    }

    public final int getInt(String key, int missing) {
        String value = getString(key);
        // The default is used only when the key is absent; a present value that is not a number
        // throws NumberFormatException.
        return value == null ? missing : Integer.parseInt(value);
    }

    public final void setInt(String key, int value) {
        properties.put(key, String.valueOf(value));
    }

    /** The model with its tag and trailer, as the record store keeps it. */
    public final byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The written form is the type id, the pair count, the pairs, then a zero int, around the
        // same body that load reads.
        out.writeInt(getTypeId());
        out.writeShort(properties.size());
        // Hashtable enumeration order is not defined, so two saves of equal tables may differ in
        // pair order.
        for (Enumeration e = properties.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            out.writeUTF(key);
            out.writeUTF((String) properties.get(key));
        }
        out.writeInt(0);
        return bytes.toByteArray();
    }

    @Override
    public int getTypeId() {
        return 1397772880;
    }
}
