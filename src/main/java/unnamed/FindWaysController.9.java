/*
 * Drives a stall (player market) UI: it sets up the player's own stall, browses another stall's
 * goods to buy them, and pages through a record list, all by reacting to string command ids sent
 * from menus and tabs. Selection commands store the chosen slot or pet in selectedItem, and later
 * commands such as "shelf", "inputitem", "sell", "onac" and "buy" act on whatever was stored last,
 * so the UI must select before it acts. activityIndex decides how a confirmed input is used, and
 * activityState holds the pack that items are placed from. Server requests go out as message group
 * 16 through the static sender channel: 36 opens the stall, 37 closes it, 38 buys and 43 fetches a
 * record page. clearFields drops every widget reference and background registration when the UI is
 * torn down.
 */
package unnamed;
import com.ea.product.MainMIDlet;
import com.ea.product.ProductMenu;
import java.util.Vector;

public class FindWaysController implements ProductMenu, Task, MessageListener, Receiver, Callback {

    /**
     * Widget and sprite references for the surrounding screen; clearFields nulls all of them, and
     * reloadItems needs mainPanel to be set.
     */
    public Animation animation;
    public UiScreen boardFrame;
    public UiScreen mpIcon;
    public UiScreen expIcon;
    public UiScreen exitFrame;
    public UiScreen addButton;
    public UiScreen addButtonAlt;
    public UiScreen footerWidget;
    public PortraitImage fullPortrait;
    public UiScreen jobFrame;
    public UiScreen goroInfo;
    public UiScreen gopeInfo;
    public UiScreen mainPanel;
    public UiScreen mapName;
    public UiScreen onlineMark;
    public UiScreen chatLogs;
    public UiScreen rowFrame;
    public GameSprite optionNormal;
    public GameSprite buyList;
    public GameSprite effectPane;
    public GameSprite dataTable;
    public UiScreen statusPanel;
    public AnimationModel clickAnim;
    public UiScreen headerPanel;
    public UiScreen applyPanel;
    public InputWidget chatBubble;
    public boolean busy = false;

