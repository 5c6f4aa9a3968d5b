package unnamed;

/**
 * Orders the records of an enumeration: negative when the first comes before the second, 0 when
 * equal, positive when after.
 */
public interface SourceComparator
{
    int compare(byte[] first, byte[] second);
}
