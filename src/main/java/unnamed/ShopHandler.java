/*
 * Handles server replies and screen commands for the game's trading screens: the NPC shop's buy
 * and sale pages, the pet depot, the pet exchange, the repair and workshop pages, the mall, the
 * currency exchange and other players' stalls. Commands usually store a selection in fields
 * inherited from GameHandler, such as selectedSlot, selectedRecord, selectedEquip, selectedPet,
 * pendingKey, modeId and shopId. A later command then builds a request with
 * netSender.newPacket(group, sub) from that selection. The group and sub numbers of each request
 * match a packet type that onPacket handles; for example, (14, 6) matches 0xe06. onPacket reads
 * the reply's fields in a fixed order, fills the screen lists and reloads the money after a deal.
 * Most command handlers first look up their own screen and return false when it is not open.
 */
package unnamed;

import com.ea.product.MainMIDlet;

public final class ShopHandler extends GameHandler {
    /**
     * The amount for the sale page's "gbuy" request. "menu" sets it to the whole stack and the
     * input box's "onac" replaces it.
     */
    protected int sellCount;
    /**
     * The amount for the NPC buy page's "gbuy" request. "menu" resets it to 1 and the input box's
     * "onac" replaces it.
     */
    protected int buyCount;
    /**
     * Chooses which price and count fields "onac" multiplies on the exchange's "sale" tab: true
     * for the qg fields, false for the cs fields. The four input commands that open those boxes
     * set it.
     */
    boolean isBuyPrice;

    /**
     * Creates the handler on the first call and stores it in the static slot shared through
     * GameHandler. If that slot already holds another GameHandler, that object is returned instead
     * of a new ShopHandler.
     */
    public static GameHandler getInstance() {
        if (GameHandler.instance == null) {
            GameHandler.instance = new ShopHandler();
        }
        return GameHandler.instance;
    }

    /**
     * Dispatches on the packet type and reads the payload straight from the packet's stream, so
     * each case must read its fields in the order the server wrote them. Every case here returns
     * true, and unknown types go to the superclass.
     */
    @Override
    public final boolean onPacket(Packet var1) throws java.io.IOException {
        boolean var5 = true;
        int var2;
        go var3;
        go var4;
        fg button;
        switch(var1.getType())
        {
            // Pet depot contents: a short count, that many Pet records, then a short capacity. The
            // screen opens with an empty record when it is not already shown.
            case 0x706:
            {
                go pdepot = MainMIDlet.findWidget("pdepot");
                if (pdepot == null) {
                    pdepot = MainMIDlet.openScreen("pdepot", new DataRecord());
                }

                fs cgltList = (fs)pdepot.findChild("cklt");
                // The list is cleared first because the same packet arrives again after each
                // deposit or withdrawal. Without the clear, rows would pile up.
                cgltList.clear();
                short var6 = var1.readShort();

                int rows;
                for(int idx = 0; idx < var6; ++idx) {
                    DataRecord pet = new Pet(var1.reader.stream, "pet");
                    // Each row shows the pet's value in its "left" column.
                    pet.setString("left", pet.getValue());
                    cgltList.addItem(pet);
                }

                short capacity = var1.readShort();
                ((gl)pdepot.findChild("cknum")).setText(var6 + "/" + capacity);
                pdepot.getData().put("cksize", var6);
                pdepot.getData().put("ckmxsize", capacity);

                // The second list holds the player's own pets, taken from GameState instead of
                // from the packet. Its limit comes from the player's "peba" value.
                fs mltList = (fs)pdepot.findChild("mylt");
                mltList.clear();
                rows = GameState.current.pets.size();

                for(int idx = 0; idx < rows; ++idx) {
                    DataRecord pet = (Pet)GameState.current.pets.get(idx);
                    pet.setString("left", pet.getValue());
                    mltList.addItem(pet);
                }

                int mxcapacity = GameState.current.getInt("peba");
                ((gl)pdepot.findChild("mynum")).setText(rows + "/" + mxcapacity);
                pdepot.getData().put("mysize", rows);
                pdepot.getData().put("mymxsize", mxcapacity);
                var5 = true;
                return var5;
            }
            // These deal replies carry only the purse block, which readPurse loads and shows on
            // every open shop screen.
            case 0xe03:
            case 0xe04:
            case 0xe08:
            case 0xe0a:
            case 0xe0e:
            case 0xe0f:
                readPurse(var1);
                return true;
            // Pet exchange reply, matching the (13, 18) request sent by "paybb". It reloads the
            // purse and rebuilds the sjbb pet list, because the exchanged pet is gone from
            // GameState.
            case 0xd12:
            {
                readPurse(var1);
                GameState var15 = GameState.current;
                GameState.selectPet(selectedPet);
                go sjbb = MainMIDlet.findWidget("sjbb");
                if(sjbb != null) {
                    fs pets = (fs)sjbb.findChild("ptst");
                    pets.clear();
                    int itemCount = GameState.current.getPetList().size();

                    for(int idx = 0; idx < itemCount; ++idx) {
                        Pet pet = (Pet)GameState.current.getPetList().get(idx);
                        pet.put("left", pet.getValue());
                        pets.addItem(pet);
                    }

                    gm txfinput = (gm)sjbb.findChild("desc");
                    if(txfinput != null) {
                        // The description field is blanked because it described the pet that was
                        // just exchanged.
                        txfinput.setText("");
                    }

                    // Refreshing and focusing the first row gives the rebuilt list a current row
                    // again.
                    go var13 = pets.getFirstChild();
                    if(var13 != null) {
                        var13.refresh();
                        var13.focus();
                    }
                }
                var5 = true;
                return var5;
            }
            // NPC shop page: a short count, then that many "sitm" records. The items array is
            // replaced each time, not appended to.
            case 0xe02:
            {
                short pageNumber = var1.readShort();

                items = new DataRecord[pageNumber];
                for(int idx = 0; idx < pageNumber; ++idx) {
                    items[idx] = new DataRecord();
                    items[idx].load(var1.reader.stream, "sitm");
                    // Each record gets a colour icon derived from its "color" string. Its "sepr"
                    // display text is "pnum" followed directly by "pnam", with no separator.
                    items[idx].put("icolo", Equipment.getColorIcon(items[idx].getString("color")));
                    String name = items[idx].getString("pnum").concat(items[idx].getString("pnam"));
                    items[idx].put("sepr", name);
                }

                // itemCount is set to the record count before refreshView, so the view reads the
                // matching array length.
                GameHandler.itemCount = pageNumber;
                DataRecord[] var11 = items;
                refreshView();
                var5 = true;
                return var5;
            }
            // One page of exchange listings. The list is chosen by the current tag: "gmyl" fills
            // byllt and any other tag fills bjylt, matching the 0/1 byte sent with the (14, 6)
            // request.
            case 0xe06:
                var4 = MainMIDlet.findWidget("jyjy");
                if(var4 == null) {
                    var5 = true;
                } else {
                    go list_bjylt = "gmyl".equals(GameState.current.getString("tag")) ? (go)var4.findChild("byllt") : (go)var4.findChild("bjylt");
                    // The two paging shorts come before the row count, so they must be read first.
                    MainFrame.instance.applyPage((fs)list_bjylt, var1.readShort(), var1.readShort(), null);
                    short var23 = var1.readShort();

                    // Row fields in stream order: int id, string left, int right, int left1,
                    // string right1. 0xe0b uses a different order.
                    for(short i = 0; i < var23; ++i) {
                        DataRecord jyjy = new DataRecord();
                        jyjy.setInt("id", var1.readInt());
                        jyjy.setString("left", var1.readString());
                        jyjy.setInt("right", var1.readInt());
                        jyjy.setInt("left1", var1.readInt());
                        jyjy.setString("right1", var1.readString());
                        ((fs)list_bjylt).addItem(jyjy);
                    }

                    // Called after the rows are added, so the paging row comes after them.
                    MainFrame.instance.updateMoreItem((fs)list_bjylt);
                    var5 = true;
                }
                return var5;
            // Reply to a listing purchase sent as (14, 7) by "buyjy" or "buyyl". Those requests
            // attach "tag" and "inpt" fields with the same names read here.
            case 0xe07:
                readPurse(var1);
                var4 = MainMIDlet.findWidget("jyjy");
                if(var4 != null) {
                    // Any tag other than "gmyl" picks the bjylt list. The amount in "inpt" is
                    // taken off the selected row's "left1".
                    String var21 = !"gmyl".equals((String)var1.getField("tag"))?"bjylt":"byllt";
                    MainFrame.instance.decreaseCount(var4.findChild(var21), selectedRecord, "left1", var1.getField("inpt"));
                }
                var5 = true;
                return var5;
            // Mall goods for the current tab, matching the (14, 9) request. If the mall is not
            // open, it is opened and its first tab activated so there is a list to fill.
            case 0xe09:
                var4 = MainMIDlet.findWidget("mbuy");
                if(var4 == null) {
                    var4 = MainMIDlet.openScreen("mbuy", GameState.current);
                    ((fg)((fs)var4.findChild("bqlt")).getFirstChild()).activate();
                }

                fs var22 = (fs)var4.findChild("pali");
                var22.clear();
                short var20 = var1.readShort();

                for(var2 = 0; var2 < var20; ++var2) {
                    DataRecord var25 = (new Equipment());
                    var25.load(var1.reader.stream, "sitm");
                    go var29 = var22.addItem(var25);
                    // A row whose "pnam" equals this literal shows its "pnum" text as is. Every
                    // other row splits its "pnum" int into two numbers shown in the jy and yy
                    // labels.
                    if("金元".equals(var25.getString("pnam"))) {
                        ((gl)var29.findChild("jy")).setText(var25.getString("pnum"));
                    } else {
                        int[] var28 = GameHandler.splitPair(var25.getInt("pnum"));
                        ((gl)var29.findChild("jy")).setText(var28[0] + "");
                        ((gl)var29.findChild("yy")).setText("" + var28[1]);
                    }
                }

                var5 = true;
                return var5;
            // The player's own exchange listings, matching the (14, 11) request from the "wdjy"
            // tab. Row order here is int id, string left, int left1, int right, string right1.
            case 0xe0b:
                var4 = MainMIDlet.findWidget("jyjy");
                if(var4 == null) {
                    var5 = true;
                } else {
                    fs var18 = (fs)var4.findChild("wjylt");
                    var18.clear();
                    var20 = var1.readShort();

                    for(var2 = 0; var2 < var20; ++var2) {
                        DataRecord var17 = new DataRecord();
                        var17.setInt("id", var1.readInt());
                        var17.setString("left", var1.readString());
                        var17.setInt("left1", var1.readInt());
                        var17.setInt("right", var1.readInt());
                        var17.setString("right1", var1.readString());
                        var18.addItem(var17);
                    }

                    var5 = true;
                }
                return var5;
            // Reply to the (14, 12) cancel sent by "cxjy". The selected row's whole "right" value
            // is taken off, and the selection is dropped when decreaseCount returns false.
            case 0xe0c:
                readPurse(var1);
                var4 = MainMIDlet.findWidget("jyjy");
                if(var4 == null) {
                    var5 = true;
                } else {
                    fs var16 = (fs)var4.findChild("wjylt");
                    if(!MainFrame.instance.decreaseCount(var16, selectedRecord, "right", selectedRecord.get("right"))) {
                        selectedRecord = null;
                    }

                    var5 = true;
                }
                return var5;
            // Stall goods, matching the (14, 13) request. pendingKey, set when the request was
            // sent, chooses between the buyer's screen "psgm" and the seller's screen "psmc".
            case 0xe0d:
                if("psgm".equals(pendingKey)) {
                    var4 = MainMIDlet.findWidget("psgm");
                    if(var4 == null) {
                        var4 = MainMIDlet.openScreen("psgm", GameState.current);
                    }
                } else {
                    // Any other pending key returns without reading the payload.
                    if(!"psmc".equals(pendingKey)) {
                        var5 = true;
                        return var5;
                    }

                    var4 = MainMIDlet.findWidget("psmc");
                    if(var4 == null) {
                        var4 = MainMIDlet.openScreen("psmc", GameState.current);
                    }

                    // On the seller's screen, the "pakg" tab is activated and the old slot
                    // selection cleared. modeId 2 and subMode 13 are the same pair readPurse uses
                    // to redraw "pali" after a deal.
                    button = (fg)var4.findChild("pakg");
                    button.activate();
                    this.selectedSlot = null;
                    modeId = 2;
                    this.subMode = 13;
                    RankDialog.instance.show(modeId, this.subMode, (fs)var4.findChild("pali"));
                }

                // Both screens use a "list" child. The stream gives a short count, then that many
                // "sitm" records, then the total-price int, then the timer int, read in that
                // order.
                fs mgltList = (fs)var4.findChild("list");
                mgltList.clear();
                short var12 = var1.readShort();

                for(var2 = 0; var2 < var12; ++var2) {
                    DataRecord var9 = new Equipment();
                    var9.load(var1.reader.stream, "sitm");
                    go var10 = mgltList.addItem(var9);
                    // The buyer's rows show "pnum" and "num" out of 100. The seller's rows show
                    // the record's value and its "pnum".
                    if("psgm".equals(pendingKey)) {
                        ((gl)var10.findChild("yp")).setText(var9.getString("pnum"));
                        ((gl)var10.findChild("sy")).setText(var9.getString("num") + "/100");
                    } else {
                        ((fr)var10.findChild("up")).setText(var9.getValue());
                        ((fr)var10.findChild("down")).setText(var9.getString("pnum"));
                    }
                }

                //设置总价
                ((gl)var4.findChild("tprice")).setText(var1.readInt()+"");
                // The timer value is kept in GameState under "timer" and shown through formatTime.
                int var19 = var1.readInt();

                GameState.current.setInt("timer", var19);
                ((gl)var4.findChild("ftime")).setText(GameHandler.formatTime(var19));
                // The one-second repeating task id depends on which screen was opened. The packet
                // comes again after each deal: the screen's running task is replaced, not doubled.
                if("psgm".equals(var4.name)) {
                    WorkerThread.incWorker.removeTaskById(this, 5261056);
                    WorkerThread.incWorker.schedule(this, 5261056, 0L, 1000L);
                } else if("psmc".equals(var4.name)) {
                    WorkerThread.incWorker.removeTaskById(this, 5261312);
                    WorkerThread.incWorker.schedule(this, 5261312, 0L, 1000L);
                }

                var5 = true;
                return var5;
            // Reply to the (14, 17) "saleallitem" request. It stops the seller screen's one-second
            // task scheduled in 0xe0d before clearState runs.
            case 0xe11:
                readPurse(var1);
                WorkerThread.incWorker.removeTaskById(this, 5261312);
                clearState();
                var5 = true;
                return var5;
            // Either of these types closes the "marit" screen if it is open. Any payload is left
            // unread.
            case 0x1104:
            case 0x1105:
                var3 = MainMIDlet.findWidget("marit");
                if(var3 != null) {
                    var3.close();
                }
                var5 = true;
                return var5;
            // Types not listed here go to GameHandler's handling.
            default:
                var5 = super.onPacket(var1);
                return var5;
        }
    }

