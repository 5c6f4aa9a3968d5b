/*
 * Turns incoming guild packets into screen updates. Each command in handleCommand reads its fields
 * off the Packet in a fixed order, builds Record rows or DataMap entries, and pushes them into
 * widgets that MainMIDlet finds or loads by screen id. Paging and the trailing "more" row go
 * through MainFrame.instance. State carries over between packets: selectedItem is the row that
 * later replies rename or pass to decreaseCount, and the trade and escort counters, kept between 0
 * and 6, move only when their pending flag is set. Layout differs between large screens, small
 * screens and the rest.
 */
package unnamed;
import com.ea.product.MainMIDlet;
import java.util.Vector;

public class FindWaysController implements com.ea.product.AppListener, MessageHandler, UiHandler, ListHandler, CommandHandler {
    public static FindWaysController instance;
    public static Vector pendingItems;
    public static Widget activePanel;
    /**
     * Only compared with "cy" in command 3075: only then can member rows go into the "gang" panel
     * instead of "wptk".
     */
    protected static String mode = "xx";

    /**
     * Row that later replies act on: 3080 rewrites its columns, 3079, 3086 and 3092 pass it to
     * decreaseCount. Cleared by 3090 and by 3092 when no list was updated.
     */
    protected Record selectedItem;
    public Label chatBubble;

    /**
     * Delegated trade and escort task counts, first read from command 3075 and then kept within
     * 0..6 by 3091 and 3092.
     */
    protected byte tradeTaskCount;
    protected byte escortCount;
    /**
     * Only checked and cleared here, by 3091 and 3092. A flag that is not set leaves its counter
     * and label unchanged.
     */
    protected boolean tradeTaskPending;
    protected boolean escortTaskPending;

    public Widget bufFrame;
    /**
     * Reset to 0 whenever command 3105 opens or refreshes "bjbm".
     */
    protected int boxCount = 0;

