package unnamed;

/**
 * Chooses the records that an enumeration of a record store returns.
 */
public interface SourceFilter
{
    boolean matches(byte[] candidate);
}