    /**
     * A deal's reply (a purchase, a sale, an order, an exchange) gives the player's money, bag and
     * pets as they are now; the open shop screens show them: their money labels and the sale
     * pages' bag.
     */
    private void readPurse(Packet packet) throws java.io.IOException {
        // The purse block is read first, so the labels rebound below show the new values.
        GameState.current.load(packet.reader.stream, "purse");
        String[] screens = {"nbuy", "nsell", "mbuy", "jyjy", "psgm", "psmc"};
        for(int i = 0; i < screens.length; i++) {
            go screen = MainMIDlet.findWidget(screens[i]);
            // For each open screen, the "slver" label is rebound on the first pass and the "jyb"
            // label on the second. A screen that is not open skips both passes.
            for(int k = 0; screen != null && k < 2; k++) {
                go money = screen.findChild(k == 0 ? "slver" : "jyb");
                if(money != null) {
                    money.setData(GameState.current);
                }
            }
        }
        go sell = MainMIDlet.findWidget("nsell");
        if(sell != null) {
            // Binding the sale page to pack 0 again redraws the bag after a sale changed it.
            ActionSender.instance.bind(sell, 0);
        }
        go market = MainMIDlet.findWidget("psmc");
        if(market != null) {
            // Shows the stall's "pali" list again with the same mode pair that 0xe0d uses, so the
            // seller sees the bag after each stall deal.
            RankDialog.instance.show(2, 13, (fs) market.findChild("pali"));
        }
    }

    /**
     * Handles only the "slmenu" command. "pm" opens the "pmh" screen with a fresh record, any
     * other first argument goes to the superclass, and every other command returns false.
     */
    @Override
    protected final boolean handleSlmenu(Object var1, Object[] var2) {
        boolean var3 = false;
        if("slmenu".equals(var1)) {
            if("pm".equals(var2[0])) {
                DataRecord var4 = new DataRecord();
                // The frame state is reset and the inventory reloaded before the screen opens. The
                // screen's record starts with an empty item slot, zero for both prices, and a
                // fixed duration label with its tag.
                MainFrame.instance.resetState();
                var4.put("item", (Object)new ItemSlot());
                var4.put("qpjg", 0);
                var4.put("ykjg", 0);
                var4.put("time", "24小时");
                var4.put("timetag", "twfo");
                InventoryManager.getInstance().reload();
                go var5 = MainMIDlet.openScreen("pmh", var4);
                var3 = true;
            } else {
                var3 = super.handleSlmenu(var1, var2);
            }
        }

        return var3;
    }

