package unnamed;

import com.ea.product.MainMIDlet;
import com.ea.product.ProductMenu;

/**
 * Base of the shop, trade and stall handler (ShopHandler): the records and selections its screens
 * share and the hooks it extends. The one instance takes the game's replies from the channel
 * (onPacket), the widget commands handed to it (handleCommand: each hook in turn until one takes
 * the command) and its timers (execute: the stall's countdown).
 */
public class GameHandler implements ProductMenu, MessageListener, Task
{
    public static GameHandler instance;
    public static Channel netSender = Channel.instance;
    /** The number of records in items. */
    public static int itemCount;

    /** The open shop's items. */
    protected DataRecord[] items;
    protected Pet selectedPet;
    protected DataRecord selectedRecord;
    protected ItemSlot selectedSlot;
    protected Equipment selectedEquip;
    protected DataRecord pendingParams;
    protected String pendingKey;
    /** The bag pack (mode) in use and its sub mode; the open shop; the list's paging offset. */
    protected int modeId;
    protected int subMode;
    protected int shopId;
    protected int listOffset;
    /** The workshop's slots: the item put in each, the pack it came from, the chosen slot. */
    protected ItemSlot[] slotItems = new ItemSlot[4];
    protected int[] slotIds = new int[4];
    protected int slotIndex;

    protected GameHandler()
    {
        Channel.instance.addListener(this);
    }

    /** Seconds as "h:mm:ss". */
    public static String formatTime(int seconds)
    {
        int m = seconds / 60 % 60, s = seconds % 60;
        return seconds / 3600 + (m < 10 ? ":0" : ":") + m + (s < 10 ? ":0" : ":") + s;
    }

    /** A price in two units (jy and yy): hundreds and the rest. */
    public static int[] splitPair(int value)
    {
        return new int[] {value / 100, value % 100};
    }

    /** The price of exchanging the pet (its record's "price"); 0: it cannot be exchanged. */
    public static int calcExchange(Pet pet)
    {
        return pet.getInt("price");
    }

    public boolean handleCommand(Object tag, Object[] args)
    {
        return handleSlmenu(tag, args) || handleGo(tag, args) || handleFbtl(tag, args) || handleFblh(tag, args)
                || handleMarit(tag, args) || handleSjbb(tag, args) || handleZbxl(tag, args) || handleNsell(tag, args)
                || handleNbuy(tag, args) || handleZblj(tag, args) || handleZbxh(tag, args) || handleZbql(tag, args)
                || handleZbfh(tag, args) || handleNoopCommand(tag, args) || handleBsstCommand(tag, args)
                || handlePhbCommand(tag, args) || handleUiCommand(tag, args);
    }

    public boolean onSend(Packet packet)
    {
        try
        {
            return onPacket(packet);
        }
        catch(java.io.IOException e)
        {
            Channel.instance.reportError(e, "process", packet.describe());
            return true;
        }
    }

    public boolean onReceive(Packet packet)
    {
        return false;
    }

    /**
     * The repair's request (14,18) [int item id]; its reply, and a workshop's (14,19 to 14,24),
     * gives the purse (the wear repaired or the item worked on, the price paid).
     */
    public static final byte REPAIR = 18;

    public boolean onPacket(Packet packet) throws java.io.IOException
    {
        if(packet.getType() == 0x503 || packet.getType() == 0x506)
        {
            // An item used (5,3) or the restore (5,6): the purse; the open item-use list shows the
            // counts left, under the item's box if it opened.
            GameState.current.load(packet.reader.stream, "purse");
            go top = DialogManager.getCurrent();
            if(DialogManager.isOpen(MainMIDlet.findWidget("uspop")))
            {
                DialogManager.handler.handleCommand("go", new Object[] {"uspop"});
                MainMIDlet.showScreen(top);
            }
            return true;
        }
        int code = packet.getType() - (14 << 8);
        if(code < REPAIR || code > REPAIR + WORKSHOPS.length)
        {
            return false;
        }
        GameState.current.load(packet.reader.stream, "purse");
        String id = code == REPAIR ? "zbxl" : WORKSHOPS[code - REPAIR - 1];
        go screen = MainMIDlet.findWidget(id);
        if(screen != null)
        {
            ActionSender.instance.bind(screen, 0);
        }
        slotItems[0] = null;
        go list = screen == null ? null : screen.findChild("wklist");
        if(list instanceof fs)
        {
            ((fs) list).clear();
        }
        return true;
    }

    /**
     * The stall's countdown (tasks 5261056 "psgm" and 5261312 "psmc", each second): the player's
     * "timer" goes down and the screen's "ftime" shows it; the task ends at 0 or without the
     * screen.
     */
    public boolean execute(int id)
    {
        go screen = MainMIDlet.findWidget(id == 5261056 ? "psgm" : "psmc");
        int left = GameState.current.getInt("timer") - 1;
        if(screen == null || left < 0)
        {
            return true;
        }
        GameState.current.setInt("timer", left);
        ((gl) screen.findChild("ftime")).setText(formatTime(left));
        return left == 0;
    }