    /**
     * Handles the commands of the stall-setup screen "stal". It returns false when that screen is
     * not open or the command is unknown, and true for every recognised command, even one that
     * ends up doing nothing.
     */
    protected boolean handleMenuAction(Object command, Object[] params) {
        boolean handled = true;
        // Every branch reads children of this screen, so if it is not open the command is left for
        // another handler.
        UiScreen screen = MainMIDlet.findWidget("stal");
        if (screen == null) {
            return false;
        }
        if ("chagbt".equals(command)) {
            // Flips whichever choice widget is currently shown inside the "iner" container.
            ChoiceWidget toggle = (ChoiceWidget) ((UiContainer) screen.findChild("iner")).getContent().getCurrent();
            toggle.toggle();
        } else if ("wpmenu".equals(command)) {
            // params[0] must be an ItemSlot, or the cast throws ClassCastException.
            ItemSlot item = (ItemSlot) params[0];
            // The selection is stored before the empty check, so a later "desc", "shelf" or
            // "inputitem" acts on this slot even when no menu opened.
            this.selectedItem = item;
            if (!item.isEmpty()) {
                ScreenFactory factory = (ScreenFactory) screen;
                Dialog2 dialog = factory.createScreen("stmu");
                String[] onArr = new String[1];
                // While stalling, "xj" is moved into the off array and the on array holds null.
                // Example: stalling gives on={null} and off={"fr","xj"}; not stalling gives
                // on={"xj"} and off={"fr",null}.
                onArr[0] = GameState.instance.isStalling() ? null : "xj";
                String[] offArr = new String[2];
                offArr[0] = "fr";
                offArr[1] = GameState.instance.isStalling() ? "xj" : null;
                MainFrame.setCheckedFlags(dialog, onArr, offArr);
                // Only small screens put the item description inside the menu itself.
                if (!MainMIDlet.isSmallScreen()) {
                    MainMIDlet.isDemoMode();
                } else {
                    DescWidget view = (DescWidget) dialog.findChild("desc");
                    view.setText(item.getDescription());
                }
                MainMIDlet.showScreen(dialog);
            }
        } else if ("cwmenu".equals(command)) {
            Pet item = (Pet) params[0];
            this.selectedItem = item;
            // Holds a fixed placeholder text that is replaced by the pet's role description only
            // when the slot holds a pet.
            String desc = "\u65e0";
            if (!item.isEmpty()) {
                desc = ItemSlot.describeRole(item);
                Dialog2 dialog = ((ScreenFactory) screen).createScreen("stmu");
                String[] onArr = new String[1];
                onArr[0] = GameState.instance.isStalling() ? null : "xj";
                String[] offArr = new String[2];
                offArr[0] = "fr";
                offArr[1] = GameState.instance.isStalling() ? "xj" : null;
                MainFrame.setCheckedFlags(dialog, onArr, offArr);
                MainMIDlet.isDemoMode();
                if (MainMIDlet.isSmallScreen()) {
                    ((DescWidget) dialog.findChild("desc")).setText(desc);
                }
                MainMIDlet.showScreen(dialog);
            }
            // On small screens the stall screen's own "desc" widget is also updated, and it shows
            // the placeholder when the slot is empty.
            MainMIDlet.isDemoMode();
            if (MainMIDlet.isSmallScreen()) {
                ((DescWidget) screen.findChild("desc")).setText(desc);
            }
        } else if ("desc".equals(command)) {
            // Does nothing when nothing has been selected yet.
            if (this.selectedItem != null) {
                if (this.selectedItem instanceof ItemSlot) {
                    RankDialog.showText(((ItemSlot) this.selectedItem).getDescription());
                } else if (this.selectedItem instanceof Pet) {
                    MainMIDlet.isDemoMode();
                    if (MainMIDlet.isSmallScreen()) {
                        RankDialog.showText(ItemSlot.describeRole((Pet) this.selectedItem));
                    } else {
                        // Larger screens open the pet info view instead of a plain text popup.
                        ActionSender.instance.showPetInfo((Pet) this.selectedItem, true);
                    }
                }
            }
        } else if ("shelf".equals(command)) {
            // Takes the selected entry off the stall. Items go back into the pack named by their
            // packid and the slot is cleared; pets are removed from "ptlist" and handed back to
            // GameState.
            if (this.selectedItem != null) {
                if (this.selectedItem instanceof ItemSlot) {
                    MainMIDlet.isDemoMode();
                    // The "wplb" label is an InputWidget on small screens and a CaptionView
                    // otherwise, so the cast must match the screen size.
                    if (MainMIDlet.isSmallScreen()) {
                        ((InputWidget) screen.findChild("wplb")).setText("");
                    } else {
                        ((CaptionView) screen.findChild("wplb")).setText("");
                    }
                    ItemSlot item = (ItemSlot) this.selectedItem;
                    // packid was written when the item was placed by "sell", so the item returns
                    // to the pack it came from.
                    GameState.instance.getPack(item.getInt("packid")).addItem(item);
                    // The slot is cleared only after addItem; clearing first would hand the pack
                    // an emptied slot.
                    this.selectedItem.clear();
                } else if (this.selectedItem instanceof Pet) {
                    Pet item = (Pet) this.selectedItem;
                    ((ItemList) screen.findChild("ptlist")).removeItem(item);
                    GameState.addPet(item);
                }
            }
        } else if ("inputitem".equals(command)) {
            // Checks whether the selected item may be traded, then opens the quantity and price
            // dialog for it.
            if (this.selectedItem != null) {
                if (this.selectedItem instanceof ItemSlot) {
                    ItemSlot catA = (ItemSlot) this.selectedItem;
                    Equipment catB = (Equipment) catA.getTemplate();
                    boolean canPut;
                    // Tradability rules: "prop" and "fmla" need flag cntra equal to 1, "fb" needs
                    // bind equal to 0, and any other category must be gear with both god and bind
                    // equal to 0. Example: a gear piece with bind=1 is refused.
                    if (catB.isCategory("prop") || catB.isCategory("fmla")) {
                        canPut = catB.getFlag("cntra") == 1;
                    } else if (catB.isCategory("fb")) {
                        canPut = catB.getFlag("bind") == 0;
                    } else {
                        canPut = catB.isGear();
                        if (canPut) {
                            canPut = catB.getFlag("god") == 0;
                        }
                        if (canPut) {
                            canPut = catB.getFlag("bind") == 0;
                        }
                    }
                    if (!canPut) {
                        // The refusal message is prefixed with the template's name.
                        MainMIDlet.showMessage(catA.getTemplate().getName() + "\u4e0d\u53ef\u4ea4\u6613");
                    } else {
                        Dialog2 screen2 = ((ScreenFactory) screen).createScreen("iptnum");
                        NumberField tf1 = (NumberField) screen2.findChild("mcnum");
                        // The quantity field starts at the full stack, so a stack of 20 shows 20,
                        // and the unit price field starts at "1".
                        short quantity = catA.getShort("num");
                        tf1.setNumber(quantity);
                        tf1.setText(quantity + "");
                        NumberField tf2 = (NumberField) screen2.findChild("mcdj");
                        tf2.setText("1");
                        MainMIDlet.showScreen(screen2);
                    }
                } else if (this.selectedItem instanceof Pet) {
                    Pet catA = (Pet) this.selectedItem;
                    // Pets that are in battle or on display are refused. Otherwise a price box
                    // opens with no target widget, and the value comes back through "onac", which
                    // treats activityIndex 0 as the pet flow.
                    if (catA.isInBattle() || catA.isOnDisplay()) {
                        MainMIDlet.showMessage("\u6218\u6597\u6216\u5c55\u793a\u5ba0\u7269\u4e0d\u80fd\u6446\u644a");
                    } else {
                        MainMIDlet.showInputBox("", 1, Integer.MAX_VALUE, null, "\u8f93\u5165\u4ef7\u683c");
                    }
                }
            }
        } else {
            // Small-screen-only input commands are tried first, then generic input keys, then the
            // remaining shared commands.
            MainMIDlet.isDemoMode();
            if (!MainMIDlet.isSmallScreen()) {
                MainMIDlet.isTabletMode();
            } else {
                // Setting activityIndex to 1 stops the following "onac" from running the pet
                // branch. The box writes straight into the dialog's "mcnum" field, with the stack
                // size as its upper bound.
                if ("salenum".equals(command)) {
                    this.activityIndex = 1;
                    ItemSlot item = (ItemSlot) this.selectedItem;
                    MainMIDlet.showInputBox("", 1, item.getShort("num"), DialogManager.getInputDialog().findChild("mcnum"), null);
                    return handled;
                }
                if ("saleprice".equals(command)) {
                    this.activityIndex = 1;
                    MainMIDlet.showInputBox("", 1, Integer.MAX_VALUE, DialogManager.getInputDialog().findChild("mcdj"), "\u8f93\u5165\u4ef7\u683c");
                    return handled;
                }
            }
            // Commands consumed by the input handler go no further.
            if (MainMIDlet.handleInputKey(command, params)) {
                return handled;
            }
            if ("onac".equals(command)) {
                // Despite its name, this is simply the integer confirmed in the input box.
                int centsValue = MainMIDlet.getInputValue();
                if (centsValue <= 0) {
                    MainMIDlet.showMessage("\u552e\u4ef7\u4e0d\u80fd\u4e3a0\u6216\u8d1f\u6570");
                } else if (this.activityIndex == 0) {
                    Pet newPet = new Pet();
                    this.selectedItem.copyTo(newPet);
                    newPet.setInt("price", centsValue);
                    ItemList list = (ItemList) screen.findChild("ptlist");
                    newPet.setProperty("left", newPet.getLabel());
                    list.addItem(newPet);
                    Dialog2 dialog2 = (Dialog2) MainMIDlet.findWidget("ptst");
                    ItemList petList = (ItemList) dialog2.findChild("ptlt");
                    petList.removeItem(this.selectedItem);
                    GameState.removePet((Pet) this.selectedItem);
                }
            } else if ("sell".equals(command)) {
                // Large screens keep the quantity and price fields in the "stmesl" widget; other
                // screens use the shared input dialog.
                UiScreen factory;
                if (MainMIDlet.isLargeScreen()) {
                    factory = MainMIDlet.findWidget("stmesl");
                } else {
                    factory = DialogManager.getInputDialog();
                }
                NumberField tf1 = (NumberField) factory.findChild("mcnum");
                int numValue = Integer.parseInt(tf1.getText());
                if (numValue <= 0) {
                    MainMIDlet.showMessage("\u7269\u54c1\u6570\u91cf\u4e0d\u80fd\u4e3a0\u6216\u8d1f\u6570");
                } else {
                    NumberField tf2 = (NumberField) factory.findChild("mcdj");
                    String text = tf2.getText();
                    int centsValue = 0;
                    // A null or empty price counts as 0 and is refused below.
                    if (text != null && !"".equals(text)) {
                        centsValue = Integer.parseInt(text);
                    }
                    if (centsValue <= 0) {
                        MainMIDlet.showMessage("\u552e\u4ef7\u4e0d\u80fd\u4e3a0\u6216\u8d1f\u6570");
                    } else {
                        // look for the first free slot on the stall
                        ItemList list = (ItemList) screen.findChild("wplist");
                        // As used here, passing null starts the walk, passing the current entry
                        // returns the next one, and null marks the end.
                        UiScreen cur = findEnabledItem(list, (UiScreen) null);
                        while (cur != null) {
                            ItemSlot itm = (ItemSlot) cur.getData();
                            if (itm.isEmpty()) {
                                break;
                            }
                            cur = findEnabledItem(list, cur);
                        }
                        // No empty enabled slot is left, so the item is not moved.
                        if (cur == null) {
                            MainMIDlet.showMessage("\u7269\u54c1\u5df2\u7ecf\u653e\u6ee1\uff0c\u4e0d\u80fd\u7ee7\u7eed\u6446\u653e");
                        } else {
                            ItemSlot srcItem = (ItemSlot) this.selectedItem;
                            ItemSlot targetItem = (ItemSlot) cur.getData();
                            // The source is copied first, then pack, quantity and price are
                            // overridden. Example: selling 5 from a stack of 20 at price 100 gives
                            // the slot num 5 and price 100, and removeItems then takes 5 units at
                            // the source index, category and id out of pack activityState.
                            srcItem.copyTo(targetItem);
                            targetItem.setInt("packid", this.activityState);
                            targetItem.setInt("num", numValue);
                            targetItem.setInt("price", centsValue);
                            targetItem.refresh();
                            GameState.instance.getPack(this.activityState).removeItems(srcItem.getShort("index"), srcItem.getString("cate"), srcItem.getItemId(), numValue, "\u6446\u644a\u64cd\u4f5c");
                            // Outside large screens the "gname" caption is rebuilt from the
                            // source's current name and count, or left empty once the source is
                            // empty.
                            if (!MainMIDlet.isLargeScreen()) {
                                String labelText = "";
                                if (!srcItem.isEmpty()) {
                                    labelText = srcItem.getName() + "x" + srcItem.getShort("num");
                                }
                                CaptionView caption = (CaptionView) screen.findChild("gname");
                                caption.setText(labelText);
                            }
                            srcItem.refresh();
                        }
                    }
                }
            } else if ("giveback".equals(command)) {
                // Abandons the stall setup: it clears the selection, resets stall and bag state,
                // then posts a back navigation.
                this.activityIndex = 0;
                this.selectedItem = null;
                GameState.instance.resetStall();
                GameState.instance.refreshBag();
                DialogManager.post(new BackCommand("!back"));
            } else if ("mdes".equals(command)) {
                // Shows "name x count" for the focused slot in "wplb"; a null or empty slot gives
                // an empty label.
                ItemSlot catA = (ItemSlot) params[0];
                this.selectedItem = catA;
                String labelText = "";
                if (catA != null && !catA.isEmpty()) {
                    labelText = catA.getName() + "x" + catA.getShort("num");
                }
                MainMIDlet.isDemoMode();
                if (MainMIDlet.isSmallScreen()) {
                    ((InputWidget) screen.findChild("wplb")).setText(labelText);
                } else {
                    ((CaptionView) screen.findChild("wplb")).setText(labelText);
                }
            } else if ("fritem".equals(command)) {
                ActionSender.instance.showPicker(1);
            } else if ("chag".equals(command)) {
                // With a parameter, the pack number is chosen directly and loaded into "pklist" on
                // large screens or opened otherwise. Without one, the pack advances in the cycle
                // 0, 1, then 3 if an extra pack exists, then back to 0; for example 3 becomes 4,
                // which wraps to 0. The matching "pag" checkbox is then selected.
                if (params.length > 0) {
                    int pack = Integer.parseInt((String) params[0]);
                    this.activityState = (short) pack;
                    if (MainMIDlet.isLargeScreen()) {
                        RankDialog.loadPack(pack, 1, (ItemList) screen.findChild("pklist"));
                    } else {
                        RankDialog.openPack(pack, 1);
                    }
                } else {
                    this.activityState++;
                    // page 2 is skipped
                    if (this.activityState == 2) {
                        this.activityState = GameState.instance.hasExtraPack() ? 3 : 0;
                    } else if (this.activityState > 3) {
                        this.activityState = 0;
                    }
                    CheckBox2 toggle = (CheckBox2) DialogManager.getCurrentScreen().findChild("pag" + this.activityState);
                    toggle.select();
                }
            } else if ("menu".equals(command)) {
                // Like "wpmenu", but the flags are fixed ("fr" on, "xj" off) and the menu dialog
                // carries the slot as its data.
                ItemSlot catA = (ItemSlot) params[0];
                this.selectedItem = catA;
                if (!catA.isEmpty()) {
                    ScreenFactory factory = (ScreenFactory) screen;
                    Dialog2 dialog = factory.createScreen("stmu");
                    dialog.setData(catA);
                    String[] onArr = new String[1];
                    onArr[0] = "fr";
                    String[] offArr = new String[1];
                    offArr[0] = "xj";
                    MainFrame.setCheckedFlags(dialog, onArr, offArr);
                    MainMIDlet.isDemoMode();
                    if (MainMIDlet.isSmallScreen()) {
                        DescWidget view = (DescWidget) dialog.findChild("desc");
                        view.setText(catA.getDescription());
                    }
                    MainMIDlet.showScreen(dialog);
                }
            } else if ("gdes".equals(command)) {
                // Writes "name x count" into the input dialog's "gname" caption rather than the
                // stall screen.
                ItemSlot catA = (ItemSlot) params[0];
                this.selectedItem = catA;
                String labelText = "";
                if (catA != null && !catA.isEmpty()) {
                    labelText = catA.getName() + "x" + catA.getShort("num");
                }
                UiScreen factory = DialogManager.getInputDialog();
                CaptionView caption = (CaptionView) factory.findChild("gname");
                caption.setText(labelText);
            } else if ("frpet".equals(command)) {
                // Resets activityIndex to 0 so that the next confirmed price goes to the pet flow,
                // then opens the pet list with an empty DataMap.
                this.activityIndex = 0;
                ChatService.showList("\u5ba0\u7269\u5217\u8868", "\u5ba0\u7269\u540d\u79f0", "\u5ba0\u7269\u7b49\u7ea7", new DataMap());
            } else if ("stobj".equals(command)) {
                // params[0] must be a Pet; the menu opens only for a non-empty one.
                this.selectedItem = (Pet) params[0];
                if (!this.selectedItem.isEmpty()) {
                    ScreenFactory factory = (ScreenFactory) screen;
                    Dialog2 dialog = factory.createScreen("stmu");
                    String[] onArr = new String[1];
                    onArr[0] = "fr";
                    String[] offArr = new String[1];
                    offArr[0] = "xj";
                    MainFrame.setCheckedFlags(dialog, onArr, offArr);
                    MainMIDlet.isDemoMode();
                    if (MainMIDlet.isSmallScreen()) {
                        DescWidget view = (DescWidget) dialog.findChild("desc");
                        view.setText(ItemSlot.describeRole((Pet) this.selectedItem));
                    }
                    MainMIDlet.showScreen(dialog);
                }
            } else if ("todayrd".equals(command)) {
                // Resets MainFrame's paging state, then requests the first page by sending message
                // 43 with the current offset as a short.
                MainFrame mf = MainFrame.instance;
                mf.resetState();
                Packet pk43a = sender.newMessage((byte) 16, (byte) 43);
                int offset = MainFrame.instance.getPageOffset();
                pk43a.writeShort(offset);
                pk43a.send();
            } else if ("rdmenu".equals(command)) {
                // The previous, next and jump entries are shown only when MainFrame reports that
                // such a move is possible.
                ScreenFactory factory = (ScreenFactory) screen;
                UiScreen menu = factory.createScreen("rdmu");
                UiScreen pgup = menu.findChild("pgup");
                boolean hasPrev = MainFrame.instance.hasPrevPage();
                pgup.setVisible(hasPrev);
                UiScreen pgdw = menu.findChild("pgdw");
                boolean hasNext = MainFrame.instance.hasNextPage();
                pgdw.setVisible(hasNext);
                UiScreen jump = menu.findChild("jump");
                boolean manyPages = MainFrame.instance.hasManyPages();
                jump.setVisible(manyPages);
                MainMIDlet.showWidget(menu);
            } else if ("pgup".equals(command)) {
                // Previous and next pages are requested with the offset returned by prevPage or
                // nextPage.
                Packet pk43c = sender.newMessage((byte) 16, (byte) 43);
                int offset = MainFrame.instance.prevPage();
                pk43c.writeShort(offset);
                pk43c.send();
            } else if ("pgdw".equals(command)) {
                Packet pk43d = sender.newMessage((byte) 16, (byte) 43);
                int offset = MainFrame.instance.nextPage();
                pk43d.writeShort(offset);
                pk43d.send();
            } else if ("jump".equals(command)) {
                // Opens a page-number box bounded by the page count and preset to the current
                // pageNumber, then rewires its OK button to send "inputpage".
                MainMIDlet.showInputBox("", 1, MainFrame.instance.getPageCount(), null, "\u8f93\u5165\u9875\u7801");
                UiScreen factory = DialogManager.getInputDialog();
                NumberField tf = (NumberField) factory.findChild("txt");
                tf.setNumber(MainFrame.instance.pageNumber);
                Button2 lfok = (Button2) factory.findChild("lfok");
                lfok.setCommand("inputpage");
            } else if ("inputpage".equals(command)) {
                UiScreen factory = DialogManager.getInputDialog();
                NumberField tf = (NumberField) factory.findChild("txt");
                String txt = tf.getText();
                // The typed page is stored in pageIndex, and getPageOffset turns it into the
                // offset that is sent.
                MainFrame.instance.pageIndex = Integer.parseInt(txt);
                Packet pk43e = sender.newMessage((byte) 16, (byte) 43);
                int offset = MainFrame.instance.getPageOffset();
                pk43e.writeShort(offset);
                pk43e.send();
            } else if ("chutan".equals(command)) {
                // Opens the stall. A name is required, and at least one non-empty item or pet must
                // be present.
                NumberField tfName = (NumberField) screen.findChild("twna");
                String name = tfName.getText();
                if (name == null || "".equals(name)) {
                    MainMIDlet.showMessage("\u8bf7\u8f93\u5165\u644a\u4f4d\u540d\u79f0");
                } else {
                    Packet pk36 = sender.newMessage((byte) 16, (byte) 36);
                    pk36.writeString(name);
                    // Non-empty entries are counted in a first pass because the count is written
                    // before the records. Both passes must walk the same lists in the same order,
                    // or the count will not match the records.
                    int cnt = 0;
                    ItemList list = (ItemList) screen.findChild("wplist");
                    UiScreen cur = findEnabledItem(list, (UiScreen) null);
                    while (cur != null) {
                        ItemSlot itm = (ItemSlot) cur.getData();
                        if (!itm.isEmpty()) {
                            cnt++;
                        }
                        cur = findEnabledItem(list, cur);
                    }
                    ItemList itemList = (ItemList) screen.findChild("ptlist");
                    UiScreen cur2 = findEnabledItem(itemList, (UiScreen) null);
                    while (cur2 != null) {
                        Pet pet = (Pet) cur2.getData();
                        if (!pet.isEmpty()) {
                            cnt++;
                        }
                        cur2 = findEnabledItem(itemList, cur2);
                    }
                    if (cnt == 0) {
                        MainMIDlet.showMessage("\u8bf7\u653e\u5165\u7269\u54c1\u6216\u5ba0\u7269");
                    } else {
                        pk36.writeShort(cnt);
                        list = (ItemList) screen.findChild("wplist");
                        cur = findEnabledItem(list, (UiScreen) null);
                        while (cur != null) {
                            ItemSlot itm = (ItemSlot) cur.getData();
                            if (!itm.isEmpty()) {
                                // Item record layout: byte packid, short index, string category,
                                // int item id, short quantity, int price.
                                pk36.writeByte(itm.getInt("packid"));
                                pk36.writeShort(itm.getShort("index"));
                                pk36.writeString(itm.getString("cate"));
                                pk36.writeInt(itm.getItemId());
                                pk36.writeShort(itm.getShort("num"));
                                pk36.writeInt(itm.getInt("price"));
                            }
                            cur = findEnabledItem(list, cur);
                        }
                        itemList = (ItemList) screen.findChild("ptlist");
                        cur2 = findEnabledItem(itemList, (UiScreen) null);
                        while (cur2 != null) {
                            Pet pet = (Pet) cur2.getData();
                            if (!pet.isEmpty()) {
                                // Pet records reuse the item layout with -1 for pack and index,
                                // category "pet", the pet uid as id and quantity 1. Example: 2
                                // items and 1 pet give a count of 3 followed by three records.
                                pk36.writeByte(-1);
                                pk36.writeShort(-1);
                                pk36.writeString("pet");
                                pk36.writeInt(pet.getUid());
                                pk36.writeShort(1);
                                pk36.writeInt(pet.getInt("price"));
                            }
                            cur2 = findEnabledItem(itemList, cur2);
                        }
                        pk36.send();
                    }
                }
            } else if ("shoutan".equals(command)) {
                // Closes the stall by sending message 37 with no body, then clears local stall
                // state and the selection.
                sender.newMessage((byte) 16, (byte) 37).send();
                GameState.instance.resetStall();
                GameState.instance.refreshBag();
                this.selectedItem = null;
                this.activityIndex = 0;
            } else {
                handled = false;
            }
        }
        return handled;
    }