    /**
     * Opens a trading screen named by args[0]. Some screens are filled locally and others send a
     * request whose reply arrives in onPacket. Unknown names go to the superclass.
     */
    @Override
    protected final boolean handleGo(Object var1, Object[] var2) {
        go var3 = null;
        boolean var4 = false;
        if("go".equals(var1)) {
            String var5 = (String)var2[0];
            if("savepet".equals(var5) || "pickpet".equals(var5)) {
                // Both names send the same (7, 6) request. Its reply is packet 0x706, which opens
                // and fills the depot.
                GameHandler.netSender.newPacket((byte) 7, (byte) 6).send();
                var4 = true;
            } else if("mbuy".equals(var5)) {
                // An optional second argument names the tab and defaults to "meqst". The tab is
                // stored as GameState's tag, which later requests send back.
                String var8;
                if(var2.length > 1) {
                    var8 = (String)var2[1];
                } else {
                    var8 = "meqst";
                }

                GameState.current.setString("tag", var8);
                var3 = MainMIDlet.openScreen("mbuy", GameState.current);
                // When no child has the tab's name, the first tab in "bqlt" is activated instead.
                fg var7 = (fg)var3.findChild(var8);
                if(var7 != null) {
                    var7.activate();
                } else {
                    ((fg)((fs)var3.findChild("bqlt")).getFirstChild()).activate();
                }
                MainMIDlet.isOfflineMode();

                // Any item-detail popup from an earlier visit is closed.
                go var6 = MainMIDlet.findWidget("scmg");
                if(var6 != null) {
                    var6.close();
                }

                var4 = true;
            } else if("jyjy".equals(var5)) {
                // Opening the exchange forgets the old selection and starts on the "gmjy" tab.
                // Byte 1 is the value the "gmjy" tab sends, and 0 belongs to "gmyl".
                selectedRecord = null;
                var3 = MainMIDlet.loadWidget("jyjy", GameState.current);
                GameState.current.setString("tag", "gmjy");
                MainFrame.instance.refreshList((fs)var3.findChild("bjylt"));
                GameHandler.netSender.newPacket((byte) 14, (byte) 6).write(1).writeInt(MainFrame.instance.getPageOffset()).send();
                var4 = true;
            } else if("payfs".equals(var5)) {
                var4 = true;
                var3 = MainMIDlet.openScreen("payfs", null);
                // The pay list is looked up first under a key with the channel id appended, for
                // example "mitems.5", and then under plain "mitems". A missing list leaves the
                // screen unfilled.
                Counter var10 = (Counter)ResourceManager.INSTANCE.getRequiredResource("pay.bprp");
                String[] var12 = var10.getArray("mitems." + MainMIDlet.channelId);
                if(var12 == null) {
                    var12 = var10.getArray("mitems");
                }

                if(var12 != null) {
                    fs var15 = (fs)var3.findChild("fslt");
                    var15.clear();

                    // Each entry names another array in the same resource: element 0 gives both
                    // the title and the left text, and element 1 gives the option.
                    for(int var18 = 0; var18 < var12.length; ++var18) {
                        DataRecord var20 = new DataRecord();
                        var20.put("type", var12[var18]);
                        String[] var22 = var10.getArray(var12[var18]);
                        var20.put("title", var22[0]);
                        var20.put("left", var22[0]);
                        var20.put("opt", var22[1]);
                        var15.addItem(var20);
                    }
                }
            } else if("sjbb".equals(var5)) {
                // The exchange screen opens with no pet chosen. "paybb" does nothing until "slbb"
                // picks one.
                selectedPet = null;
                var3 = MainMIDlet.openScreen("sjbb", null);
                fs var11 = (fs)var3.findChild("ptst");
                if(var11 != null) {
                    // The list is reset and refilled from GameState's pets, each showing its
                    // value, and then the first row is focused.
                    var11.reset();
                    int var13 = GameState.current.getPetList().size();

                    for(int var16 = 0; var16 < var13; ++var16) {
                        Pet var17 = (Pet)GameState.current.getPetList().get(var16);
                        var17.put("left", var17.getValue());
                        var11.addItem(var17);
                    }

                    //初始化选中的列表第一个元素
                    var3 = var11.getFirstChild();
                    if(var3 != null) {
                        var3.refresh();
                        var3.focus();
                    }
                }

                var4 = true;
            } else if("nsell".equals(var5)) {
                // The NPC shop's sale page lists the bag (pack 0).
                modeId = 0;
                ActionSender.instance.bind(MainMIDlet.openScreen("nsell", GameState.current), modeId);
                var4 = true;
            } else if("zbxl".equals(var5) || java.util.Arrays.asList(WORKSHOPS).contains(var5)) {
                // The repair page and the workshops list the bag (pack 0); one is open at a time,
                // as they take the same commands (menu, mess).
                for(int i = -1; i < WORKSHOPS.length; i++) {
                    go open = MainMIDlet.findWidget(i < 0 ? "zbxl" : WORKSHOPS[i]);
                    if(open != null) {
                        open.close();
                    }
                }
                modeId = 0;
                // The page being opened is bound to the pack in modeId, which is 0 at this point.
                ActionSender.instance.bind(MainMIDlet.openScreen(var5, GameState.current), modeId);
                var4 = true;
            } else if("psgm".equals(var5) || "psmc".equals(var5)) {
                // The market's goods come in 0xe0d, shown by pendingKey.
                pendingKey = var5;
                // The request carries the id from FindWaysController and the screen name.
                GameHandler.netSender.newPacket((byte) 14, (byte) 13).writeShort(FindWaysController.instance.getId()).write(var5).send();
                var4 = true;
            } else if("prli".equals(var5)) {
                var3 = MainMIDlet.openScreen("prli", new DataRecord());
                // The second argument must be a decimal string in byte range, -128 to 127, or
                // Byte.parseByte throws. The screen opens with an empty record before the (17, 7)
                // request is sent.
                String var14 = (String)var2[1];
                GameHandler.netSender.newPacket((byte) 17, (byte) 7).write(Byte.parseByte(var14)).send();
                var4 = true;
            } else if("agst".equals(var5)) {
                var3 = MainMIDlet.openScreen("agst", new DataRecord());
                // Same as "prli", but the request is (17, 8) and the screen is "agst".
                String var19 = (String)var2[1];
                GameHandler.netSender.newPacket((byte) 17, (byte) 8).write(Byte.parseByte(var19)).send();
                var4 = true;
            } else {
                var4 = super.handleGo(var1, var2);
            }
        }

        return var4;
    }

    /**
     * Commands from the "fbtl" screen; returns false when it is not open. "menu" on a bag slot
     * offers "pute" and "mess" on a placed slot offers "cal". Both keep a copy of the slot in
     * selectedSlot for that later command.
     */
    @Override
    protected final boolean handleFbtl(Object var1, Object[] var2) {
        go var3 = MainMIDlet.findWidget("fbtl");
        if(var3 == null) {
            return false;
        } else if("bfbtl".equals(var1)) {
            GameState.current.onBack();
            return true;
        } else if("menu".equals(var1)) {
            ItemSlot var4 = (ItemSlot)var2[0];
            if(var4.isEmpty()) {
                return true;
            } else {
                // The second emptiness check is made on the copy that copyInto returns, not on the
                // list's slot.
                selectedSlot = (ItemSlot)var4.copyInto((DataRecord)null);
                if(selectedSlot.isEmpty()) {
                    return true;
                } else {
                    MainMIDlet.showAlertNow(selectedSlot.getItemDetail(), new String[]{"放入"}, new String[]{"pute"});
                    return true;
                }
            }
        } else if("mess".equals(var1)) {
            ItemSlot var5 = (ItemSlot)var2[0];
            if(var5.isEmpty()) {
                return true;
            } else {
                selectedSlot = (ItemSlot)var5.copyInto((DataRecord)null);
                MainMIDlet.showAlertNow(selectedSlot.getItemDetail(), new String[]{"放回背包"}, new String[]{"cal"});
                return true;
            }
        } else {
            return super.handleFbtl(var1, var2);
        }
    }

    /**
     * Same handling as handleFbtl for the "fblh" screen, with "lhback" as its back command.
     */
    @Override
    protected final boolean handleFblh(Object var1, Object[] var2) {
        go var3 = MainMIDlet.findWidget("fblh");
        if(var3 == null) {
            return false;
        } else if("lhback".equals(var1)) {
            GameState.current.onBack();
            return true;
        } else if("menu".equals(var1)) {
            ItemSlot var4 = (ItemSlot)var2[0];
            if(var4.isEmpty()) {
                return true;
            } else {
                selectedSlot = (ItemSlot)var4.copyInto((DataRecord)null);
                if(selectedSlot.isEmpty()) {
                    return true;
                } else {
                    MainMIDlet.showAlertNow(selectedSlot.getItemDetail(), new String[]{"放入"}, new String[]{"pute"});
                    return true;
                }
            }
        } else if("mess".equals(var1)) {
            ItemSlot var5 = (ItemSlot)var2[0];
            if(var5.isEmpty()) {
                return true;
            } else {
                selectedSlot = (ItemSlot)var5.copyInto((DataRecord)null);
                MainMIDlet.showAlertNow(selectedSlot.getItemDetail(), new String[]{"放回背包"}, new String[]{"cal"});
                return true;
            }
        } else {
            return super.handleFblh(var1, var2);
        }
    }

