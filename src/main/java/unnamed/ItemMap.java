package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/** A table kept in the order its keys were first put, so its values can be walked by position. */
public class ItemMap {
    private final Hashtable table = new Hashtable();
    private final Vector keys = new Vector();

    public final boolean containsKey(Object key) {
        return table.containsKey(key);
    }

    public final Object get(Object key) {
        return table.get(key);
    }

    public final void put(Object key, Object value) {
        if (!table.containsKey(key)) {
            keys.addElement(key);
        }
        table.put(key, value);
    }

    public final int size() {
        return keys.size();
    }

    /** The value of the index-th key put. */
    public final Object valueAt(int index) {
        return table.get(keys.elementAt(index));
    }
}
