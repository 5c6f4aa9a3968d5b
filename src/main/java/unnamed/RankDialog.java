package unnamed;

import com.ea.product.MainMIDlet;

/**
 * The game's shared dialogs: text popups, the bag packs' item lists, and the record the open
 * dialog is about (one object: instance). Its handleCommand is the first step of
 * FindWaysController's command chain: it hands each command to the other handlers (shop, skills,
 * battle, chat) until one takes it.
 */
public class RankDialog
{
    public static RankDialog instance = new RankDialog();

    /** The record the open dialog's actions apply to. */
    private DataRecord target;

    public static boolean handleCommand(Object tag, Object[] args)
    {
        return GameHandler.instance != null && GameHandler.instance.handleCommand(tag, args)
                || GameHandler2.instance != null && GameHandler2.instance.handleCommand(tag, args)
                || ActionHandler.instance != null && ActionHandler.instance.handleCommand(tag, args)
                || ChatTaskBase.instance != null && ChatTaskBase.instance.handleCommand(tag, args);
    }

    public static void showText(String text)
    {
        MainMIDlet.showMessage(text);
    }

    public static void showText(Object text)
    {
        showText(String.valueOf(text));
    }

    public final void setTarget(DataRecord record)
    {
        target = record;
    }

    /** Lists a page (from 1, 25 slots each) of the bag pack's items (GameState.getBag). */
    public static void loadPack(int pack, int page, fs list)
    {
        list.clear();
        for(ListNode n = GameState.current.getBag(pack).getItems(page).first(); n != null; n = n.next())
        {
            list.addItem(n);
        }
    }

    /** Lists the pack's first page of items in the list (the filter is the server's). */
    public final void show(int pack, int filter, fs list)
    {
        loadPack(pack, 1, list);
    }

    /** Lists a page of the pack in the open screen's pack list ("pklist"). */
    public static void openPack(int pack, int page)
    {
        go screen = DialogManager.getCurrent();
        go list = screen == null ? null : screen.findChild("pklist");
        if(list instanceof fs)
        {
            loadPack(pack, page, (fs) list);
        }
    }

    public final void showPage(int page, int pack)
    {
        openPack(pack, page);
    }

    /** Asks for a reward's detail (free code (16,52)); the reply shows as an alert. */
    public static void showDetail(int id)
    {
        FindWaysController.sender.newMessage((byte) 16, (byte) 52).putId(id).send();
    }

    /** Asks for a category's page (free code (16,53)); the reply shows on the information page. */
    public final void show(String category, String page)
    {
        FindWaysController.sender.newMessage((byte) 16, (byte) 53).putString(category).putString(page).send();
    }

    /** Asks for the entry's place in the kind's ranking (free code (16,51)); the reply shows as an alert. */
    public final void showRank(int id, String kind)
    {
        FindWaysController.sender.newMessage((byte) 16, (byte) 51).putId(id).putString(kind).send();
    }
}