    /**
     * Runs only while cachedScreen and mainPanel are both set. It shows mainPanel when no "tkzy"
     * widget is open, then refreshes through updateTaskFindWays.
     */
    public final void reloadItems() {
        if (cachedScreen != null && mainPanel != null) {
            if (MainMIDlet.findWidget("tkzy") == null) {
                MainMIDlet.showWidget((UiScreen) (ListPanelFactory) mainPanel);
            }
            updateTaskFindWays();
        }
    }

    /**
     * Handles commands only while the current screen is "vwbt", the view of another stall's goods.
     * It returns false for other screens and unknown commands.
     */
    protected boolean handleTabAction(Object command, Object[] params) {
        boolean handled = false;
        ScreenFactory factory = DialogManager.getCurrentScreen();
        if ("vwbt".equals(factory.screenId)) {
            // Item tab: hides "xq" and selects the highlighted "imlist" entry, or clears the
            // selection when none is highlighted; the pet tab below does the same for "ptlist" but
            // shows "xq".
            if ("tabitem".equals(command)) {
                factory.findChild("xq").setVisible(false);
                SkitHolder list = (SkitHolder) factory.findChild("imlist");
                UiScreen liSel = list.getSelectedItem();
                if (liSel != null) {
                    this.selectedItem = (ItemSlot) liSel.getData();
                } else {
                    this.selectedItem = null;
                }
                handled = true;
            } else if ("tabpet".equals(command)) {
                factory.findChild("xq").setVisible(true);
                SkitHolder list = (SkitHolder) factory.findChild("ptlist");
                UiScreen liSel = list.getSelectedItem();
                if (liSel != null) {
                    this.selectedItem = (Pet) liSel.getData();
                } else {
                    this.selectedItem = null;
                }
                handled = true;
            } else if ("chag".equals(command)) {
                // Switching the view clears the selection so that no stale entry is bought.
                this.selectedItem = null;
                UiContainer container = (UiContainer) factory.findChild("iner");
                ChoiceWidget choice = (ChoiceWidget) container.getContent().getCurrent();
                choice.toggle();
                handled = true;
            } else if ("mdes".equals(command)) {
                ItemSlot ic1 = (ItemSlot) params[0];
                this.selectedItem = ic1;
                // Small screens show the full description; others show "name x count" in "wpdes"
                // and the price in "wpric". An empty slot shows an empty label and price 0.
                MainMIDlet.isDemoMode();
                if (MainMIDlet.isSmallScreen()) {
                    String txt = "";
                    if (!ic1.isEmpty()) {
                        txt = ic1.getDescription();
                    }
                    DescWidget desc = (DescWidget) factory.findChild("desc");
                    desc.setText(txt);
                } else {
                    String textlb = "";
                    int pri = 0;
                    if (!ic1.isEmpty()) {
                        textlb = ic1.getName() + "x" + ic1.getShort("num");
                        pri = ic1.getInt("price");
                    }
                    CaptionView wpdes = (CaptionView) factory.findChild("wpdes");
                    wpdes.setText(textlb);
                    InputWidget wpric = (InputWidget) factory.findChild("wpric");
                    wpric.setText(pri + "");
                }
                handled = true;
            } else if ("pdes".equals(command)) {
                // The price shown in "ptpric" is 0 for a null or empty pet.
                int pri = 0;
                Pet ic2 = (Pet) params[0];
                this.selectedItem = ic2;
                if (ic2 != null && !ic2.isEmpty()) {
                    pri = ic2.getInt("price");
                }
                InputWidget wpric = (InputWidget) factory.findChild("ptpric");
                wpric.setText(pri + "");
                MainMIDlet.isDemoMode();
                if (MainMIDlet.isSmallScreen()) {
                    String desc = "";
                    if (!ic2.isEmpty()) {
                        desc = ItemSlot.describeRole(ic2);
                        ActionSender.instance.showPetInfo(ic2, true);
                    }
                    DescWidget descView = (DescWidget) factory.findChild("desc");
                    descView.setText(desc);
                }
                handled = true;
            } else if ("immenu".equals(command)) {
                ItemSlot ic1 = (ItemSlot) params[0];
                this.selectedItem = ic1;
                if (!ic1.isEmpty()) {
                    Dialog2 buymu = factory.createScreen("buymu");
                    MainMIDlet.showScreen(buymu);
                }
                handled = true;
            } else if ("ptmenu".equals(command)) {
                Pet ic2 = (Pet) params[0];
                this.selectedItem = ic2;
                if (ic2 != null && !ic2.isEmpty()) {
                    Dialog2 buymu = factory.createScreen("buymu");
                    MainMIDlet.showScreen(buymu);
                }
                handled = true;
            } else if ("desc".equals(command)) {
                if (this.selectedItem == null) {
                    handled = true;
                } else {
                    if (this.selectedItem instanceof ItemSlot) {
                        RankDialog.showText(((ItemSlot) this.selectedItem).getDescription());
                    } else if (this.selectedItem instanceof Pet) {
                        ActionSender.instance.showPetInfo((Pet) this.selectedItem, true);
                    }
                    handled = true;
                }
            } else if ("buy".equals(command)) {
                // Items ask for a quantity with the stack size passed as both numeric bounds. Pets
                // are bought at once with message 38: the lookid int, the lookId long, byte -1,
                // the pet uid and quantity 1.
                if (this.selectedItem == null) {
                    handled = true;
                } else {
                    if (this.selectedItem instanceof ItemSlot) {
                        short num = ((ItemSlot) this.selectedItem).getShort("num");
                        MainMIDlet.showInputBox("", num, num, null, null);
                    } else if (this.selectedItem instanceof Pet) {
                        Packet pk38 = sender.newMessage((byte) 16, (byte) 38);
                        int lk38 = GameState.instance.getInt("lookid");
                        pk38.writeInt(lk38);
                        pk38.writeLong(this.lookId);
                        pk38.writeByte(-1);
                        int indx = ((Pet) this.selectedItem).getUid();
                        pk38.writeInt(indx);
                        pk38.writeShort(1);
                        pk38.send();
                    }
                    handled = true;
                }
            } else if (MainMIDlet.handleInputKey(command, params)) {
                handled = true;
            } else if ("onac".equals(command)) {
                // Sends the item purchase only when 1 <= num <= the stack size; other values are
                // dropped silently. The record carries lookid, lookId, the slot index as a byte
                // and the quantity as a short.
                ItemSlot ic1 = (ItemSlot) this.selectedItem;
                int num = MainMIDlet.getInputValue();
                if (num > 0 && num <= ic1.getShort("num")) {
                    Packet pk38 = sender.newMessage((byte) 16, (byte) 38);
                    int lk38 = GameState.instance.getInt("lookid");
                    pk38.writeInt(lk38);
                    pk38.writeLong(this.lookId);
                    pk38.writeByte(ic1.getShort("index"));
                    pk38.writeShort(num);
                    pk38.send();
                }
            }
        }
        return handled;
    }

