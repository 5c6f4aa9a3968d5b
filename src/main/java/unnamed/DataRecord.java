package unnamed;

import java.util.Hashtable;

/**
 * A game record: named values. Only what the toolkit binds to so far (issue 10 writes the
 * record's loading and the rest).
 */
public class DataRecord {
    protected Hashtable values = new Hashtable();

    public DataRecord() {
    }

    /** The value that a widget bound to this record shows for an attribute name. */
    public Object getAttribute(String name) {
        return values.get(name);
    }

    public final void put(String key, Object value) {
        values.put(key, value);
    }
}
