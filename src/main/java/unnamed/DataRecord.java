package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A game record: named values (Integer, String, records, lists) read from a packet by a named
 * schema. The game files also call it DataMap, ParamMap, AttributeMap, ListItem and BaseRecord.
 *
 * Schemas are in schemas.properties: name = Class field:type ..., where the class is the record's
 * class in this package, and a type is b (byte), s (short), i (int), S (string), @schema (a
 * record) or *schema (a list: short count, then the records). A record remembers its schema
 * name as its tag (hasTag).
 */
public class DataRecord extends ListNode {
    private static Properties schemas;

    /** True until the record is loaded or filled. */
    public boolean empty = true;
    protected Hashtable values = new Hashtable();
    protected String tag = "";
    private Object icon;

    public DataRecord() {
    }

    /** The definition of a schema, split into words: the class, then field:type pairs. */
    static synchronized String[] getSchema(String name) {
        if (schemas == null) {
            schemas = new Properties();
            try {
                InputStream in = DataRecord.class.getResourceAsStream("/schemas.properties");
                schemas.load(in);
                in.close();
            } catch (Exception e) {
                Log.error("schemas", e);
            }
        }
        String def = schemas.getProperty(name);
        if (def == null) {
            throw new IllegalArgumentException("no schema " + name);
        }
        return def.trim().split("\\s+");
    }

    /** A new record of the schema's class, read from the stream. */
    public static DataRecord read(DataInputStream in, String schema) throws IOException {
        DataRecord record;
        try {
            record = (DataRecord) Class.forName("unnamed." + getSchema(schema)[0]).newInstance();
        } catch (Exception e) {
            throw new IOException("schema " + schema + ": " + e);
        }
        record.load(in, schema);
        return record;
    }

    public void load(DataInputStream in, String schema) throws IOException {
        String[] def = getSchema(schema);
        tag = schema;
        for (int i = 1; i < def.length; i++) {
            int colon = def[i].indexOf(':');
            String field = def[i].substring(0, colon);
            String type = def[i].substring(colon + 1);
            Object value;
            switch (type.charAt(0)) {
                case 'b':
                    value = new Integer(in.readByte());
                    break;
                case 's':
                    value = new Integer(in.readShort());
                    break;
                case 'i':
                    value = new Integer(in.readInt());
                    break;
                case 'S':
                    value = in.readUTF();
                    break;
                case '@':
                    value = read(in, type.substring(1));
                    break;
                case '*':
                    EntryList list = new EntryList();
                    for (int n = in.readShort(); n > 0; n--) {
                        list.add(read(in, type.substring(1)));
                    }
                    value = list;
                    break;
                default:
                    throw new IOException("schema " + schema + ": type " + type);
            }
            values.put(field, value);
        }
        empty = false;
        onInit();
    }

    public final void loadFrom(DataInputStream in, String schema) throws IOException {
        load(in, schema);
    }

    public final void copyFrom(DataInputStream in, String schema) throws IOException {
        load(in, schema);
    }

    /** Shows the record in a widget's subtree (the widgets' "datapd" attributes); refresh lays it out again. */
    public final void bindTo(go widget, boolean refresh) {
        widget.setData(this);
        if (refresh) {
            widget.refresh();
        }
    }

    /** Called once the record has its values. */
    public void onInit() {
    }

    /** A bound attribute was recomputed from the values; its cached form is dropped. */
    public void invalidateAttribute(String name) {
        if ("icon".equals(name)) {
            icon = null;
        }
    }

    /** The value that a widget bound to this record shows for an attribute name. */
    public Object getAttribute(String name) {
        return "icon".equals(name) ? getIcon() : get(name);
    }

    /** The record's "icon" image (a Sprite for a ".cpng"), loaded once. */
    public Object getIcon() {
        if (icon == null && !"".equals(getString("icon"))) {
            icon = ResourceManager.INSTANCE.getResourceOrLoad(getString("icon"));
        }
        return icon;
    }

    public final boolean isEmpty() {
        return empty;
    }

