package unnamed;

/**
 * Selects records in RecordStore3.query.
 */
public interface RecordMatcher {
    boolean handle(RecordBean item);
}