    /**
     * Member menu on the "marit" screen. Choosing the player's own row only updates the score
     * label; any other row opens "mamenu" with options set by whether the player is the team's
     * lead.
     */
    @Override
    protected final boolean handleMarit(Object var1, Object[] var2) {
        boolean var3 = false;
        go var4 = MainMIDlet.findWidget("marit");
        if(var4 == null) {
            return false;
        } else if("menu".equals(var1)) {
            int var5 = var4.getData().getInt("teamid");
            DataRecord var6 = (DataRecord)var2[0];
            int var7 = var6.getInt("playerid");
            gl var8 = (gl)var4.findChild("prscr");
            if(var8 != null) {
                // The score text is read from the record's "scroe" key exactly as spelled.
                var8.setText(var6.getString("scroe"));
            }

            if(GameState.current.getId() == var7) {
                var3 = true;
            } else {
                // The chosen member is kept in pendingParams for the option that follows.
                pendingParams = var6;
                go var9 = (go)MainMIDlet.findSubScreen((go) var4, "mamenu");
                String[] var10;
                String[] var11;
                // When the team id equals the player's id, all four options go in the first array
                // and the second is null. Otherwise "ulead" and "tteam" move to the second array.
                if(var5 == GameState.current.getId()) {
                    var10 = new String[]{"info", "privs", "ulead", "tteam"};
                    var11 = null;
                } else {
                    String[] var12 = new String[]{"info", "privs"};
                    String[] var16 = new String[]{"ulead", "tteam"};
                    var10 = var12;
                    var11 = var16;
                }

                MainFrame.setCheckedFlags(var9, var10, var11);
                MainMIDlet.showScreen(var9);
                var3 = true;
            }
        } else {
            var3 = super.handleMarit(var1, var2);
        }

        return var3;
    }

    /**
     * Commands of the pet exchange screen. Unlike most handlers here, commands it does not know
     * return false without reaching the superclass.
     */
    @Override
    protected final boolean handleSjbb(Object var1, Object[] var2) {
        boolean var3 = false;
        go var4 = MainMIDlet.findWidget("sjbb");
        if(var4 == null) {
            return false;
        } else if("slbb".equals(var1)) {
            Pet var9 = (Pet)var2[0];
            gm var6 = (gm)var4.findChild("desc");
            if(var6 != null) {
                String var7 = ItemSlot.describeRole(var9);
                var6.setText(var7);
            }

            gl var8 = (gl)var4.findChild("price");
            // An exchange value of 0 means the pet cannot be exchanged. The selection is dropped
            // so "paybb" sends nothing.
            int var5 = GameHandler.calcExchange(var9);
            if(var5 == 0) {
                selectedPet = null;
                var8.setText("无法兑换");
            } else {
                selectedPet = var9;
                var8.setText(var5+"");
            }

            var3 = true;
        } else {
            if("paybb".equals(var1)) {
                if(selectedPet != null) {
                    // The (13, 18) request carries only the pet's id. Its reply is 0xd12.
                    GameHandler.netSender.newPacket((byte) 13, (byte) 18).writeShort(selectedPet.getId()).send();
                }

                var3 = true;
            } else if("sjbbclose".equals(var1)) {
                selectedPet = null;
                // Closing forgets the pet and resets GameState.
                GameState.current.reset();
                var3 = true;
            }
        }

        return var3;
    }

    /**
     * Repair page commands. "mene" prices an equipped item and "menu" prices a bag slot; each
     * keeps one of selectedEquip or selectedSlot and clears the other.
     */
    @Override
    protected final boolean handleZbxl(Object var1, Object[] var2) {
        boolean var3 = false;
        go var4 = MainMIDlet.findWidget("zbxl");
        if(var4 == null) {
            return false;
        } else if("closexlzb".equals(var1)) {
            // Both price popups are closed before going back, so none stays above the previous
            // screen.
            go var5 = MainMIDlet.findWidget("rpmel");
            if(var5 != null) {
                var5.close();
            }

            go var6 = MainMIDlet.findWidget("rpmer");
            if(var6 != null) {
                var6.close();
            }

            BackCommand var7 = new BackCommand("!back");
            var3 = true;
            DialogManager.post(var7);
        } else {
            Equipment var8;
            if("mene".equals(var1)) {
                // A null argument or the GameState itself is ignored, so no row is priced.
                if(var2[0] == null || var2[0] instanceof GameState) {
                    return true;
                }

                var8 = (Equipment)var2[0];
                if(var8.isEmpty()) {
                    return true;
                }

                selectedSlot = null;
                selectedEquip = var8;
                // Whichever popup is open is closed first, so only one popup shows at a time.
                go var10 = MainMIDlet.findWidget("rpmel");
                if(var10 != null) {
                    var10.close();
                }

                go var11 = MainMIDlet.findWidget("rpmer");
                if(var11 != null) {
                    var11.close();
                }

                go var12 = MainMIDlet.findSubScreen((go) var4, "rpmer");
                ((gm)var12.findChild("desc")).setText(selectedEquip.getDetailText());
                // Cost is the missing wear times the grade. For example, wearmax 100, wearcur 40
                // and grade 3 give 60 × 3 = 180.
                int var13 = selectedEquip.getInt("wearmax") - selectedEquip.getInt("wearcur");
                int var14 = selectedEquip.getInt("grade");
                int var15 = var13 * var14;
                ((gl)var12.findChild("price")).setText(var15+"");
                MainMIDlet.showPopup((go)var12);
                var3 = true;
            } else if("menu".equals(var1)) {
                ItemSlot var9 = (ItemSlot)var2[0];
                if(var9.isEmpty()) {
                    return true;
                }

                go var18 = MainMIDlet.findWidget("rpmel");
                if(var18 != null) {
                    var18.close();
                }

                go var19 = MainMIDlet.findWidget("rpmer");
                if(var19 != null) {
                    var19.close();
                }

                go var20 = MainMIDlet.findSubScreen((go) var4, "rpmel");
                selectedEquip = null;
                selectedSlot = var9;
                ((gm)var20.findChild("desc")).setText(selectedSlot.getItemDetail());
                var8 = (Equipment)selectedSlot.getItem();
                // Same cost rule as "mene", applied to the item inside the chosen bag slot.
                int var21 = var8.getInt("wearmax") - var8.getInt("wearcur");
                int var22 = var8.getInt("grade");
                int var23 = var21 * var22;
                ((gl)var20.findChild("price")).setText(var23+"");
                MainMIDlet.showPopup((go)var20);
                var3 = true;
            } else {
                var3 = super.handleZbxl(var1, var2);
            }
        }

        return var3;
    }

    /**
     * NPC sale page. "menu" picks a bag slot, "gsel" and "onac" edit the amount, and "gbuy" sends
     * the sale.
     */
    @Override
    protected final boolean handleNsell(Object var1, Object[] var2) {
        boolean var3 = false;
        go var4 = MainMIDlet.findWidget("nsell");
        if(var4 == null) {
            return false;
        } else if("gsel".equals(var1)) {
            go var5 = var4.findChild("bnum");
            // Needs a slot chosen by "menu" first. The slot's count is passed as both numeric
            // arguments of the input box.
            MainMIDlet.showInputBox("", selectedSlot.getShort("num"), selectedSlot.getShort("num"), var5, null);
            var3 = true;
        } else if(MainMIDlet.handleInputKey(var1, var2)) {
            var3 = true;
        } else if("onac".equals(var1)) {
            // The entered number becomes the sale amount, and the input screen is closed.
            sellCount = MainMIDlet.getInputValue();
            fg var6 = (fg) MainMIDlet.getInputWidget();
            go var7 = (go)MainMIDlet.findWidget("inpt");
            var7.close();
            var3 = var6 != null?true:true;
        } else if("gbuy".equals(var1)) {
            // A zero or negative amount sends nothing.
            if(sellCount <= 0) {
                return true;
            } else {
                ((gn)var4.findChild("bnum")).setText((String)null);
                ((gl)var4.findChild("pice")).setText((String)null);
                ((gm)var4.findChild("desc")).setText((String)null);
                // The (14, 4) request fields in order: the id from FindWaysController, the pack
                // (modeId), the slot index, its category, the item id and the amount. The labels
                // are blanked first because the slot will change.
                GameHandler.netSender.newPacket((byte) 14, (byte) 4).writeShort(FindWaysController.instance.getId()).write(modeId).writeInt(selectedSlot.getShort("index")).write(selectedSlot.getString("cate")).writeShort(selectedSlot.getItemId()).writeInt(sellCount).send();
                var3 = true;
            }
        } else if("menu".equals(var1)) {
            ItemSlot var8 = (ItemSlot)var2[0];
            if(var8.isEmpty()) {
                ((gn)var4.findChild("bnum")).setText((String)null);
                ((gl)var4.findChild("pice")).setText((String)null);
                ((gm)var4.findChild("desc")).setText((String)null);
                var3 = true;
            } else {
                selectedSlot = var8;
                // Choosing a slot sets the amount to the whole stack. For example, a stack of 7
                // sells 7 unless the input box changes it.
                sellCount = selectedSlot.getShort("num");
                ((gn)var4.findChild("bnum")).setText(selectedSlot.getShort("num")+"");
                ((gl)var4.findChild("pice")).setText(selectedSlot.getPrice()+"");
                ((gm)var4.findChild("desc")).setText(selectedSlot.getItemDetail());
                var3 = true;
            }
        } else {
            var3 = super.handleNsell(var1, var2);
        }

        return var3;
    }