    public final boolean hasTag(String t) {
        return tag.equals(t);
    }

    // getters
    public final Object get(String key) {
        return values.get(key);
    }

    public final Object getObject(String key) {
        return values.get(key);
    }

    public final String getString(String key) {
        Object v = values.get(key);
        return v == null ? "" : v.toString();
    }

    public final String stringValue(String key) {
        return getString(key);
    }

    public final String getStringValue(String key) {
        return getString(key);
    }

    public final int getInt(String key) {
        Object v = values.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof String && ((String) v).length() > 0) {
            try {
                return Integer.parseInt((String) v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public final int intValue(String key) {
        return getInt(key);
    }

    public final int getNumber(String key) {
        return getInt(key);
    }

    public final short getShort(String key) {
        return (short) getInt(key);
    }

    public final byte getByte(String key) {
        return (byte) getInt(key);
    }

    public final short shortValue(String key) {
        return getShort(key);
    }

    public final byte byteValue(String key) {
        return getByte(key);
    }

    public final ChildList child(String key) {
        return getChild(key);
    }

    /** The values changed: the cached icon is dropped, to be loaded again when shown. */
    public void refresh() {
        invalidateAttribute("icon");
    }

    public final DataRecord getRecord(String key) {
        return (DataRecord) values.get(key);
    }

    public final ChildList getChild(String key) {
        ChildList list = (ChildList) values.get(key);
        if (list == null) {
            list = new EntryList();
            values.put(key, list);
        }
        return list;
    }

    public String getName() {
        return getString("name");
    }

    /** The value a row shows for the record: its name. */
    public String getValue() {
        return getName();
    }

    public int getId() {
        return getInt("id");
    }

    public final String getTypeName() {
        return getString("type");
    }

    public final String getLevelText() {
        return getValueText("level");
    }

    public final String getGradeText() {
        return getValueText("grade");
    }

    public final String getIdText() {
        return String.valueOf(getId());
    }

    /** The levels that may take part (an activity's "minl" to "maxl"). */
    public final String getLevelRange() {
        return getInt("minl") + "-" + getInt("maxl");
    }

    /** The id of the thing the record stands for: its own id (a slot gives its item's). */
    public int getItemId() {
        return getId();
    }

    public final String getValueText(String key) {
        return String.valueOf(getInt(key));
    }

    public final String getRatioText(String key, String maxKey) {
        return getInt(key) + "/" + getInt(maxKey);
    }

    // setters
    public final void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        empty = false;
    }

    public final void put(String key, int value) {
        put(key, new Integer(value));
    }

    public final void putInt(String key, int value) {
        put(key, new Integer(value));
    }

    public final void putString(String key, String value) {
        put(key, value);
    }

    public final void putText(String key, String value) {
        put(key, value);
    }

    public final void setInt(String key, int value) {
        put(key, new Integer(value));
    }

    public final void setShort(String key, short value) {
        put(key, new Integer(value));
    }

    public final void setString(String key, String value) {
        put(key, value);
    }

    public final void setRecord(String key, DataRecord value) {
        put(key, value);
    }

    /**
     * Copies the values and the tag into data (a new DataRecord when null) and returns it: data
     * becomes this record (a skill put on a key, a life skill learnt), but keeps a record it holds
     * under a key where this one has a record too (the item that ItemSlot copied first). A data
     * that had no values takes this record's emptiness; one that a subclass filled first keeps its
     * own (ItemSlot).
     */
    public DataRecord copyInto(DataRecord data) {
        if (data == null) {
            data = new DataRecord();
        }
        boolean fresh = data.values.isEmpty();
        for (Enumeration e = values.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            if (!(data.values.get(key) instanceof DataRecord && values.get(key) instanceof DataRecord)) {
                data.values.put(key, values.get(key));
            }
        }
        data.tag = tag;
        if (fresh) {
            data.empty = empty;
        }
        return data;
    }

    public void reset() {
        clear();
    }

    /** The record loses its values and is empty. */
    public final void clear() {
        values.clear();
        icon = null;
        empty = true;
    }
}