    // Handles guild messages; returns false when the command is not one of them.
    protected boolean handleCommand(Packet packet) {
        Widget panel;
        // Stays true for every listed command, even one that does nothing because its widget is
        // absent. Only the default branch makes it false.
        boolean handled = true;
        switch(packet.getCommand()) {
            case 3071: {
                short actionPoints = packet.readShort();
                if(chatBubble != null) {
                    String text = "";
                    // A value of 0 gives empty text and a hidden bubble. A value of 5 gives
                    // "行动力:5" and shows it. Nothing happens while chatBubble is null.
                    if(actionPoints != 0) {
                        text = new StringBuffer().append("行动力:").append(actionPoints).toString();
                    }

                    chatBubble.setText(text);
                    boolean visible = actionPoints != 0;
                    chatBubble.setVisible(visible);
                }
                break;
            }
            case 3075: {
                panel = MainMIDlet.findWidget("gang");
                // Member rows go into the "gang" panel only if it exists and mode is "cy".
                // Otherwise they go into "wptk", which is loaded when it is not already open.
                if(panel == null || !"cy".equals(FindWaysController.mode)) {
                    panel = MainMIDlet.findWidget("wptk");
                    if(panel == null) {
                        panel = MainMIDlet.loadWidget("wptk", null);
                    }
                }

                ListView memberList = (ListView)panel.findChild("cylt");
                short currentPage = packet.readShort();
                short pageCount = packet.readShort();
                // The page fields come before the row count in the packet, so they must be read
                // first.
                MainFrame.instance.applyPage(memberList, currentPage, pageCount, panel.findChild("page"));
                short count = packet.readShort();
                int i;
                for(i = 0; i < count; ++i) {
                    Record row = new Record();
                    row.putInt("id", packet.readInt());
                    row.setColumn("left", packet.readString());
                    row.setColumn("mid", packet.readShort());
                    // Both names are read whether or not they are shown, which keeps the packet
                    // position right for the next row.
                    String post = TextUtil.lookupName(packet.readString());
                    String hall = TextUtil.lookupName(packet.readString());
                    // Large screens show post and hall in separate columns. Other screens join
                    // hall and post into one "right" column.
                    if(MainMIDlet.isLargeScreen()) {
                        row.setColumn("right", post);
                        row.setColumn("four", hall);
                    }
                    else {
                        StringBuffer buffer = new StringBuffer();
                        // A hall of "无" is dropped, so hall "无" with post P shows only P.
                        if("无".equals(hall)) {
                            hall = "";
                        }

                        row.setColumn("right", buffer.append(hall).append(post).toString());
                    }

                    memberList.addItem(row);
                }

                // These two bytes follow the last member row. A count that does not match the rows
                // actually sent would shift them.
                tradeTaskCount = packet.readByte();
                escortCount = packet.readByte();
                MainFrame.instance.updateMoreItem(memberList);
                MainMIDlet.isDemoMode();
                // The counters are stored on every screen, but the labels are only written on
                // large or small screens and only when rows went into "wptk".
                if(MainMIDlet.isLargeScreen() || MainMIDlet.isSmallScreen()) {
                    if("wptk".equals(panel.screenId)) {
                        String tradeText = new StringBuffer().append("委派跑商任务").append(tradeTaskCount).toString();
                        String separator = "/";
                        // Large screens use "、" as the separator, so a count of 3 reads
                        // "委派跑商任务3、6". Small screens read "委派跑商任务3/6".
                        if(MainMIDlet.isLargeScreen()) {
                            separator = "、";
                        }

                        ((TextLabel)panel.findChild("paos")).setText(new StringBuffer().append(tradeText).append(separator).append("6").toString());
                        StringBuffer escortText = new StringBuffer();
                        escortText.append("委派护送任务").append(escortCount);
                        String escortSeparator = "/";
                        if(MainMIDlet.isLargeScreen()) {
                            escortSeparator = "、";
                        }

                        ((TextLabel)panel.findChild("hus")).setText(escortText.append(escortSeparator).append("6").toString());
                    }
                }

                break;
            }
            // Does nothing unless the "gang" panel is open and a row is selected.
            case 3079: {
                panel = MainMIDlet.findWidget("gang");
                if(panel != null && selectedItem != null) {
                    MainFrame.instance.decreaseCount(panel.findChild("cylt"), selectedItem, "", new Integer(0));
                }

                break;
            }
            // Takes the new hall and post from packet attributes, not from the stream, and stores
            // the raw keys under "pash" and "post".
            case 3080: {
                String hall = ((String)packet.getAttribute((Object)"tk"));
                String post = ((String)packet.getAttribute((Object)"zw"));
                this.selectedItem.putString("pash", hall);
                this.selectedItem.putString("post", post);
                // The display column uses the looked-up names, with the same "无" collapse as the
                // member list.
                hall = TextUtil.lookupName(hall);
                if(hall.equals("无")) {
                    hall = "";
                }

                this.selectedItem.setColumn("right", new StringBuffer().append(hall).append(TextUtil.lookupName(post)).toString());
                break;
            }
            // Builds a member card in "qpif" as text joined by "<br/>", then shows it.
            // Contribution appears as bpgxz/tbpgxz.
            case 3081: {
                DialogNode dialog = MainMIDlet.loadScreen("qpif", null);
                // The title is set only on screens that are not large.
                if(!MainMIDlet.isLargeScreen()) {
                    ((Label)dialog.findChild("title")).setText("成员信息");
                }

                MemberInfo member = new MemberInfo();
                member.putInt("id", packet.readInt());
                member.putString("name", packet.readString());
                member.putString("sex", packet.readString());
                member.putString("job", packet.readString());
                member.putInt("bpgxz", packet.readInt());
                member.putInt("tbpgxz", packet.readInt());
                member.putString("time", packet.readString());
                member.putString("zhiwei", packet.readString());
                member.putString("tang", packet.readString());
                StringBuffer buffer = new StringBuffer();
                // Sex and job go through their own TextUtil lookups. Post and hall use lookupName.
                buffer.append(new StringBuffer().append("名称:").append(member.getName()).toString()).append("<br/>").append(new StringBuffer().append("ID:").append(member.getIdText()).toString()).append("<br/>").append(new StringBuffer().append("性别:").append(TextUtil.sexName(member.getString("sex"))).toString()).append("<br/>").append(new StringBuffer().append("门派:").append(TextUtil.jobName(member.getString("job"))).toString()).append("<br/>").append(new StringBuffer().append("帮贡:").append(member.getNumberText("bpgxz")).append("/").append(member.getNumberText("tbpgxz")).toString()).append("<br/>");
                buffer.append(new StringBuffer().append("入帮:").append(member.getString("time")).toString()).append("<br/>");
                buffer.append(new StringBuffer().append("职位:").append(TextUtil.lookupName(member.getString("zhiwei"))).toString()).append("<br/>");
                buffer.append(new StringBuffer().append("所属:").append(TextUtil.lookupName(member.getString("tang"))).toString());
                ((HtmlBox)dialog.findChild("box")).setContent(buffer.toString());
                MainMIDlet.showScreen(dialog);
                break;
            }
            // Guild list page in "sqga": reads paging first, then rows of id, name, grade, boss
            // and num, and appends them to "bplt".
            case 3083: {
                Widget screen = MainMIDlet.findWidget("sqga");
                if(screen == null) {
                    screen = MainMIDlet.loadWidget("sqga", null);
                }

                ListView guildList = (ListView)screen.findChild("bplt");
                short currentPage = packet.readShort();
                short pageCount = packet.readShort();
                // Appends to the rows already there. Command 3089 is the variant that clears the
                // list first.
                MainFrame.instance.applyPage(guildList, currentPage, pageCount, screen.findChild("page"));
                short count = packet.readShort();
                int i;
                for(i = 0; i < count; ++i) {
                    Record row = new Record();
                    row.putInt("id", packet.readInt());
                    row.putString("name", packet.readString());
                    row.putInt("grade", packet.readShort());
                    row.putString("boss", packet.readString());
                    row.putInt("num", packet.readShort());
                    row.setColumn("left", row.getName());
                    row.setColumn("mid", row.getGradeText());
                    row.setColumn("right", row.getNumberText("num"));
                    guildList.addItem(row);
                }

                MainFrame.instance.updateMoreItem(guildList);
                break;
            }
            // Does nothing when the "gang" panel is not open.
            case 3085: {
                panel = MainMIDlet.findWidget("gang");
                if(panel != null) {
                    Record loader = new Record();
                    // Reads from the raw payload bytes instead of the packet cursor, and fills the
                    // panel through applyTo.
                    loader.readFrom(packet.payload.data, "gang");
                    loader.applyTo(panel, true);
                    MainMIDlet.isDemoMode();
                    // Screens that are not small also get checked flags set for "mu" and "page".
                    if(!MainMIDlet.isSmallScreen()) {
                        MainFrame.setCheckedFlags(panel, null, new String[] {
                                    "mu",
                                    "page"
                            });
                    }
                }

                break;
            }
            // Same as 3079, but for the "sqlt" list.
            case 3086: {
                panel = MainMIDlet.findWidget("gang");
                if(panel != null && selectedItem != null) {
                    MainFrame.instance.decreaseCount(panel.findChild("sqlt"), selectedItem, "", new Integer(0));
                }

                break;
            }
            // Applicant page appended to "sqlt". Each row also carries "sqid" ahead of the member
            // id.
            case 3087: {
                panel = MainMIDlet.findWidget("gang");
                if(panel != null) {
                    ListView applicantList = (ListView)panel.findChild("sqlt");
                    short currentPage = packet.readShort();
                    short pageCount = packet.readShort();
                    MainFrame.instance.applyPage(applicantList, currentPage, pageCount, panel.findChild("page"));
                    short count = packet.readShort();
                    int i;
                    for(i = 0; i < count; ++i) {
                        Record row = new Record();
                        // Field order must match the packet: sqid, id, name, grade, sqname.
                        row.putInt("sqid", packet.readInt());
                        row.putInt("id", packet.readInt());
                        row.putString("name", packet.readString());
                        row.putInt("grade", packet.readShort());
                        row.putString("sqname", packet.readString());
                        row.setColumn("left", row.getName());
                        row.setColumn("mid", row.getGradeText());
                        row.setColumn("right", row.getText("sqname"));
                        applicantList.addItem(row);
                    }

                    MainFrame.instance.updateMoreItem(applicantList);
                }

                break;
            }
            // Empties "sqlt" without reading anything from the packet.
            case 3088: {
                panel = MainMIDlet.findWidget("gang");
                if(panel != null) {
                    ((ListView)panel.findChild("sqlt")).clear();
                }

                break;
            }
            // Full refresh of "bplt": the list is cleared and loaded again, with no paging update.
            case 3089: {
                Widget screen = MainMIDlet.findWidget("sqga");
                if(screen == null) {
                    screen = MainMIDlet.loadWidget("sqga", null);
                }

                ListView guildList = (ListView)screen.findChild("bplt");
                guildList.clear();
                // The two page shorts are read and discarded so the count is read from the right
                // position.
                packet.readShort();
                packet.readShort();
                short count = packet.readShort();
                int i;
                for(i = 0; i < count; ++i) {
                    Record row = new Record();
                    row.putInt("id", packet.readInt());
                    row.putString("name", packet.readString());
                    row.putInt("grade", packet.readShort());
                    row.putString("boss", packet.readString());
                    row.putInt("num", packet.readShort());
                    // Large screens add the id as a column and move grade to a fourth column.
                    if(MainMIDlet.isLargeScreen()) {
                        row.setColumn("left", row.getName());
                        row.setColumn("mid", row.getIdText());
                        row.setColumn("right", row.getNumberText("num"));
                        row.setColumn("four", row.getGradeText());
                    }
                    else {
                        row.setColumn("left", row.getName());
                        row.setColumn("mid", row.getGradeText());
                        row.setColumn("right", row.getNumberText("num"));
                    }

                    guildList.addItem(row);
                }

                break;
            }
            // Fills "pslt" and then "hslt" from one packet. Each block has its own byte count, in
            // that order.
            case 3090: {
                // Cleared because both lists are rebuilt, so an earlier selection would point at a
                // row that is no longer shown.
                this.selectedItem = null;
                Widget screen = MainMIDlet.findWidget("wpfn");
                if(screen == null) {
                    screen = MainMIDlet.loadWidget("wpfn", null);
                }

                // The order of this array decides which block of the packet goes into which list.
                String[] kinds = new String[]{
                        "ps",
                        "hs"
                };
                int kindIndex;
                for(kindIndex = 0; kindIndex < kinds.length; ++kindIndex) {
                    ListView list = null;
                    if("ps".equals(kinds[kindIndex])) {
                        list = ((ListView)screen.findChild("pslt"));
                    }
                    else if("hs".equals(kinds[kindIndex])) {
                        list = ((ListView)screen.findChild("hslt"));
                    }

                    list.clear();
                    // The count is a signed Java byte, so a value above 127 reads as negative and
                    // the loop adds no rows.
                    byte count = packet.readByte();
                    int i;
                    for(i = 0; i < count; ++i) {
                        Record row = new Record();
                        row.putInt("id", packet.readInt());
                        row.putString("name", packet.readString());
                        row.putString("zhiwei", packet.readString());
                        row.putString("tang", packet.readString());
                        row.putInt("count", packet.readShort());
                        row.putInt("grade", packet.readShort());
                        row.setColumn("left", row.getName());
                        String hall = TextUtil.lookupName(row.getString("tang"));
                        String empty = "";
                        // Like the member list, a hall of "无" is dropped before it is joined with
                        // the post.
                        if("无".equals(hall)) {
                            hall = empty;
                        }

                        row.setColumn("mid", new StringBuffer().append(hall).append(TextUtil.lookupName(row.getString("zhiwei"))).toString());
                        row.setColumn("right", row.getText("count"));
                        list.addItem(row);
                    }
                }

                break;
            }
            // Adds one to each counter whose pending flag is set. A counter already at 6 stays at
            // 6, but its label is still rewritten.
            case 3091: {
                if(this.tradeTaskPending) {
                    this.tradeTaskPending = false;
                    if(this.tradeTaskCount < 6) {
                        ++this.tradeTaskCount;
                    }

                    MainMIDlet.isDemoMode();
                    panel = null;
                    // Small screens write the label on DialogManager's top panel, and large
                    // screens on "wptk". Other screens write no label.
                    if(MainMIDlet.isSmallScreen()) {
                        panel = DialogManager.getTopPanel();
                    }
                    else if(MainMIDlet.isLargeScreen()) {
                        panel = MainMIDlet.findWidget("wptk");
                    }

                    if(panel != null) {
                        StringBuffer text = new StringBuffer();
                        text.append("委派跑商任务").append(this.tradeTaskCount);
                        String separator = "/";
                        if(MainMIDlet.isLargeScreen()) {
                            separator = "、";
                        }

                        ((TextLabel)panel.findChild("paos")).setText(text.append(separator).append("6").toString());
                    }
                }

                // Same steps as the trade branch, but writes the escort counter to the "hus"
                // label.
                if(this.escortTaskPending) {
                    this.escortTaskPending = false;
                    if(this.escortCount < 6) {
                        ++this.escortCount;
                    }

                    MainMIDlet.isDemoMode();
                    Widget escortPanel = null;
                    if(MainMIDlet.isSmallScreen()) {
                        escortPanel = DialogManager.getTopPanel();
                    }
                    else if(MainMIDlet.isLargeScreen()) {
                        escortPanel = MainMIDlet.findWidget("wptk");
                    }

                    if(escortPanel != null) {
                        StringBuffer text = new StringBuffer();
                        text.append("委派护送任务").append(this.escortCount);
                        String separator = "/";
                        if(MainMIDlet.isLargeScreen()) {
                            separator = "、";
                        }

                        ((TextLabel)escortPanel.findChild("hus")).setText(text.append(separator).append("6").toString());
                    }
                }

                break;
            }
            // Removes one from each counter whose pending flag is set. A counter already at 0
            // stays at 0.
            case 3092: {
                boolean listUpdated = false;
                panel = MainMIDlet.findWidget("wpfn");
                if(this.tradeTaskPending) {
                    this.tradeTaskPending = false;
                    if(this.tradeTaskCount > 0) {
                        --this.tradeTaskCount;
                    }

                    // Trade rows live in "pslt" of "wpfn".
                    listUpdated = MainFrame.instance.decreaseCount(panel.findChild("pslt"), this.selectedItem, "", new Integer(0));
                }

                if(this.escortTaskPending) {
                    this.escortTaskPending = false;
                    if(this.escortCount > 0) {
                        --this.escortCount;
                    }

                    // If both flags are set, this result replaces the trade result, so only the
                    // escort list decides listUpdated.
                    listUpdated = MainFrame.instance.decreaseCount(panel.findChild("hslt"), this.selectedItem, "", new Integer(0));
                }

                // The selection is kept only when the last decreaseCount call returned true.
                if(!listUpdated) {
                    this.selectedItem = null;
                }

                break;
            }
            // Answers with a fixed request and reads nothing from the packet.
            case 3099: {
                GameHandler2.instance.sendRequest(5256704);
                break;
            }
            // Small screens refresh the menu. Otherwise an open "bpjs" is closed on large screens,
            // or a back command is sent on the rest.
            case 3101: {
                Widget screen = MainMIDlet.findWidget("bpjs");
                MainMIDlet.isDemoMode();
                // Small screens take this branch even when "bpjs" is not open.
                if(MainMIDlet.isSmallScreen()) {
                    MainMIDlet.refreshMenu();
                }
                else if(screen != null) {
                    if(MainMIDlet.isLargeScreen()) {
                        screen.close();
                    }
                    else {
                        DialogManager.dispatch(new BackCommand("!back"));
                    }
                }

                break;
            }
            // Loads rows of tag, xhzj, xhwz and grade into the "list_buf" EntryList held in the
            // screen's data, then stores the current tag and its values.
            case 3102: {
                DataMap data;
                Widget screen = MainMIDlet.findWidget("bpjs");
                // A new screen gets an empty "list_buf". Small screens open it, others load it
                // without opening.
                if(screen == null) {
                    data = new DataMap();
                    data.put("list_buf", new EntryList());
                    MainMIDlet.isDemoMode();
                    if(MainMIDlet.isSmallScreen()) {
                        screen = MainMIDlet.openScreen("bpjs", data);
                    }
                    else {
                        screen = MainMIDlet.loadWidget("bpjs", data);
                    }
                }

                // An existing screen keeps its list, so new rows are added after any rows already
                // there.
                data = screen.getData();
                EntryList entries = ((EntryList)data.get("list_buf"));
                // Signed byte count, as in 3090. A negative value adds no rows.
                byte count = packet.readByte();
                int i;
                for(i = 0; i < count; ++i) {
                    Record entry = new Record();
                    entry.putString("tag", packet.readString());
                    entry.putInt("xhzj", packet.readInt());
                    entry.putInt("xhwz", packet.readInt());
                    entry.putInt("grade", packet.readShort());
                    entries.add(entry);
                }

                // The current tag is stored under both "curTag" and "updateflag".
                String tag = packet.readString();
                data.put("curTag", tag);
                data.put("updateflag", tag);
                data.put("proc", packet.readString());
                data.put("xyzj", packet.readInt());
                data.put("xywz", packet.readInt());
                // Only large screens write the name into the "name" text box.
                String name = TextUtil.lookupName(tag);
                data.put("name", name);
                if(MainMIDlet.isLargeScreen()) {
                    ((TextBox)screen.findChild("name").findChild("text")).setText(name);
                }

                // Copy the costs of the entry matching the current tag.
                if(!"无".equals(name)) {
                    // Stops at the first match. With no match, or with name "无", xhzj and xhwz
                    // keep whatever the data already held.
                    for(EntryNode node = entries.first(); node != null; node = node.next()) {
                        Record entry = ((Record)node);
                        if(tag.equals(entry.getString("tag"))) {
                            data.put("xhzj", entry.getString("xhzj"));
                            data.put("xhwz", entry.getString("xhwz"));
                            break;
                        }
                    }
                }

                break;
            }
            // Reuses "bjbm" if it is open, otherwise opens it with a new DataMap, then stores bpzj
            // from the packet and sets bmfi to 0.
            case 3105: {
                this.boxCount = 0;
                Widget screen = MainMIDlet.findWidget("bjbm");
                if(screen == null) {
                    screen = MainMIDlet.openScreen("bjbm", new DataMap());
                }

                DataMap data = screen.getData();
                data.put("bpzj", packet.readInt());
                // Reset on every 3105 together with boxCount.
                data.put("bmfi", 0);
                break;
            }
            // Closes "bjbm" if it is open. Otherwise nothing happens.
            case 3106: {
                Widget screen = MainMIDlet.findWidget("bjbm");
                if(screen != null) {
                    screen.close();
                    break;
                }

                break;
            }
            // Unknown commands read nothing, so the packet is left unread for other handlers.
            default: {
                handled = false;
                break;
            }
        }

        // The result reports only whether the command was recognized, not whether any widget
        // changed.
        return handled;
    }
}