    /**
     * NPC buy page. "menu" picks a shop record and opens the "bmen" popup, "gbuyt" and "onac" set
     * the amount, "gbuy" sends the purchase and "nbak" leaves the shop.
     */
    @Override
    protected final boolean handleNbuy(Object var1, Object[] var2) {
        boolean var3 = false;
        go var4 = MainMIDlet.findWidget("nbuy");
        if(var4 == null) {
            return false;
        } else if("gbuyt".equals(var1)) {
            go var5 = MainMIDlet.findSubScreen(var4, "bmen");
            go var6 = var5.findChild("bnum");
            // The amount can be from 1 to 1000.
            MainMIDlet.showInputBox("", 1, 1000, var6, null);
            var3 = true;
        } else if(MainMIDlet.handleInputKey(var1, var2)) {
            var3 = true;
        } else if("onac".equals(var1)) {
            buyCount = MainMIDlet.getInputValue();
            fg var7 = (fg) MainMIDlet.getInputWidget();
            go var8 = (go)MainMIDlet.findWidget("inpt");
            var8.close();
            var3 = var7 != null?true:true;
        } else if("gbuy".equals(var1)) {
            if(buyCount <= 0) {
                return true;
            } else {
                // The (14, 3) request carries the id from FindWaysController, shopId, the record's
                // name and id, and the amount. Its reply is 0xe03.
                GameHandler.netSender.newPacket((byte) 14, (byte) 3).writeShort(FindWaysController.instance.getId()).writeShort(shopId).write(selectedRecord.getName()).writeShort(selectedRecord.getId()).writeInt(buyCount).send();
                var3 = true;
            }
        } else {
            DataRecord var9;
            if("menu".equals(var1)) {
                var9 = (DataRecord)var2[0];
                if(var9.isEmpty()) {
                    return true;
                } else {
                    selectedRecord = var9;
                    // A new choice starts at an amount of 1. The price label shows "pnum" followed
                    // by "pnam", the same text 0xe02 builds.
                    buyCount = 1;
                    String var10 = selectedRecord.getString("pnum").concat(selectedRecord.getString("pnam"));
                    go var11 = MainMIDlet.findSubScreen(var4, "bmen");
                    RankDialog.instance.setTarget(selectedRecord);
                    ((gn)var11.findChild("bnum")).setText("1");
                    ((gl)var11.findChild("pice")).setText(var10);
                    MainMIDlet.showScreen(var11);
                    var3 = true;
                }
            } else if("nbak".equals(var1)) {
                // Leaving the shop empties the page array, then drops it and resets the list
                // offset and shop id, so the next visit starts from the first page.
                selectedRecord = null;
                if(items != null) {
                    for(int var12 = 0; var12 < items.length; ++var12) {
                        items[var12] = null;
                    }
                }

                items = null;
                listOffset = 0;
                shopId = 0;
                DialogManager.post(new BackCommand("!back"));
                var3 = true;
            } else {
                var3 = super.handleNbuy(var1, var2);
            }
        }

        return var3;
    }

    /**
     * Commands of the "zblj" screen. "menu" offers "pute" for a bag slot, "mess" offers "cal" for
     * a placed slot and "bzblj" goes back, each on a copy kept in selectedSlot.
     */
    @Override
    protected final boolean handleZblj(Object var1, Object[] var2) {
        boolean var3 = false;
        go var4 = MainMIDlet.findWidget("zblj");
        if(var4 == null) {
            return false;
        } else if("menu".equals(var1)) {
            ItemSlot var5 = (ItemSlot)var2[0];
            if(var5.isEmpty()) {
                return true;
            } else {
                selectedSlot = (ItemSlot)var5.copyInto((DataRecord)null);
                if(selectedSlot.isEmpty()) {
                    return true;
                } else {
                    MainMIDlet.showAlertNow(selectedSlot.getItemDetail(), new String[]{"放入"}, new String[]{"pute"});
                    var3 = true;
                }
            }
        } else if("mess".equals(var1)) {
            ItemSlot var6 = (ItemSlot)var2[0];
            if(var6.isEmpty()) {
                return true;
            } else {
                selectedSlot = (ItemSlot)var6.copyInto((DataRecord)null);
                MainMIDlet.showAlertNow(selectedSlot.getItemDetail(), new String[]{"放回背包"}, new String[]{"cal"});
                var3 = true;
            }
        } else if("bzblj".equals(var1)) {
            GameState.current.onBack();
            var3 = true;
        } else {
            var3 = super.handleZblj(var1, var2);
        }

        return var3;
    }

    /**
     * Commands of the "zbxh" screen. "mess" also keeps the slot key from args[1] in pendingKey for
     * the "cal" that follows.
     */
    @Override
    protected final boolean handleZbxh(Object var1, Object[] var2) {
        boolean var3 = false;
        go var4 = MainMIDlet.findWidget("zbxh");
        if(var4 == null) {
            return false;
        } else if("bzbxh".equals(var1)) {
            GameState.current.onBack();
            var3 = true;
        } else if("mess".equals(var1)) {
            ItemSlot var5 = (ItemSlot)var2[0];
            if(var5.isEmpty()) {
                return true;
            } else {
                selectedSlot = (ItemSlot)var5.copyInto((DataRecord)null);
                pendingKey = (String)var2[1];
                MainMIDlet.showAlertNow(selectedSlot.getItemDetail(), new String[]{"放回背包"}, new String[]{"cal"});
                var3 = true;
            }
        } else if("menu".equals(var1)) {
            ItemSlot var6 = (ItemSlot)var2[0];
            if(var6.isEmpty()) {
                return true;
            } else {
                selectedSlot = (ItemSlot)var6.copyInto((DataRecord)null);
                MainMIDlet.showAlertNow(selectedSlot.getItemDetail(), new String[]{"放入"}, new String[]{"pute"});
                var3 = true;
            }
        } else {
            var3 = super.handleZbxh(var1, var2);
        }

        return var3;
    }

    /**
     * Commands of the "zbql" screen, handled the same way as "zbxh". "menu" also checks the copied
     * slot for emptiness.
     */
    @Override
    protected final boolean handleZbql(Object var1, Object[] var2) {
        boolean var3 = false;
        go var4 = MainMIDlet.findWidget("zbql");
        if(var4 == null) {
            return false;
        } else if("bzbql".equals(var1)) {
            GameState.current.onBack();
            var3 = true;
        } else if("mess".equals(var1)) {
            ItemSlot var5 = (ItemSlot)var2[0];
            if(var5.isEmpty()) {
                return true;
            } else {
                selectedSlot = (ItemSlot)var5.copyInto((DataRecord)null);
                pendingKey = (String)var2[1];
                MainMIDlet.showAlertNow(selectedSlot.getItemDetail(), new String[]{"放回背包"}, new String[]{"cal"});
                var3 = true;
            }
        } else if("menu".equals(var1)) {
            ItemSlot var6 = (ItemSlot)var2[0];
            if(var6.isEmpty()) {
                return true;
            } else {
                selectedSlot = (ItemSlot)var6.copyInto((DataRecord)null);
                if(selectedSlot.isEmpty()) {
                    return true;
                } else {
                    MainMIDlet.showAlertNow(selectedSlot.getItemDetail(), new String[]{"放入"}, new String[]{"pute"});
                    var3 = true;
                }
            }
        } else {
            var3 = super.handleZbql(var1, var2);
        }

        return var3;
    }

