/*
 * Declares a store of PayOrder entries: list all, add, remove by object or by id.
 */
package unnamed;

import java.util.ArrayList;

public interface RecordSet {
    public ArrayList getAll();

    public boolean removeById(int n);

    public boolean add(PayOrder o);

    public boolean remove(PayOrder o);
}
