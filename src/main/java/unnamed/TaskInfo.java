package unnamed;

/**
 * A task of the player: its state ("fin", "nfin", ...) and the lists of its NPCs, the tasks
 * before it and the tasks after it.
 */
public class TaskInfo extends DataRecord
{
    public final String getState()
    {
        return getString("state");
    }

    public final EntryList getNpcList()
    {
        return getChild("npcs").getEntries();
    }

    public final EntryList getPreList()
    {
        return getChild("pre").getEntries();
    }

    public final EntryList getPostList()
    {
        return getChild("post").getEntries();
    }
}