    /**
     * Commands of the "zbfh" screen, whose slots are the GameState slots "zb00" to "zb30". Each
     * slot has a name key ending in "1", and its item and pack are kept in the parallel arrays
     * slotItems and slotIds. "pute" fills the slot chosen by slotIndex and "cal" empties the slot
     * named by pendingKey. Unless a branch sets it otherwise, the result is true.
     */
    @Override
    protected final boolean handleZbfh(Object var1, Object[] var2) {
        boolean var3 = true;
        go var4 = MainMIDlet.findWidget("zbfh");
        if(var4 == null) {
            return false;
        } else {
            DataRecord var5 = var4.getData();
            if("bzbfh".equals(var1)) {
                GameState.current.onBack();
            } else {
                ItemSlot var6;
                if("menu".equals(var1)) {
                    var6 = (ItemSlot)var2[0];
                    if(var6.isEmpty()) {
                        return var3;
                    }

                    selectedSlot = (ItemSlot)var6.copyInto((DataRecord)null);
                    if(selectedSlot.isEmpty()) {
                        return var3;
                    }

                    MainMIDlet.showAlertNow(selectedSlot.getItemDetail(), new String[]{"放入"}, new String[]{"pute"});
                } else if("mess".equals(var1)) {
                    var6 = (ItemSlot)var2[0];
                    if(var6.isEmpty()) {
                        return var3;
                    }

                    // The key from args[1] names the placed slot for the "cal" that follows.
                    pendingKey = (String)var2[1];
                    selectedSlot = (ItemSlot)var6.copyInto((DataRecord)null);
                    MainMIDlet.showAlertNow(selectedSlot.getItemDetail(), new String[]{"放回背包"}, new String[]{"cal"});
                } else {
                    String var10;
                    Bag var12;
                    if("cal".equals(var1)) {
                        // the key's next-to-last character is the slot number; the same key ending in "1" holds the slot's name
                        var10 = pendingKey.substring(pendingKey.length() - 2, pendingKey.length() - 1);
                        // For example, pendingKey "zb20" gives slot number 2 and name key "zb21".
                        String var11 = pendingKey.substring(0, pendingKey.length() - 1) + "1";
                        int var13 = Integer.parseInt(var10);
                        var12 = GameState.current.getBag(slotIds[var13]);
                        // The item goes back to the pack it came from, as recorded in slotIds.
                        // Then the slot, its name and the selection are cleared.
                        var12.addItem(slotItems[var13]);
                        ((ItemSlot)GameState.current.findSlot(pendingKey)).reset();
                        var5.put(var11, "");
                        slotItems[var13] = null;
                        selectedSlot.reset();
                        // Only slots 0 and 1 have a list on screen to empty.
                        if(var13 == 0) {
                            fs var14 = (fs)var4.findChild("zsxli");
                            var14.clear();
                        } else if(var13 == 1) {
                            fs var20 = (fs)var4.findChild("chli");
                            var20.clear();
                        }
                    } else {
                        ItemSlot var7;
                        String var8;
                        if("pute".equals(var1)) {
                            var8 = null;
                            // slotIndex 0 to 3 maps to slot "zbN0" and name key "zbN1". Any other
                            // index changes nothing but the screen refresh.
                            if(slotIndex == 0) {
                                var7 = (ItemSlot)GameState.current.findSlot("zb00");
                                var8 = "zb01";
                            } else if(slotIndex == 1) {
                                var7 = (ItemSlot)GameState.current.findSlot("zb10");
                                var8 = "zb11";
                            } else if(slotIndex == 2) {
                                var7 = (ItemSlot)GameState.current.findSlot("zb20");
                                var8 = "zb21";
                            } else if(slotIndex == 3) {
                                var7 = (ItemSlot)GameState.current.findSlot("zb30");
                                var8 = "zb31";
                            } else {
                                var7 = null;
                            }

                            if(var7 != null) {
                                selectedSlot.copyInto(var7);
                                var7.onInit();
                                // An item already in the target slot is returned to its own pack
                                // before it is replaced.
                                if(slotItems[slotIndex] != null && !slotItems[slotIndex].isEmpty()) {
                                    var12 = GameState.current.getBag(slotIds[slotIndex]);
                                    var12.addItem(slotItems[slotIndex]);
                                }

                                // Only one of the item is placed. The slot remembers the pack it
                                // came from, so "cal" can return it there.
                                selectedSlot.setInt("num", 1);
                                slotItems[slotIndex] = selectedSlot;
                                slotIds[slotIndex] = modeId;
                                var5.put(var8, selectedSlot.getItemName());
                                ListNode var15;
                                DataRecord var16;
                                if(MainMIDlet.isLargeScreen()) {
                                    if(slotIndex == 0) {
                                        fs var21 = (fs)var4.findChild("zsxli");
                                        var21.clear();
                                        DataRecord var17 = null;
                                        int var28 = 0;
                                        Equipment var35 = (Equipment)selectedSlot.getItem();
                                        byte var34 = var35.getByte("hsxm");
                                        // Slot 0 lists the item's attributes as numbered rows,
                                        // then adds empty numbered rows up to its "hsxm" count.
                                        // For example, 2 attributes and hsxm 4 give rows 1 to 4,
                                        // with 3 and 4 blank.
                                        var15 = var35.getHsxList().first();

                                        while(var15 != null) {
                                            var16 = (DataRecord)var15;
                                            String var38 = var16.getString("tag");
                                            int var41 = var16.getInt("value");
                                            var17 = new DataRecord();
                                            var17.put("left", (var28 + 1) + ".");
                                            var17.put("right", TextUtil.getLabel(var38) + var41);
                                            var21.addItem(var17);
                                            ++var28;
                                            var15 = var15.next();
                                        }

                                        while(var28 < var34) {
                                            var17 = new DataRecord();
                                            var17.put("left", (var28 + 1) + ".");
                                            var21.addItem(var17);
                                            ++var28;
                                        }

                                        var5.put("desc",
                                                ((Equipment)selectedSlot.getItem()).getGemText());
                                    } else if(slotIndex == 1) {
                                        fs var22 = (fs)var4.findChild("chli");
                                        var22.clear();
                                        // Slot 1 lists only attributes whose "canm" is 1. Each
                                        // gets its display text and its id under "cid".
                                        var15 = ((Equipment)selectedSlot.getItem()).getHsxList().first();

                                        while(var15 != null) {
                                            var16 = (DataRecord)var15;
                                            String var40 = var16.getString("tag");
                                            int var42 = var16.getInt("value");
                                            if(var16.getByte("canm") == 1) {
                                                var16.put("txt",
                                                        TextUtil.getLabel(var40) + var42);
                                                var16.put("cid", var16.getId());
                                                var22.addItem(var16);
                                            }

                                            var15 = var15.next();
                                        }
                                    }
                                }

                                // The pack the slot came from is told the slot index, category,
                                // item id and quantity 1.
                                Bag var23 = GameState.current.getBag(modeId);
                                var23.enchant(selectedSlot.getShort("index"),
                                        selectedSlot.getString("cate"),
                                        selectedSlot.getItemId(), 1, "and装备附魂");
                            }

                            MainMIDlet.refreshScreen();
                            var3 = false;
                        } else if("tran".equals(var1)) {
                            // The checks run in this order: slots 0 and 1 must both hold items,
                            // then slot 2, then the items in slots 0 and 1 must have different
                            // ids. Only then does the superclass handle "tran". Each failed check
                            // shows its own message.
                            if(slotItems[0] != null && !slotItems[0].isEmpty() && slotItems[1] != null
                                    && !slotItems[1].isEmpty()) {
                                if(slotItems[2] != null && !slotItems[2].isEmpty()) {
                                    if(slotItems[0].getItemId() == slotItems[1].getItemId()) {
                                        MainMIDlet
                                                .showMessage(DialogManager.getText("equfh_mes3"));
                                    } else {
                                        super.handleZbfh(var1, var2);
                                    }

                                    return var3;
                                }

                                MainMIDlet.showMessage(DialogManager.getText("equfh_mes0"));
                                return var3;
                            }

                            MainMIDlet.showMessage(DialogManager.getText("equql_mes0"));
                            return var3;
                        } else {
                            var3 = super.handleZbfh(var1, var2);
                        }
                    }
                }
            }

            return var3;
        }
    }

    /**
     * Mall commands, handled only while "mbuy" is open. The six tab names reload the goods, "gdes"
     * picks an item, "iptnumber" and "gbuy" buy it, and "nbak" leaves.
     */
    @Override
    protected final boolean handleNoopCommand(Object var1, Object[] var2) {
        go var3 = MainMIDlet.findWidget("mbuy");
        boolean var4 = false;
        if(var3 == null) {
            return false;
        } else if(!"meqst".equals(var1) && !"mptst".equals(var1) && !"mdaily".equals(var1) && !"mpwdrug".equals(var1) && !"mvip".equals(var1) && !"mother".equals(var1)) {
            if("gdes".equals(var1)) {
                Equipment var5 = (Equipment)var2[0];
                // Picking the same object again does nothing. The check compares references, not
                // contents.
                if(selectedEquip == var5) {
                    return true;
                } else {
                    selectedEquip = var5;
                    go var6 = MainMIDlet.findWidget("scmg");
                    String[] var9 = new String[]{"welc", "wetx"};
                    // A real item moves "welc" and "wetx" into the second flag group, hides "welc"
                    // and opens the "scmg" popup with a count of 1. An empty row closes the popup
                    // and puts both names back in the first group.
                    if(!selectedEquip.isEmpty()) {
                        MainFrame.setCheckedFlags(var3, null, var9);
                        go var8 = var3.findChild("welc");
                        var8.setVisible(false);
                        if(var6 == null) {
                            var6 = MainMIDlet.findSubScreen((go) var3, "scmg");
                        }

                        ((gn)var6.findChild("ipnum")).setText("1");
                        RankDialog.instance.setTarget(selectedEquip);
                    } else {
                        if(var6 != null) {
                            var6.close();
                        }

                        MainFrame.setCheckedFlags(var3, var9, null);
                    }

                    return true;
                }
            } else if("nbak".equals(var1)) {
                selectedEquip = null;
                go var10 = MainMIDlet.findWidget("scmg");
                if(var10 != null) {
                    var10.close();
                }

                // Leaving drops the cached image named "bfg.cpng" along with the selection.
                ResourceManager.INSTANCE.removeFromCache("bfg.cpng");
                BackCommand var11 = new BackCommand("!back");
                var4 = true;
                DialogManager.post(var11);
            } else if("iptnumber".equals(var1)) {
                go var12 = MainMIDlet.findWidget("scmg");
                gn var13 = (gn)var12.findChild("ipnum");
                // The field's maximum length is passed as the numeric upper bound.
                MainMIDlet.showInputBox("", 1, var13.getMaxLength(), var13, null);
                var4 = true;
            } else if(MainMIDlet.handleInputKey(var1, var2)) {
                var4 = true;
            } else if("onac".equals(var1)) {
                var4 = true;
            } else if("gbuy".equals(var1)) {
                go var14 = MainMIDlet.findWidget("scmg");
                gn var15 = (gn)var14.findChild("ipnum");
                // The count text must be a number, or parseInt throws. The (14, 10) request sends
                // the tab tag, the item's name and id, and the count. Its reply is 0xe0a.
                int var16 = Integer.parseInt(var15.getText());
                if(var16 <= 0 || selectedEquip == null || selectedEquip.isEmpty()) {
                    return true;
                }

                GameHandler.netSender.newPacket((byte) 14, (byte) 10).write(GameState.current.getString("tag")).write(selectedEquip.getName()).writeShort(selectedEquip.getId()).writeInt(var16).send();
                var4 = true;
            } else {
                var4 = super.handleNoopCommand(var1, var2);
            }

            return var4;
        } else {
            // A tab change clears the item selection and its popup. It then stores the tab as the
            // tag and requests its goods with (14, 9), which 0xe09 fills in.
            selectedEquip = null;
            go var7 = MainMIDlet.findWidget("scmg");
            if(var7 != null) {
                var7.close();
            }

            MainFrame.setCheckedFlags(var3, new String[]{"welc", "wetx"}, null);
            GameState.current.setString("tag", (String)var1);
            GameHandler.netSender.newPacket((byte) 14, (byte) 9).write((String)var1).send();
            return true;
        }
    }

