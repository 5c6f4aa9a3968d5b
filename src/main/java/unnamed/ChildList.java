package unnamed;

/** A record's list field, as DataRecord.getChild returns it. */
public abstract class ChildList {
    public abstract EntryList getEntries();
}
