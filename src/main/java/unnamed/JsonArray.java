/*
 * Keeps JSON array elements in a Vector and converts between them and JSON text. Parsing shares
 * one JsonTokener cursor with JsonObject, so nested values consume characters from the same
 * position and stop just after their closing bracket. The accessors check the index and the type
 * and throw JsonException on a mismatch. toString writes compact text through
 * JsonObject.valueToString.
 */
package unnamed;

import java.util.Vector;

/**
 * An ordered list of JSON values, read and written as JSON text.
 */
public final class JsonArray {
    /**
     * Public, so elements can be changed without put, and toString writes whatever the Vector
     * holds.
     */
    public Vector list = new Vector();

    public JsonArray() {
    }

    public JsonArray(String source) throws JsonException {
        this(new JsonTokener(source));
    }

    public JsonArray(JsonTokener reader) throws JsonException {
        if (reader.next() != '[') {
            throw reader.syntaxError("A JSONArray text must start with '['");
        }
        // A ']' right away gives an empty array; otherwise back() returns the character so that
        // nextValue reads it.
        if (reader.next() == ']') {
            return;
        }
        reader.back();
        while (true) {
            this.list.addElement(reader.nextValue());
            switch (reader.next()) {
                case ',':
                // ';' counts as a separator just like ','. A separator followed by ']' ends the
                // array, so a trailing comma is allowed: [1,2,] gives two elements.
                case ';':
                    if (reader.next() == ']') {
                        return;
                    }
                    reader.back();
                    break;
                case ']':
                    return;
                default:
                    throw reader.syntaxError("Expected a ',' or ']'");
            }
        }
    }

    public final Object get(int index) throws JsonException {
        if (index < 0 || index >= this.list.size()) {
            throw new JsonException(new StringBuffer("JSONArray[").append(index).append("] not found.").toString());
        }
        return this.list.elementAt(index);
    }

    public final String getString(int index) throws JsonException {
        // Any element is turned into text by its own toString, so getString(0) on [5] returns "5"
        // instead of failing.
        return get(index).toString();
    }

    public final JsonObject getJsonObject(int index) throws JsonException {
        Object value = get(index);
        if (value instanceof JsonObject) {
            return (JsonObject) value;
        }
        throw new JsonException(new StringBuffer("JSONArray[").append(index).append("] is not a JSONObject.").toString());
    }

    public final JsonArray put(Object value) {
        this.list.addElement(value);
        return this;
    }

    @Override
    public final String toString() {
        try {
            StringBuffer sb = new StringBuffer("[");
            for (int i = 0; i < this.list.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(JsonObject.valueToString(this.list.elementAt(i)));
            }
            return sb.append(']').toString();
        } catch (JsonException e) {
            return null;
        }
    }
}
