/*
 * Holds a count, an index, a Vector of items and a Hashtable of attributes; toString joins the
 * four with single spaces, e.g. "2 0 [a, b] {}" for count 2, index 0 and two items.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

final class SessionState {
    int count = 0;
    int index = 0;
    /**
     * Starts with room for four; an increment of 0 makes the Vector double its capacity when it
     * fills.
     */
    Vector items = new Vector(4, 0);
    Hashtable attributes = new Hashtable();

    public SessionState() {
    }

    @Override
    public final String toString() {
        String str2 = new String();
        String str1 = new StringBuffer().append(str2).append(count).append(" ").toString();
        str2 = new StringBuffer().append(str1).append(index).append(" ").toString();
        str1 = new StringBuffer().append(str2).append(items).append(" ").toString();
        return new StringBuffer().append(str1).append(attributes)
                .toString();
    }
}