    /**
     * Releases every widget reference held by this controller. It finishes and disposes the
     * current GameState2, and unregisters from the incremental worker under id 4368 only if
     * registered. After this, reloadItems does nothing until cachedScreen and mainPanel are set
     * again.
     */
    public final void clearFields() {
        contentScreen = null;
        gangScreen = null;
        numberFrame = null;
        openFrame = null;
        mapScreen = null;
        mutedIcon = null;
        mpBar = null;
        expBar = null;
        bufFrame = null;
        handMenuItem = null;
        buttonPanel = null;
        activityLabel = null;
        detailPanel = null;
        animation = null;
        boardFrame = null;
        mpIcon = null;
        expIcon = null;
        exitFrame = null;
        footerWidget = null;
        fullPortrait = null;
        jobFrame = null;
        goroInfo = null;
        gopeInfo = null;
        mainPanel = null;
        rowFrame = null;
        optionNormal = null;
        buyList = null;
        effectPane = null;
        dataTable = null;
        statusPanel = null;
        mapName = null;
        clickAnim = null;
        onlineMark = null;
        headerPanel = null;
        applyPanel = null;
        expCell = null;
        levelCell = null;
        addButton = null;
        addButtonAlt = null;
        chatBubble = null;
        if (GameState2.current != null) {
            // The finished flag is set before dispose, and the static is nulled so the disposed
            // instance is not reused.
            GameState2.current.setFinished(true);
            GameState2.current.dispose();
            GameState2.current = null;
        }
        if (WorkerThread.incWorker.isRegistered(this, 4368)) {
            WorkerThread.incWorker.unregister(this, 4368);
        }
        cachedScreen = null;
        activeDialog = null;
        context = null;
        mainPanel = null;
    }