    /**
     * Currency exchange commands, handled only while "jyjy" is open. The tabs are "gmjy", "gmyl",
     * "sale" and "wdjy", and the current one is stored in GameState's tag. Other commands select
     * rows, fill input fields and send listing, buy and cancel requests.
     */
    @Override
    protected final boolean handleBsstCommand(Object var1, Object[] var2) {
        boolean var3 = false;
        go var4 = MainMIDlet.findWidget("jyjy");
        if(var4 == null) {
            return false;
        } else if("shelp".equals(var1)) {
            // The help shown is for the first checked tab, tried in the order gmjy, dhyl, cs,
            // wdjy. If none is checked, nothing is shown.
            fj var5 = (fj)var4.findChild("gmjy");
            go var11;
            if(var5.isChecked()) {
                var11 = MainMIDlet.findSubScreen(var4, "gmjyhelp");
                MainMIDlet.showScreen(var11);
                var3 = true;
            } else {
                var5 = (fj)var4.findChild("dhyl");
                if(var5.isChecked()) {
                    var11 = MainMIDlet.findSubScreen(var4, "dhylhelp");
                    MainMIDlet.showScreen(var11);
                    var3 = true;
                } else {
                    var5 = (fj)var4.findChild("cs");
                    if(var5.isChecked()) {
                        var11 = MainMIDlet.findSubScreen(var4, "cshelp");
                        MainMIDlet.showScreen(var11);
                        var3 = true;
                    } else {
                        var5 = (fj)var4.findChild("wdjy");
                        if(var5.isChecked()) {
                            var11 = MainMIDlet.findSubScreen(var4, "wdjyhelp");
                            MainMIDlet.showScreen(var11);
                            var3 = true;
                        } else {
                            var3 = true;
                        }
                    }
                }
            }
        } else {
            go var6;
            if("gmjy".equals(var1)) {
                selectedRecord = null;
                // Tapping the tab already shown does nothing. Otherwise its amount field is reset
                // to "0", the list is refreshed and its first page is requested with byte 1.
                if(GameState.current.getString("tag").equals(var1)) {
                    return true;
                } else {
                    GameState.current.setString("tag", (String)var1);
                    ((fg)var4.findChild("bjy")).setText("0");
                    MainFrame.instance.refreshList((fs)var4.findChild("bjylt"));
                    GameHandler.netSender.newPacket((byte) 14, (byte) 6).write(1).writeInt(MainFrame.instance.getPageOffset()).send();
                    return true;
                }
            } else if("gmyl".equals(var1)) {
                selectedRecord = null;
                // Same as "gmjy" for the other list, requested with byte 0.
                if(GameState.current.getString("tag").equals(var1)) {
                    return true;
                } else {
                    GameState.current.setString("tag", (String)var1);
                    ((fg)var4.findChild("byl")).setText("0");
                    MainFrame.instance.refreshList((fs)var4.findChild("byllt"));
                    GameHandler.netSender.newPacket((byte) 14, (byte) 6).write(0).writeInt(MainFrame.instance.getPageOffset()).send();
                    return true;
                }
            } else if("sale".equals(var1)) {
                selectedRecord = null;
                GameState.current.setString("tag", (String)var1);
                return true;
            } else if("wdjy".equals(var1)) {
                selectedRecord = null;
                if(GameState.current.getString("tag").equals(var1)) {
                    return true;
                } else {
                    // The player's own listings are requested with (14, 11) and arrive in 0xe0b.
                    GameState.current.setString("tag", (String)var1);
                    MainFrame.instance.refreshList((fs)var4.findChild("wjylt"));
                    GameHandler.netSender.newPacket((byte) 14, (byte) 11).send();
                    return true;
                }
            } else if(MainMIDlet.handleInputKey(var1, var2)) {
                var3 = true;
            } else if("onac".equals(var1)) {
                // Only the "sale" tab recomputes totals. The fee is the total divided by 50 in
                // integers, for example a price of 30 and a count of 5 give a total of 150 and a
                // fee of 3. An empty field counts as 0.
                if(GameState.current.getString("tag").equals("sale")) {
                    String var7;
                    String var9;
                    int var10;
                    if(isBuyPrice) {
                        var7 = ((gn)var4.findChild("qgpr")).getText();
                        var9 = ((gn)var4.findChild("qgnum")).getText();
                        var10 = Integer.parseInt(var7 == null?"0":var7) * Integer.parseInt(var9 == null?"0":var9);
                        ((gl)var4.findChild("qgtpr")).setText(var10+"");
                        ((gl)var4.findChild("qgfy")).setText(var10 / 50+"");
                    } else {
                        var7 = ((gn)var4.findChild("cspr")).getText();
                        var9 = ((gn)var4.findChild("csnum")).getText();
                        var10 = Integer.parseInt(var7 == null?"0":var7) * Integer.parseInt(var9 == null?"0":var9);
                        ((gl)var4.findChild("cstpr")).setText(var10+"");
                        ((gl)var4.findChild("csfy")).setText(var10 / 50+"");
                    }
                }

                var3 = true;
            } else if("stylmenu".equals(var1)) {
                // A tap on the list's paging row asks for the next page and clears the selection.
                // A tap on any other row selects it and copies its "left1" into the amount field.
                if(MainFrame.instance.isCurrentPanel((DataRecord)(DataRecord)var2[0])) {
                    GameHandler.netSender.newPacket((byte) 14, (byte) 6).write(0).writeInt(MainFrame.instance.nextPage()).send();
                    selectedRecord = null;
                    var3 = true;
                } else {
                    selectedRecord = (DataRecord)var2[0];
                    ((gn)var4.findChild("byl")).setText(selectedRecord.getString("left1"));
                    var3 = true;
                }
            } else if("stjymenu".equals(var1)) {
                if(MainFrame.instance.isCurrentPanel((DataRecord)(DataRecord)var2[0])) {
                    GameHandler.netSender.newPacket((byte) 14, (byte) 6).write(1).writeInt(MainFrame.instance.nextPage()).send();
                    selectedRecord = null;
                    var3 = true;
                } else {
                    selectedRecord = (DataRecord)var2[0];
                    ((gn)var4.findChild("bjy")).setText(selectedRecord.getString("left1"));
                    var3 = true;
                }
            } else if("selectjy".equals(var1)) {
                selectedRecord = (DataRecord)var2[0];
                var3 = true;
            } else if("cxjy".equals(var1)) {
                if(selectedRecord != null) {
                    // With no row selected, nothing is sent. The reply to (14, 12) is 0xe0c.
                    GameHandler.netSender.newPacket((byte) 14, (byte) 12).writeShort(selectedRecord.getId()).send();
                }

                var3 = true;
            } else {
                int var17;
                if("iptylnum".equals(var1)) {
                    if(selectedRecord != null) {
                        // The amount box is bounded on both sides by the selected row's "left1".
                        // Without a selection no box opens.
                        var17 = selectedRecord.getInt("left1");
                        var6 = var4.findChild("byl");
                        MainMIDlet.showInputBox("", var17, var17, var6, null);
                    }

                    var3 = true;
                } else if("iptjynum".equals(var1)) {
                    if(selectedRecord != null) {
                        var17 = selectedRecord.getInt("left1");
                        var6 = var4.findChild("bjy");
                        MainMIDlet.showInputBox("", var17, var17, var6, null);
                    }

                    var3 = true;
                } else {
                    int var8;
                    if("saleprice".equals(var1)) {
                        // The four inputs set isBuyPrice, so that "onac" recomputes the matching
                        // pair. The sale price and the request count have no upper bound. The sale
                        // count is bounded by the player's "jyb" and the request price by the
                        // player's "slver".
                        isBuyPrice = false;
                        var8 = Integer.MAX_VALUE;
                        var6 = var4.findChild("cspr");
                        MainMIDlet.showInputBox("", 1, var8, var6, "出售单价");
                        var3 = true;
                    } else if("salenum".equals(var1)) {
                        isBuyPrice = false;
                        var17 = GameState.current.getInt("jyb");
                        var6 = var4.findChild("csnum");
                        MainMIDlet.showInputBox("", 1, var17, var6, null);
                        var3 = true;
                    } else if("buyprice".equals(var1)) {
                        isBuyPrice = true;
                        var8 = GameState.current.getInt("slver");
                        var6 = var4.findChild("qgpr");
                        MainMIDlet.showInputBox("", 1, var8, var6, "求购单价");
                        var3 = true;
                    } else if("buynum".equals(var1)) {
                        isBuyPrice = true;
                        var8 = Integer.MAX_VALUE;
                        var6 = var4.findChild("qgnum");
                        MainMIDlet.showInputBox("", 1, var8, var6, null);
                        var3 = true;
                    } else {
                        int var14;
                        if("salejyb".equals(var1)) {
                            // Both fields must hold numbers, or parseInt throws. Byte 1 marks a
                            // sale offer and 0 a purchase request, and the reply is 0xe08.
                            var8 = Integer.parseInt(((gn)var4.findChild("cspr")).getText());
                            var17 = Integer.parseInt(((gn)var4.findChild("csnum")).getText());
                            if(var8 > 0 && var17 > 0) {
                                GameHandler.netSender.newPacket((byte) 14, (byte) 8).write(1).writeShort(var8).writeShort(var17).send();
                            }

                            var3 = true;
                        } else if("qgjyb".equals(var1)) {
                            var8 = Integer.parseInt(((gn)var4.findChild("qgpr")).getText());
                            var17 = Integer.parseInt(((gn)var4.findChild("qgnum")).getText());
                            if(var8 > 0 && var17 > 0) {
                                GameHandler.netSender.newPacket((byte) 14, (byte) 8).write(0).writeShort(var8).writeShort(var17).send();
                            }

                            var3 = true;
                        } else {
                            if("buyjy".equals(var1)) {
                                var8 = Integer.parseInt(((gn)var4.findChild("bjy")).getText());
                                if(selectedRecord != null && var8 > 0) {
                                    // The request also carries named fields "inpt" and "tag", and
                                    // its listener is the shared handler instance. 0xe07 reads
                                    // those fields to update the right list.
                                    Packet var15 = GameHandler.netSender.newPacket((byte) 14, (byte) 7).writeShort(selectedRecord.getId()).writeShort(var8).write("inpt", var8 + "").write("tag", GameState.current.getString("tag"));
                                    var15.listener = GameHandler.instance;
                                    var15.send();
                                }

                                var3 = true;
                            } else if("buyyl".equals(var1)) {
                                var14 = Integer.parseInt(((gn)var4.findChild("byl")).getText());
                                if(selectedRecord != null && var14 > 0) {
                                    Packet var18 = GameHandler.netSender.newPacket((byte) 14, (byte) 7).writeShort(selectedRecord.getId()).writeShort(var14).write("inpt", var14 + "").write("tag", GameState.current.getString("tag"));
                                    var18.listener = GameHandler.instance;
                                    var18.send();
                                }

                                var3 = true;
                            }
                        }
                    }
                }
            }

            return var3;
        }

        return var3;
    }

