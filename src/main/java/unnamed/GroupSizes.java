package unnamed;

import java.util.Hashtable;

/** The size of each resource group, 0 for a group without one. */
public final class GroupSizes {
    private final Hashtable sizes = new Hashtable();

    public int get(String group) {
        Integer size = (Integer) sizes.get(group);
        return size == null ? 0 : size.intValue();
    }

    public void put(String group, int size) {
        sizes.put(group, new Integer(size));
    }
}