    public void onFinished(int id)
    {
    }

    public String getTaskName()
    {
        return getClass().getName();
    }

    /** Opens the hall's panel "tdlb" on its first page, which the reply (16,33) fills. */
    public static void open()
    {
        MainFrame.instance.resetState();
        MainMIDlet.openScreen("tdlb", null);
        netSender.newPacket((byte) 16, (byte) 33).setCount(MainFrame.instance.getPageOffset()).send();
    }

    /** A duel with the role id (the "ribt" and "chtbt" menus). */
    public static void open(String name, int id)
    {
        instance.requestBattle(name, id);
    }

    /** Asks the role id for a duel, (4,1) [int id]; the battle the server starts takes the answer. */
    public void requestBattle(String name, int id)
    {
        Packet request = netSender.newPacket((byte) 4, (byte) 1).writeInt(id);
        request.listener = new Battle();
        request.send();
    }

    /** The open shop's items changed: its list (the NPC shop "nbuy", opened if it is not) shows them again. */
    protected void refreshView()
    {
        go screen = MainMIDlet.findWidget("nbuy");
        if(screen == null)
        {
            screen = MainMIDlet.openScreen("nbuy", GameState.current);
        }
        fs list = (fs) screen.findChild("list");
        list.clear();
        for(int i = 0; i < itemCount; i++)
        {
            list.addItem(items[i]);
        }
    }

    /** Leaves the trade: the selections and the open shop are dropped. */
    protected void clearState()
    {
        items = null;
        itemCount = 0;
        selectedPet = null;
        selectedRecord = null;
        selectedSlot = null;
        selectedEquip = null;
        pendingKey = null;
        shopId = 0;
        modeId = 0;
        listOffset = 0;
    }

    protected boolean handleSlmenu(Object tag, Object[] args) { return false; }
    protected boolean handleGo(Object tag, Object[] args) { return false; }
    protected boolean handleFbtl(Object tag, Object[] args) { return handleWorkshop("fbtl", tag, args); }
    protected boolean handleFblh(Object tag, Object[] args) { return handleWorkshop("fblh", tag, args); }
    protected boolean handleMarit(Object tag, Object[] args) { return false; }
    protected boolean handleSjbb(Object tag, Object[] args) { return false; }
    /** The workshops; each one's work (tran) is the request (14,19 + its place here) [int item id]. */
    public static final String[] WORKSHOPS = {"fbtl", "fblh", "zblj", "zbxh", "zbql", "zbfh"};

    /**
     * The open workshop's item (slot 0, shown in its list "wklist"): put in from the bag (pute),
     * taken back (cal), and worked on (tran, zbfh's after its own checks).
     */
    protected boolean handleWorkshop(String id, Object tag, Object[] args)
    {
        go screen = MainMIDlet.findWidget(id);
        if(screen == null || !"pute".equals(tag) && !"cal".equals(tag) && !"tran".equals(tag))
        {
            return false;
        }
        if("tran".equals(tag))
        {
            if(slotItems[0] != null)
            {
                netSender.newPacket((byte) 14, (byte) (REPAIR + 1 + java.util.Arrays.asList(WORKSHOPS).indexOf(id))).writeInt(slotItems[0].getItemId()).send();
            }
            return true;
        }
        slotItems[0] = "pute".equals(tag) ? selectedSlot : null;
        slotIds[0] = modeId;
        fs list = (fs) screen.findChild("wklist");
        list.clear();
        if(slotItems[0] != null)
        {
            list.addItem(slotItems[0]);
        }
        // The alert that offered the command closes.
        go box = MainMIDlet.findWidget("mbox");
        if(box != null)
        {
            box.close();
        }
        return true;
    }

    /** The repair of the picked item (xlzb, the button of rpmel and rpmer). */
    protected boolean handleZbxl(Object tag, Object[] args)
    {
        DataRecord item = selectedSlot != null ? selectedSlot.getItem() : selectedEquip;
        if(!"xlzb".equals(tag) || item == null)
        {
            return false;
        }
        netSender.newPacket((byte) 14, REPAIR).writeInt(item.getId()).send();
        return true;
    }
    protected boolean handleNsell(Object tag, Object[] args) { return false; }
    protected boolean handleNbuy(Object tag, Object[] args) { return false; }
    protected boolean handleZblj(Object tag, Object[] args) { return handleWorkshop("zblj", tag, args); }
    protected boolean handleZbxh(Object tag, Object[] args) { return handleWorkshop("zbxh", tag, args); }
    protected boolean handleZbql(Object tag, Object[] args) { return handleWorkshop("zbql", tag, args); }
    protected boolean handleZbfh(Object tag, Object[] args) { return handleWorkshop("zbfh", tag, args); }
    protected boolean handleNoopCommand(Object tag, Object[] args) { return false; }
    protected boolean handleBsstCommand(Object tag, Object[] args) { return false; }
    protected boolean handlePhbCommand(Object tag, Object[] args) { return false; }
    protected boolean handleUiCommand(Object tag, Object[] args) { return false; }
}
