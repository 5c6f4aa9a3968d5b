/*
 * Handles way-finding commands from the "inff" and "wmap" screens, fills ranking-style lists from
 * server packets, and rebuilds the task list with way-finding links. On the "inff" screen, "findw"
 * stores a destination in findMapId, findX and findY, and a later "senf" reads those fields back,
 * so the two commands must arrive in that order. On the "wmap" screen, "senf" takes its
 * coordinates straight from the command arguments instead. handleListPacket picks its target
 * screen and row layout from a type string at the head of packet 4140. updateTaskFindWays reads
 * GameState.current and writes generated link text back into each task.
 */
package unnamed;

import com.ea.product.MainMIDlet;
import com.ea.product.ProductMenu;
import java.util.Hashtable;
import java.util.Vector;

public class FindWaysController implements ProductMenu, Task,
        MessageListener, Receiver, Callback {

    /**
     * Shared instance through which both command handlers reach getRiskPage before sending a trade
     * request.
     */
    public static FindWaysController instance;

    public static Vector sharedItems;

    public static UiScreen primaryScreen;

    public static UiScreen secondaryScreen;

    /**
     * Assigned once when the class initializes, so it keeps the channel MainMIDlet held at that
     * moment.
     */
    public static Channel channel = MainMIDlet.channel;

    /**
     * updateTaskFindWays does nothing while this is null.
     */
    public UiScreen taskScreen;

    /**
     * Type string from the last 4140 packet; it selects both the target screen and the trailing
     * fields skipped for each row.
     */
    protected String listType;

    /**
     * Set by "findw" and parsed by "senf" in handleInffCommand; if "senf" comes first, parseInt
     * receives null and throws NumberFormatException.
     */
    protected String findMapId;

    protected String findX;

    protected String findY;

    protected GameState gameState;

    public UiScreen auxScreen;

    public UiScreen overlayScreen;

    /**
     * Emptied by clearCache.
     */
    public Hashtable cache = new Hashtable();

    /**
     * Returns true only when the "inff" screen exists and the command is "findw" or "senf"; any
     * other case returns false, leaving the command for another handler. For "findw", ao holds map
     * id, x and y as strings, in that order.
     */
    protected boolean handleInffCommand(Object obj, Object ao[]) {
        boolean flag = false;
        UiScreen uiscreen = MainMIDlet.findScreen("inff");
        if (uiscreen != null) {
            if ("findw".equals(obj)) {
                findMapId = (String) ao[0];
                findX = (String) ao[1];
                findY = (String) ao[2];
                MainMIDlet.show((((ScreenFactory) uiscreen).getView("menu")));
                flag = true;
            } else if ("senf".equals(obj)) {
                MainMIDlet.show(instance.getRiskPage());
                // Strings stored by "findw" are converted here, e.g. "12", "30", "45" become int
                // 12 and Integer objects 30 and 45.
                sendTradeRequest(Integer.parseInt(findMapId), Integer.valueOf(findX),
                        Integer.valueOf(findY));
                flag = true;
            }
        }
        return flag;
    }

    /**
     * The "gam" screen is reset only if it is currently found, but the cache is cleared either
     * way.
     */
    public final void clearCache() {
        UiScreen uiscreen = MainMIDlet.findScreen("gam");
        if (uiscreen != null) {
            uiscreen.reset();
        }
        cache.clear();
    }

    /**
     * Returns true for commands 4140 and 4141; for any other command the packet is left unread and
     * false is returned.
     */
    protected boolean handleListPacket(Packet netpacket) {
        boolean flag = false;
        switch (netpacket.getCommand()) {
            // Layout: type string, two shorts for pageText, a short row count, then per row an int
            // id, a string name, a short level and type-specific trailing fields.
            case 4140: {
                flag = true;
                ScreenFactory widgets = DialogManager.getActiveScreen();
                listType = netpacket.readString();
                ScreenFactory screen;
                ItemList list;
                if ("grade".equals(listType) || "money".equals(listType) ||
                        "day".equals(listType) || "time".equals(listType) ||
                        "charm".equals(listType)) {
                    // Reuses the active screen if it is already "pslt", so a later page refills
                    // the same screen instead of opening another.
                    screen = (!("pslt".equals(widgets.screenName))) ? ((ScreenFactory) MainMIDlet.openScreen("pslt", null)) : widgets;
                    list = (ItemList) screen.getChild("list");
                } else if ("fgrade".equals(listType) || "fmoney".equals(listType)) {
                    screen = (!("gglt".equals(widgets.screenName))) ? ((ScreenFactory) MainMIDlet.openScreen("gglt", null)) : widgets;
                    list = (ItemList) screen.getChild("list");
                    ((CheckBox2) screen.getChild(listType)).setChecked(true);
                } else if ("pet".equals(listType)) {
                    screen = (!("petlt".equals(widgets.screenName))) ? ((ScreenFactory) MainMIDlet.openScreen("petlt", null)) : widgets;
                    list = (ItemList) screen.getChild("list");
                } else {
                    list = null;
                }
                // Clearing first makes each packet replace the rows, so only one page is ever
                // listed.
                list.clear();

                // Arguments are evaluated left to right, so the first short read is the first
                // argument.
                MainFrame.instance.pageText(netpacket.readShort(), netpacket.readShort());

                int i = netpacket.readShort();
                for (int k = 0; k < i; k++) {
                    DataRecord data = new DataRecord();

                    int j = netpacket.readInt();
                    String name = netpacket.readString();
                    short level = netpacket.readShort();
                    data.putInt("id", j);

                    // Every branch must read its trailing fields, even unused ones, so the next
                    // row starts at the right packet position. For example, "grade" discards a
                    // short and a string and keeps only name and level.
                    if (listType.equals("grade")) {
                        netpacket.readShort();
                        netpacket.readString();
                        data.putString("left", name);
                        data.putInt("right", level);
                    } else if (listType.equals("money")) {
                        netpacket.readShort();
                        netpacket.readInt();
                        data.putString("left", name);
                        data.putInt("right", level);
                    } else if (listType.equals("day")) {
                        netpacket.readShort();
                        netpacket.readInt();
                        data.putString("left", name);
                        data.putInt("right", level);
                    } else if (listType.equals("time")) {
                        netpacket.readShort();
                        netpacket.readString();
                        data.putString("left", name);
                        data.putInt("right", level);
                    } else if (listType.equals("fgrade")) {
                        netpacket.readString();
                        netpacket.readShort();
                        data.putString("left", name);
                        data.putInt("right", level);
                    } else if (listType.equals("fmoney")) {
                        netpacket.readString();
                        netpacket.readInt();
                        data.putString("left", name);
                        data.putInt("right", level);
                    } else if (listType.equals("pet")) {
                        netpacket.readShort();
                        netpacket.readString();
                        String v = netpacket.readString();
                        // For level 3 and name "Rex" the left column reads "3.Rex"; the third
                        // string goes to the right, and the level is also kept as "right1".
                        data.putString("left", level + "." + name);
                        data.putString("right", v);
                        data.putInt("right1", level);
                    } else if (listType.equals("charm")) {
                        // "charm" rows carry one short and two ints after the level, all
                        // discarded.
                        netpacket.readShort();
                        netpacket.readInt();
                        netpacket.readInt();
                        data.putString("left", name);
                        data.putInt("right", level);
                    }
                    list.add(data);
                }

                break;
            }
            case 4141: {
                flag = true;

                // The message string is shown in a one-button dialog whose action is "close".
                String s = netpacket.readString();
                MainMIDlet.showDialog(s, new String[]{"返回"}, new String[]{"close"});
                break;
            }
        }
        return flag;
    }

    /**
     * Returns false when the "wmap" screen is not found, whatever the command.
     */
    protected boolean handleWorldMapCommand(Object obj, Object ao[]) {
        boolean flag1 = false;
        UiScreen widgets = MainMIDlet.findScreen("wmap");
        if (widgets == null) {
            flag1 = false;
        } else if (("wmpb".equals(obj))) {
            // Refreshes the game state before dispatching "!back".
            GameState2.instance.refresh();
            DialogManager.dispatch(new BackCommand("!back"));
            flag1 = true;
        } else if ("menu".equals(obj)) {
            flag1 = true;
            MainMIDlet.show((((ScreenFactory) widgets).getView("menu")));
        } else if ("mapm".equals(obj)) {
            flag1 = true;
            // "mapm" and "findw" send the same payload, the current map id, and differ only in the
            // second header byte (6 versus 7).
            channel.newMessage((byte) 3, (byte) 6).
                    addInt(GameState2.instance.getMapId()).send();
        } else if ("findw".equals(obj)) {
            flag1 = true;
            channel.newMessage((byte) 3, (byte) 7).
                    addInt(GameState2.instance.getMapId()).send();
        } else if ("senf".equals(obj)) {
            flag1 = true;
            // Unlike the "inff" path, coordinates come directly from ao here, so no earlier
            // "findw" is needed.
            int i = Integer.parseInt((String) ao[0]);
            Integer integer = Integer.valueOf((String) ao[1]);
            Integer integer1 = Integer.valueOf((String) ao[2]);
            GameState2.instance.refresh();
            MainMIDlet.show(instance.getRiskPage());
            sendTradeRequest(i, integer, integer1);
        }
        return flag1;
    }

    /**
     * Rebuilds the "tasklt" list, one checkbox per non-null task, and in detail mode rewrites each
     * listed task's "text" into link markup.
     */
    public final void updateTaskFindWays() {
        if (taskScreen == null) {
            return;
        }

        ItemList list = (ItemList) taskScreen.getChild("tasklt");
        list.clear();
        ButtonComponent mbutton = null;
        // 第一个可选任务的按钮
        ButtonComponent obj = null;
        int k = GameState.current.tasks.size();
        TaskInfo taskD, olTaskD;
        if (MainMIDlet.isDetailMode()) {
            for (int i = 0; i < k; i++) {
                taskD = (TaskInfo) GameState.current.tasks.elementAt(i);
                if (taskD != null) {
                    boolean flag = false; //任务是否已完成
                    boolean flag1 = false; //是否要生成任务的寻路文本
                    // Only entries with a nonzero "optflag" are looked up in taskMap; others
                    // always get the "zywfn" button and are added disabled.
                    int taskIsOptional = taskD.getInt("optflag");
                    if (taskIsOptional != 0) {
                        int j2 = taskD.getId();
                        olTaskD = (TaskInfo) GameState.current.taskMap.get(new Integer(j2));
                        // The button shows as finished only for "fin", but link text is built for
                        // both "fin" and "nfin".
                        if (olTaskD != null && "fin".equals(olTaskD.getState())) {
                            flag = true;
                        }
                        if ((olTaskD != null) &&
                                ("fin".equals(olTaskD.getState()) || "nfin".equals(olTaskD.getState()))) {
                            flag1 = true;
                        }
                    }
                    mbutton = (ButtonComponent) DialogManager.createButton((!flag) ?
                            ("zywfn") : ("zyyfn"));
                    if (flag1) {
                        String s76 = taskD.getString("text");
                        String s77 = taskD.getString("text1");
                        // The first pass saves the plain text into "text1"; later passes start
                        // from "text1", so links are never wrapped around text already rewritten
                        // at the end of this block.
                        if ("".equals(s77)) {
                            taskD.putString("text1", s76);
                        } else {
                            s76 = s77;
                        }
                        int j4 = taskD.getInt("mapid");
                        int k5 = taskD.getInt("x");
                        int l6 = taskD.getInt("y");
                        // For mapid 5, x 10, y 20 the href becomes "findn(5,10,20", shown in
                        // "cblue".
                        s76 = HtmlHelper.wrapTag(s76, "a",
                                new String[]{
                                        "href", "findn(" + j4 + "," + k5 + "," + l6,
                                        "ct", "cblue"
                                });
                        StringBuffer stringbuffer = new StringBuffer(s76);
                        stringbuffer.append("<br/>");
                        // If findTask returns null, only the linked heading and a "<br/>" are
                        // stored.
                        TaskInfo taskd = GameState.current.findTask(taskD.getId());
                        if (taskd != null) {
                            // For a finished task, each NPC record adds its map name and NPC name,
                            // both linked in green to the NPC's coordinates.
                            if ("fin".equals(taskd.getString("state"))) {
                                for (ListNode node5 = taskd.getNpcList().first();
                                     node5 != null; node5 = node5.next()) {
                                    DataRecord data4 = (DataRecord) node5;

                                    int mapid = data4.getInt("mapid");
                                    String s_mname = data4.getString("mname");
                                    // Read but not used.
                                    data4.getInt("npcid");
                                    String s_nname = data4.getString("nname");
                                    int npcx = data4.getInt("npcx");
                                    int npcy = data4.getInt("npcy");

                                    String s_findn = "findn(" + mapid + "," + npcx + "," + npcy;

                                    String s_snamehref = HtmlHelper.wrapTag(s_mname, "a",
                                            new String[]{"href", s_findn, "ct", "cgreen"});
                                    String s_nnamehref = HtmlHelper.wrapTag(s_nname, "a",
                                            new String[]{"href", s_findn, "ct", "cgreen"});

                                    stringbuffer.append(s_snamehref).append("<br/>").append(s_nnamehref).append("<br/>");
                                }
                            } else {
                                EntryList list1 = taskd.getPreList();
                                EntryList list2 = taskd.getPostList();
                                // For each pre-list entry, node1 stops at the first post-list
                                // entry with the same name, or ends as null.
                                for (ListNode node = list1.first(); node != null; node = node.next()) {
                                    DataRecord datapair_1 = (DataRecord) node;
                                    ListNode node1;
                                    for (node1 = list2.first(); node1 != null; node1 = node1.next()) {
                                        DataRecord datapair_2 = (DataRecord) node1;
                                        if (!datapair_1.getName().equals(datapair_2.getName())) {
                                            continue;
                                        }
                                        break;
                                    }

                                    String s_name = datapair_1.getName();
                                    String s_fnum = datapair_1.getString("fnum");
                                    String s_num = datapair_1.getString("num");

                                    // With name "Wolf", fnum "2" and num "5" this gives "Wolf2/5",
                                    // linked in blue to the matched entry's cmpid, cmpx and cmpy;
                                    // without a match it stays plain.
                                    String first = s_name + s_fnum + "/" + s_num;
                                    if (node1 != null) {
                                        DataRecord datapair_2 = (DataRecord) node1;

                                        int cmpid = datapair_2.getInt("cmpid");
                                        int cmpx = datapair_2.getInt("cmpx");
                                        int cmpy = datapair_2.getInt("cmpy");
                                        String findn_M = "findn(" + cmpid + "," + cmpx + "," + cmpy;

                                        first = HtmlHelper.wrapTag(first, "a",
                                                new String[]{"href", findn_M, "ct", "cblue"});
                                    }
                                    // Entries are separated by an ideographic space rather than a
                                    // line break.
                                    stringbuffer.append(first).append("　");
                                }
                            }
                        }
                        // Overwrites the displayed text; "text1" still holds the original.
                        taskD.putString("text", stringbuffer.toString());
                    }
                    // Each checkbox carries the same action string; only optional tasks can be
                    // selected.
                    CheckBox2 checkbox1 = (CheckBox2) list.addItem(taskD, mbutton);
                    checkbox1.setAction("taskfindways(this.datapd)");
                    checkbox1.setEnabled(taskIsOptional != 0);
                    // Remembers the first optional checkbox for the helper attached after the
                    // loop.
                    if (taskIsOptional != 0 && obj == null) {
                        obj = checkbox1;
                    }
                }
            }
        } else {
            //不显示任务信息，直接显示完成和未完成两个状态的图标
            for (int i = 0; i < k; i++) {
                // Same list without text rewriting; only the "fin" state matters for the icon
                // here.
                taskD = (TaskInfo) GameState.current.tasks.elementAt(i);
                if (taskD != null) {
                    boolean reFlag = false;
                    int taskIsOptional = taskD.getInt("optflag");
                    if (taskIsOptional != 0) {
                        int j2 = taskD.getId();
                        olTaskD = (TaskInfo) GameState.current.taskMap.get(new Integer(j2));

                        if (olTaskD != null && "fin".equals(olTaskD.getState())) {
                            reFlag = true;
                        }
                    }
                    mbutton = (ButtonComponent) DialogManager.createButton(!reFlag ? "zywfn" : "zyyfn");

                    CheckBox2 checkbox1 = (CheckBox2) list.addItem(taskD, mbutton);
                    checkbox1.setAction("taskfindways(this.datapd)");
                    checkbox1.setEnabled(taskIsOptional != 0);
                    if (taskIsOptional != 0 && obj == null) {
                        obj = checkbox1;
                    }
                }
            }
        }
        // The helper is attached only when an optional entry exists and the task screen is
        // visible.
        if (obj != null && taskScreen.isShowing()) {
            SettingsHolder.helper.attach(obj, taskScreen);
        }

    }

}
