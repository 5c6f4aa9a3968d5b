package unnamed;

/**
 * Observer of a record store.
 */
public interface StorageListener
{
}