    /**
     * The last selected slot, either an ItemSlot or a Pet; commands check which type it is with
     * instanceof before casting.
     */
    protected DataRecord selectedItem;
    /**
     * The pack number that items are placed from; it is written into each placed slot's packid and
     * cycled by "chag".
     */
    protected int activityState;
    /**
     * 0 sends a confirmed input to the pet pricing flow; 1 marks small-screen quantity and price
     * entry, where "onac" does nothing.
     */
    protected int activityIndex;
    /**
     * Sent as the long right after lookid in every purchase message 38.
     */
    protected long lookId;
    protected GameState context;

    protected Vector entries;
    protected int animFrame = 0;
    protected int animCounter = 0;

    public static FindWaysController instance;

    private static ScreenFactory cachedScreen;

    public static PopupWindow activeDialog;

    public static Vector pendingItems;

    /**
     * Shared channel taken from MainMIDlet.gameTab when the class is initialised; every request
     * here is built with message group 16.
     */
    public static Channel sender = MainMIDlet.gameTab;

    protected static String pageSide = "ps";

    public static UiScreen activeScreen;

    public static UiScreen activePanel;
    public UiScreen contentScreen;
    public UiScreen gangScreen;
    public UiScreen numberFrame;
    public UiScreen openFrame;
    public UiScreen mapScreen;
    public UiScreen mutedIcon;
    public UiScreen mpBar;
    public UiScreen expBar;
    public UiScreen bufFrame;
    public UiScreen handMenuItem;
    public UiScreen buttonPanel;
    public UiScreen activityLabel;
    public UiScreen detailPanel;
    public UiScreen expCell;
    public UiScreen levelCell;
}
