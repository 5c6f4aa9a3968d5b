package unnamed;

/**
 * Binds the player's bag packs to item pages and shows pets' information for the handlers
 * (one object: instance). bind and bindTo are one role.
 */
public class ActionSender
{
    public static ActionSender instance = new ActionSender();

    /** The page widget shows the bag pack: its list "pklist" gets the pack's first page. */
    public final void bind(go page, int pack)
    {
        go list = page.findChild("pklist");
        if(list instanceof fs)
        {
            RankDialog.loadPack(pack, 1, (fs) list);
        }
    }

    public final void bindTo(go page, int pack)
    {
        bind(page, pack);
    }

    public final void showPetInfo(Pet pet, boolean full)
    {
        PetInfoView.show(pet);
    }

    /** Opens the item picker on a page (from 1) of the bag's first pack, where the player's items are. */
    public final void showPicker(int page)
    {
        RankDialog.openPack(0, page);
    }
}
