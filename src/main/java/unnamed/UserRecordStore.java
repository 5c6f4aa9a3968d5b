package unnamed;

import java.util.ArrayList;

/**
 * A table of saved accounts (PayOrder rows).
 */
public interface UserRecordStore {
    public ArrayList getAll();

    public boolean deleteById(int id);

    public boolean insert(PayOrder order);

    public boolean update(PayOrder order);
}