    //点击其他玩家摊位的物品购买
    @Override
    protected final boolean handlePhbCommand(Object var1, Object[] var2) {
        // Buyer's side of another player's stall, handled only while "psgm" is open. "des" picks
        // an item and opens the "gmxq" popup, "psbuynum", "onac" and "selectmax" set the count and
        // price, and "gbuy" sends the purchase.
        boolean var3 = true;
        go var4 = MainMIDlet.findWidget("psgm");
        if(var4 == null) {
            return false;
        } else if("des".equals(var1)) {
            selectedEquip = (Equipment)var2[0];
            go var12 = MainMIDlet.findSubScreen(var4, "gmxq");
            ((gn)var12.findChild("bnum")).setText("1");
            ((fg)var12.findChild("pice")).setText(selectedEquip.getString("pnum"));
            MainMIDlet.showScreen(var12);
            return var3;
        } else if("psbuynum".equals(var1)) {
            if(selectedEquip != null) {
                // The most that can be bought is the "tprice" total from 0xe0d divided by the
                // item's "pnum", capped at 100. For example, 250 / 30 gives 8. A "pnum" of 0 or
                // less allows 1.
                int var17 = Integer.parseInt(((gl)var4.findChild("tprice")).getText());
                int var24 = selectedEquip.getInt("pnum");
                int var27;
                if(var24 > 0) {
                    var27 = var17 / var24;
                    if(var27 > 100) {
                        var27 = 100;
                    }
                } else {
                    var27 = 1;
                }

                MainMIDlet.showInputBox("", 1, var27, DialogManager.getCurrent().findChild("bnum"), null);
            }

            return var3;
        } else if(MainMIDlet.handleInputKey(var1, var2)) {
            return var3;
        } else {
            int var18;
            go var26;
            int var29;
            if("onac".equals(var1)) {
                if(selectedEquip != null) {
                    // The popup's price becomes count × "pnum". For example, 4 × 30 = 120.
                    int var20 = Integer.parseInt(((gn)MainMIDlet.findWidget("gmxq").findChild("bnum")).getText());
                    var29 = selectedEquip.getInt("pnum");
                    var26 = MainMIDlet.findWidget("gmxq");
                    ((gl)var26.findChild("pice")).setText(var20 * var29+"");
                }

                return var3;
            } else {
                int var30;
                int var31;
                if("selectmax".equals(var1)) {
                    if(selectedEquip != null) {
                        // Same maximum as "psbuynum", written straight into the count and price
                        // fields.
                        var18 = Integer.parseInt(((gl)var4.findChild("tprice")).getText());
                        var29 = selectedEquip.getInt("pnum");
                        var26 = MainMIDlet.findWidget("gmxq");
                        if(var29 > 0) {
                            var30 = var18 / var29;
                            if(var30 > 100) {
                                var30 = 100;
                            }
                        } else {
                            var30 = 1;
                        }

                        ((gn)var26.findChild("bnum")).setText(var30+"");
                        var31 = var30 * var29;
                        ((gl)var26.findChild("pice")).setText(var31+"");
                    }

                    return var3;
                } else if("gbuy".equals(var1)) {
                    if(selectedEquip != null) {
                        var18 = Integer.parseInt(((gn)MainMIDlet.findWidget("gmxq").findChild("bnum")).getText());
                        if(var18 > 0) {
                            // The (14, 14) request sends the id from FindWaysController, shopId,
                            // the item's name and id, and the count. Its reply is 0xe0e.
                            GameHandler.netSender.newPacket((byte) 14, (byte) 14).writeShort(FindWaysController.instance.getId()).writeShort(shopId).write(selectedEquip.getName()).writeShort(selectedEquip.getId()).writeInt(var18).send();
                        }
                    }

                    return var3;
                } else {
                    var3 = super.handlePhbCommand(var1, var2);
                    return var3;
                }
            }
        }
    }

    /**
     * Seller's side of a stall, handled only while "psmc" is open. "selectmc" picks a bag slot and
     * opens "mcqx", "mcnumb" sets the count, "sale" lists it and "saleallitem" sends (14, 17).
     */
    @Override
    protected final boolean handleUiCommand(Object var1, Object[] var2) {
        boolean var3 = false;
        go var4 = MainMIDlet.findWidget("psmc");
        if(var4 == null) {
            return false;
        } else if("nbak".equals(var1)) {
            // Leaving clears the slot and resets shopId and modeId to 0.
            selectedSlot = null;
            shopId = 0;
            modeId = 0;
            var3 = true;
        } else {
            int var5;
            if("selectmc".equals(var1)) {
                selectedSlot = (ItemSlot)var2[0];
                if(!selectedSlot.isEmpty()) {
                    go var10 = MainMIDlet.findSubScreen((go) var4, "mcqx");
                    fs var11 = (fs)var4.findChild("list");
                    var5 = selectedSlot.getItemId();
                    go var6 = var11.getFirstChild();

                    DataRecord var7;
                    // The stall list is searched for the first row whose id equals the slot's item
                    // id. That row's "pnum" becomes the shown price, and with no match the popup
                    // opens without prefilled fields.
                    for(var7 = null; var6 != null; var6 = var6.nextSibling) {
                        DataRecord var8 = (DataRecord)var6.getData();
                        if(var8 != null && var5 == var8.getId()) {
                            var7 = var8;
                            break;
                        }
                    }

                    if(var7 != null) {
                        ((gn)var10.findChild("bnum")).setText("1");
                        ((gl)var10.findChild("pice")).setText(var7.getString("pnum"));
                    }

                    MainMIDlet.showScreen(var10);
                }

                var3 = true;
            } else if("mcnumb".equals(var1)) {
                // Needs a slot chosen by "selectmc". The count can range from 1 to the slot's
                // stack size.
                var5 = selectedSlot.getShort("num");
                MainMIDlet.showInputBox("", 1, var5, DialogManager.getCurrent().findChild("bnum"), null);
                var3 = true;
            } else if(MainMIDlet.handleInputKey(var1, var2)) {
                var3 = true;
            } else if("onac".equals(var1)) {
                var3 = true;
            } else if("sale".equals(var1)) {
                var5 = Integer.parseInt(((gn)DialogManager.getCurrent().findChild("bnum")).getText());
                if(var5 > 0 && selectedSlot != null && !selectedSlot.isEmpty()) {
                    // The (14, 15) request fields in order: the id from FindWaysController,
                    // shopId, the pack, the slot index, its category, the item id and the count.
                    // Its reply is 0xe0f.
                    GameHandler.netSender.newPacket((byte) 14, (byte) 15).writeShort(FindWaysController.instance.getId()).writeShort(shopId).write(modeId).writeInt(selectedSlot.getShort("index")).write(selectedSlot.getString("cate")).writeShort(selectedSlot.getItemId()).writeInt(var5).send();
                }

                var3 = true;
            } else if("saleallitem".equals(var1)) {
                // Its reply 0xe11 stops this screen's one-second task.
                GameHandler.netSender.newPacket((byte) 14, (byte) 17).writeShort(FindWaysController.instance.getId()).writeShort(shopId).send();
                var3 = true;
            } else {
                var3 = super.handleUiCommand(var1, var2);
            }

            return var3;
        }

        return var3;
    }
}
