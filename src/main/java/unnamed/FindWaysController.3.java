/*
 * Routes UI command tags from the game's menus and dialogs to handlers, and turns many of them
 * into outgoing network messages. handleCommand tries a fixed chain of handler groups and tag
 * checks. Many checks apply only while a named widget, top dialog or current screen is present, so
 * the same tag, such as "menu", "chag" or "onac", means different things on different screens.
 * Fields carry a choice from one command, such as a list pick, to a later one that sends it. Every
 * message is built through the static sender as newMessage(group, code), then chained writes, then
 * send().
 */
package unnamed;
import com.ea.product.MainMIDlet;
import unnamed.Task;
import java.util.Vector;

/**
 * Acts as a command sink. handleCommand returns true once some block consumes the tag, and
 * onFinished reacts to one finish reason.
 */
public class FindWaysController implements Task, MessageListener, Receiver, Callback, CommandListener {

    public static FindWaysController instance;

    /**
     * Taken from MainMIDlet.gameTab when the class initialises; every packet built in this class
     * goes through it.
     */
    public static Channel sender = MainMIDlet.gameTab;

    /**
     * Rows are picked by the "index" value of the chosen dljl entry, and column 2 supplies the
     * description text shown for it.
     */
    public static String[][] dlistRows;

    /**
     * Holds "ps" or "hs", set by the paos and hus tags. It is static, so the last side chosen
     * stays in effect for the cxwptk cancel request across instances.
     */
    protected static String pageSide = "ps";

    public static Vector pendingItems;

    public static UiScreen activeScreen;

    public static UiScreen activePanel;

    public static Dialog2 activeDialog;

    private static ScreenFactory cachedScreen;

    public UiScreen boardFrame;

    public UiScreen footerWidget;

    public Model model;

    /** Record picked in the trade or escort task list */
    protected DataRecord selectedItem;

    /** Trade run tasks assigned so far, out of 6 */
    protected byte tradeTaskCount;

    /** Escort tasks assigned so far, out of 6 */
    protected byte escortCount;

    /**
     * Set after a trade assignment request is sent, or when a trade record is picked; cleared
     * whenever a new menu is opened.
     */
    protected boolean tradeSelected;

    /**
     * Escort counterpart of tradeSelected; the two are never left true together by the wpfn tags.
     */
    protected boolean escortSelected;

    public UiScreen exitFrame;

    public UiScreen addButton;

    public UiScreen contentScreen;

    public UiScreen gangScreen;

    public UiScreen dataTable;

    public UiScreen numberFrame;

    public UiScreen openFrame;

    public UiScreen mapScreen;

    public UiScreen pagePanel;

    public UiScreen mutedIcon;

    public UiScreen bufFrame;

    public UiScreen buttonPanel;

    public UiScreen detailPanel;

    public UiScreen expCell;

    public UiScreen addIcon;

    /**
     * Gift record from the last jlmenu pick in the hydf dialog. cklb and lqlb do nothing until it
     * is set.
     */
    protected DataMap giftData;

    /**
     * Record from the last cz pick on the risk screen; its "type" string is what gets sent.
     */
    protected DataMap rechargeData;

    protected GameState context;

    protected Vector entries;

    /**
     * Amount entered for the bjbm form, either from the input box on onac or read from the bmfi
     * field; bzbm sends it.
     */
    protected int boxCount = 0;

    /**
     * Parsed from the picked reward's "id" and reused when the verification code arrives later
     * through sendrewa.
     */
    protected int rewardId = 0;

    // Each handler gets the command in turn; the first one that takes it ends the search.
    @Override
    public final boolean handleCommand(Object tag, Object[] args) {
        // handled stays false until a branch consumes the tag, and every later block is skipped
        // once it is true. Block order therefore decides which screen wins for shared tags: "menu"
        // goes to wptk before rewa and dljl.
        boolean handled = false;
        UiScreen m = null;
        UiScreen dialog = null;

        // These four handler groups always see the tag first, before any screen-specific check
        // below.
        if (handleUiCommand(tag, args)
           || handleCommonCommand(tag, args)
           || handleOpenMenu(tag, args)
           || handleTeamCommand(tag, args)) {
            handled = true;
        } else if ("exrlok".equals(tag)) {
            // With state flag 6 set, the player only sees the role_exit message and no exit
            // request (2,14) is sent.
            if (GameState.current.hasFlag(6)) {
                MainMIDlet.showMessage(DialogManager.getString("role_exit"));
            } else {
                sender.newMessage((byte)2, (byte)14).send();
            }

            handled = true;
        }

        if (!handled && (handleActionCommand(tag, args) || handleInffCommand(tag, args))) {
            handled = true;
        }

        if (!handled) {
            // efind clears the panels and cancels any path. GameState2.current may be null, hence
            // the check.
            if ("efind".equals(tag)) {
                resetPanels();
                if (GameState2.current != null) {
                    GameState2.current.cancelPath();
                }

                handled = true;
            } else if ("cfind".equals(tag)) {
                // While pathfinding, cfind closes and forgets the active panel and, if
                // processNextEntry reports another entry, reopens "fnwy" as a screen or a popup
                // depending on isScreenSupportedAlt. Otherwise it behaves like efind.
                if (GameState.current.isPathfinding()) {
                    // Relies on activePanel being set whenever pathfinding is in progress.
                    activePanel.close();
                    activePanel = null;
                    if (processNextEntry()) {
                        if (MainMIDlet.isScreenSupportedAlt()) {
                            activeScreen = MainMIDlet.openScreen("fnwy", null);
                        } else {
                            activeScreen = MainMIDlet.openPopup("fnwy", null);
                        }
                    }
                } else {
                    resetPanels();
                    if (GameState2.current != null) {
                        GameState2.current.cancelPath();
                    }
                }

                handled = true;
            }
        }

        if (!handled) {
            if ("gathstop".equals(tag)) {
                NetworkSender.instance.cancel(5256448);
                handled = true;
            }
        }

        if (!handled && (handleExtraCommand(tag, args) || handleGangCommand(tag, args) || handleSqgaCommand(tag, args))) {
            handled = true;
        }

        if (!handled) {
            // Tags in this block count only while the wptk widget exists. dialog may be replaced
            // by a popup menu below.
            dialog = MainMIDlet.findWidget("wptk");
            if (dialog != null) {
                if ("menu".equals(tag)) {
                    // Picking the record that is already the current panel advances to the next
                    // page, sending (12,3) with nextPage, and clears the selection instead of
                    // opening a menu.
                    if (MainFrame.instance.isCurrentPanel((DataRecord)args[0])) {
                        sender.newMessage((byte)12, (byte)3)
                            .writeShort(MainFrame.instance.nextPage()).send();
                        this.selectedItem = null;
                        handled = true;
                    } else {
                        this.selectedItem = (DataRecord)args[0];
                        MainMIDlet.isDemoMode();
                        // On screens that are neither large nor small, a wpmn popup is built, with
                        // its paging entries enabled according to MainFrame, and shown. dialog
                        // then points at it, so the button lookups below target the popup;
                        // otherwise they target the wptk widget itself.
                        if (!MainMIDlet.isLargeScreen() && !MainMIDlet.isSmallScreen()) {
                            dialog = ((ScreenFactory)dialog).createMenu("wpmn");
                            dialog.findChild("pgup").setEnabled(MainFrame.instance.hasPrevPage());
                            dialog.findChild("pgdw").setEnabled(MainFrame.instance.hasNextPage());
                            dialog.findChild("jump").setEnabled(MainFrame.instance.hasManyPages());
                            MainMIDlet.showScreen((DialogNode)dialog);
                        }

                        // Labels show the count over 6. With tradeTaskCount 2 the text ends "2/6",
                        // or "2、6" on large screens.
                        ButtonComponent lbtn = (ButtonComponent)dialog.findChild("paos");
                        lbtn.setText("委派跑商任务" + this.tradeTaskCount + (
                              MainMIDlet.isLargeScreen() ? "、" : "/") + "6");
                        lbtn = (ButtonComponent)dialog.findChild("hus");
                        lbtn.setText("委派护送任务" + this.escortCount + (
                              MainMIDlet.isLargeScreen() ? "、" : "/") + "6");
                        // Both flags restart false. They turn true only once wppstk or wphstk
                        // actually sends a request.
                        this.tradeSelected = false;
                        this.escortSelected = false;
                        handled = true;
                    }
                } else if ("pgup".equals(tag)) {
                    // Paging sends (12,3) carrying the short value that MainFrame's prevPage or
                    // nextPage returns.
                    sender.newMessage((byte)12, (byte)3)
                        .writeShort(MainFrame.instance.prevPage()).send();
                    handled = true;
                } else if ("pgdw".equals(tag)) {
                    sender.newMessage((byte)12, (byte)3)
                        .writeShort(MainFrame.instance.nextPage()).send();
                    handled = true;
                } else if ("jump".equals(tag)) {
                    // Asks for a page number from 1 to the page count; the entered value comes
                    // back later as the "onac" tag.
                    MainMIDlet.showInputBox("", 1, MainFrame.instance.getPageCount(), null, "输入页码");
                    handled = true;
                } else if (MainMIDlet.handleInputKey(tag, args)) {
                    handled = true;
                } else if ("onac".equals(tag)) {
                    // The entered page is stored first, so getPageOffset is computed from the new
                    // index. For example, entering 3 sends the offset for page 3.
                    int page = MainMIDlet.getInputValue();

                    MainFrame.instance.pageIndex = page;
                    sender.newMessage((byte)12, (byte)3)
                        .writeShort(MainFrame.instance.getPageOffset()).send();
                    handled = true;
                } else if ("wppstk".equals(tag)) {
                    // Sends (12,19) with the record id and side code "ps". With nothing selected,
                    // nothing is sent, but the tag still counts as handled.
                    if (this.selectedItem != null) {
                        sender.newMessage((byte)12, (byte)19)
                            .writeInt(this.selectedItem.getId()).writeString("ps").send();
                        this.tradeSelected = true;
                    }
                    handled = true;
                } else if ("wphstk".equals(tag)) {
                    // Same request as wppstk but with side code "hs" for escort.
                    if (this.selectedItem != null) {
                        sender.newMessage((byte)12, (byte)19)
                            .writeInt(this.selectedItem.getId()).writeString("hs").send();
                        this.escortSelected = true;
                    }
                    handled = true;
                }
            }
        }

        if (!handled) {
            // Tags below apply only while the wpfn widget exists.
            dialog = MainMIDlet.findWidget("wpfn");
            if (dialog != null) {
                if ("chag".equals(tag)) {
                    ((ChoiceWidget)((FormView)dialog.findChild("iner")).getContent().getFocused()).toggle();
                    handled = true;
                } else if ("paos".equals(tag)) {
                    // On large or small screens the record comes from the selected row of the
                    // "pslt" list. Elsewhere the selection is cleared, because the pick arrives
                    // later via menups.
                    pageSide = "ps";
                    MainMIDlet.isDemoMode();
                    if (MainMIDlet.isLargeScreen() || MainMIDlet.isSmallScreen()) {
                        m = ((SkitHolder)dialog.findChild("pslt")).getSelected();
                        if (m != null) {
                            this.selectedItem = (DataRecord)m.getData();
                        } else {
                            this.selectedItem = null;
                        }
                    } else {
                        this.selectedItem = null;
                    }

                    // tradeSelected is true only when a record was actually found.
                    this.tradeSelected = this.selectedItem != null;
                    this.escortSelected = false;
                    handled = true;
                } else if ("hus".equals(tag)) {
                    // Escort counterpart of paos, reading the "hslt" list and setting pageSide to
                    // "hs".
                    pageSide = "hs";
                    MainMIDlet.isDemoMode();
                    if (MainMIDlet.isLargeScreen() || MainMIDlet.isSmallScreen()) {
                        m = ((SkitHolder)dialog.findChild("hslt")).getSelected();
                        if (m != null) {
                            this.selectedItem = (DataRecord)m.getData();
                        } else {
                            this.selectedItem = null;
                        }
                    } else {
                        this.selectedItem = null;
                    }

                    this.escortSelected = this.selectedItem != null;
                    this.tradeSelected = false;
                    handled = true;
                } else if ("menups".equals(tag) || "menuhs".equals(tag)) {
                    // The record comes in args[0]. The wpmu popup is shown only on screens that
                    // are neither large nor small, and exactly one of the two flags ends up true.
                    this.selectedItem = (DataRecord)args[0];
                    MainMIDlet.isDemoMode();
                    if (!MainMIDlet.isLargeScreen() && !MainMIDlet.isSmallScreen()) {
                        MainMIDlet.showScreen(((ScreenFactory)dialog).createMenu("wpmu"));
                    }

                    this.tradeSelected = false;
                    this.escortSelected = false;
                    if ("menups".equals(tag)) {
                        this.tradeSelected = true;
                    }

                    if ("menuhs".equals(tag)) {
                        this.escortSelected = true;
                    }

                    handled = true;
                } else if ("cxwptk".equals(tag)) {
                    // The cancel request (12,20) uses the side last chosen by paos or hus, or "ps"
                    // if neither has run yet.
                    if (this.selectedItem != null) {
                        sender.newMessage((byte)12, (byte)20)
                            .writeInt(this.selectedItem.getId()).writeString(pageSide).send();
                    }
                    handled = true;
                }
            }
        }

        if (!handled && (handleBuildCommand(tag, args) || handlePhbCommand(tag, args)
              || handleWorldMapCommand(tag, args))) {
            handled = true;
        }

        if (!handled) {
            // uspr is honoured only while the top dialog is named "uspop".
            m = DialogManager.getTopDialog();
            if (m != null && "uspop".equals(m.name)) {
                if ("uspr".equals(tag)) {
                    // A record argument sends (5,3) with the id of its "item" equipment. Anything
                    // else, including null, sends (5,6) with no payload.
                    if (args[0] != null && args[0] instanceof DataRecord) {
                        Equipment eq = (Equipment)((DataRecord)args[0]).getObject("item");
                        int id = eq.getId();
                        sender.newMessage((byte)5, (byte)3).writeInt(id).send();
                        String desc = eq.getAttribute("clesp");
                        // The item dialog, owned by the current game state, opens only when the
                        // equipment's "clesp" attribute is not the empty string.
                        if (!"".equals(desc)) {
                            ItemDialog item = new ItemDialog(eq.getName(), desc, eq);
                            item.setOwner(GameState.current);
                            item.open(false);
                        }
                    } else {
                        sender.newMessage((byte)5, (byte)6).send();
                    }

                    handled = true;
                }
            }
        }

        if (!handled) {
            if (RankDialog.handleCommand(tag, args) || handleNoopCommand(tag, args) ||
                handleBsstCommand(tag, args) || handleMenuAction(tag, args) || handleTabAction(tag, args)) {
                handled = true;
            } else {
                if ("shrm".equals(tag)) {
                    // Each value flips independently between 0 and 1. For example, showHalfMap 0
                    // becomes 1 while showMap 1 becomes 0. Both are then stored and saved.
                    GameState2.showHalfMap = (GameState2.showHalfMap == 0) ? 1 : 0;
                    GameState2.showMap = (GameState2.showMap == 0) ? 1 : 0;
                    MainMIDlet.settings.put("uhmp", GameState2.showHalfMap);
                    MainMIDlet.settings.put("umap", GameState2.showMap);
                    MainMIDlet.saveSettings();
                    handled = true;
                } else if ("snrn".equals(tag)) {
                    // Toggles name and title display, then saves settings.
                    GameState2.toggleNames();
                    GameState2.toggleTitles();
                    MainMIDlet.settings.put("oname", GameState2.titleMode);
                    MainMIDlet.settings.put("oname", GameState2.nameMode);
                    MainMIDlet.saveSettings();
                    handled = true;
                }
            }
        }

        if (!handled) {
            // cz is recognised only when the current screen is named "risk". A null record is
            // swallowed without sending anything.
            if ("risk".equals(DialogManager.getCurrentScreen().name)) {
                if ("cz".equals(tag)) {
                    this.rechargeData = (DataMap)args[0];
                    if (this.rechargeData == null) {
                        handled = true;
                    } else {
                        sender.newMessage((byte)20, (byte)1)
                            .writeString(this.rechargeData.getString("type"))
                            .send();
                        handled = true;
                    }
                }
            }
        }

        if (!handled && handlePayCommand(tag, args)) {
            handled = true;
        }

        if (!handled) {
            MainMIDlet.isDemoMode();
            // The recharge form is the top dialog on large or small screens and the current screen
            // otherwise, so the lookup must match the layout.
            if (MainMIDlet.isLargeScreen() || MainMIDlet.isSmallScreen()) {
                m = DialogManager.getTopDialog();
            } else {
                m = DialogManager.getCurrentScreen();
            }

            if (m != null && "rech".equals(m.name)) {
                if ("recharge".equals(tag)) {
                    DataMap data = m.getData();
                    String num = ((TextField)m.findChild("num")).getText();
                    String psd = ((TextField)m.findChild("psd")).getText();
                    // An empty card number or password shows a message and sends nothing; the tag
                    // is handled either way.
                    if (num == null || "".equals(num)) {
                        MainMIDlet.showMessage("充值卡卡号不能为空");
                    } else if (psd == null || "".equals(psd)) {
                        MainMIDlet.showMessage("充值卡密码不能为空");
                    } else {
                        MainMIDlet.isDemoMode();
                        // The form is dismissed before sending: by posting a back command on other
                        // screens, or by closing the dialog on large or small ones.
                        if (!MainMIDlet.isLargeScreen() && !MainMIDlet.isSmallScreen()) {
                            DialogManager.postCommand(new BackCommand("!back"));
                        } else {
                            m.close();
                        }

                        // Field order is type string, id short, money short, card number, then
                        // password.
                        sender.newMessage((byte)20, (byte)2)
                            .writeString(data.getString("type")).writeShort(data.getInt("id"))
                            .writeShort(data.getInt("money")).writeString(num)
                            .writeString(psd).send();
                    }
                    handled = true;
                }
            }
        }

        if (!handled && handleEmptyCommand(tag, args)) {
            handled = true;
        }

        if (!handled) {
            // Each set tag opens an input box bounded 1 to 99 that writes into the matching value
            // field of the bgxl dialog.
            dialog = MainMIDlet.findWidget("bgxl");
            if (dialog != null) {
                if ("setrhp".equals(tag)) {
                    MainMIDlet.showInputBox("", 1, 99, dialog.findChild("rolehpv"), null);
                    handled = true;
                } else if ("setrmp".equals(tag)) {
                    MainMIDlet.showInputBox("", 1, 99, dialog.findChild("rolempv"), null);
                    handled = true;
                } else if ("setphp".equals(tag)) {
                    MainMIDlet.showInputBox("", 1, 99, dialog.findChild("pethpv"), null);
                    handled = true;
                } else if ("setpmp".equals(tag)) {
                    MainMIDlet.showInputBox("", 1, 99, dialog.findChild("petmpv"), null);
                    handled = true;
                } else if ("setpzc".equals(tag)) {
                    MainMIDlet.showInputBox("", 1, 99, dialog.findChild("petzcv"), null);
                    handled = true;
                } else if (MainMIDlet.handleInputKey(tag, args)) {
                    handled = true;
                } else if ("onac".equals(tag)) {
                    if (MainMIDlet.getInputWidget() != null) {
                        handled = true;
                    }
                    handled = true;
                } else if ("setbgxl".equals(tag)) {
                    // Unchecked options are sent as -1
                    Packet data = sender.newMessage((byte)2, (byte)23);
                    ButtonComponent btn = (ButtonComponent)dialog.findChild("rolehp");
                    TextField tf = (TextField)dialog.findChild("rolehpv");
                    // A checked option sends its field parsed as a byte, so the text must be a
                    // number from -128 to 127; the 1 to 99 input keeps it within that. For
                    // example, rolehp checked with "30" writes 30.
                    int hp = btn.isChecked() ? Byte.parseByte(tf.getText()) : -1;
                    data.writeByte(hp);
                    btn = (ButtonComponent)dialog.findChild("rolemp");
                    tf = (TextField)dialog.findChild("rolempv");
                    hp = btn.isChecked() ? Byte.parseByte(tf.getText()) : -1;
                    data.writeByte(hp);
                    btn = (ButtonComponent)dialog.findChild("pethp");
                    tf = (TextField)dialog.findChild("pethpv");
                    hp = btn.isChecked() ? Byte.parseByte(tf.getText()) : -1;
                    data.writeByte(hp);
                    btn = (ButtonComponent)dialog.findChild("petmp");
                    tf = (TextField)dialog.findChild("petmpv");
                    hp = btn.isChecked() ? Byte.parseByte(tf.getText()) : -1;
                    data.writeByte(hp);
                    btn = (ButtonComponent)dialog.findChild("petzc");
                    tf = (TextField)dialog.findChild("petzcv");
                    hp = btn.isChecked() ? Byte.parseByte(tf.getText()) : -1;
                    data.writeByte(hp);
                    // zdxg and zdbz have no value field: checked writes 1. The packet always holds
                    // seven bytes in this fixed order.
                    btn = (ButtonComponent)dialog.findChild("zdxg");
                    hp = btn.isChecked() ? 1 : -1;
                    data.writeByte(hp);
                    btn = (ButtonComponent)dialog.findChild("zdbz");
                    hp = btn.isChecked() ? 1 : -1;
                    data.writeByte(hp);
                    data.send();
                    handled = true;
                }
            }
        }

        if (!handled) {
            dialog = MainMIDlet.findWidget("rewa");
            if (dialog != null) {
                if ("sendrewa".equals(tag)) {
                    // The field's action "sendrewa(this)" passes the TextField itself as args[0].
                    // Its text is sent as the code with the stored rewardId.
                    TextField tf = (TextField)args[0];
                    String code = tf.getText();
                    sender.newMessage((byte)16, (byte)47)
                        .writeInt(this.rewardId).writeString(code).send();
                    handled = true;
                } else if ("menu".equals(tag)) {
                    DataMap data = (DataMap)args[0];
                    // rewardId must be saved here, because a "code" reward finishes only later
                    // when sendrewa fires. Other rewards are claimed at once with an empty code.
                    this.rewardId = Integer.parseInt(data.getString("id"));
                    if ("code".equals(data.getString("tag"))) {
                        TextField tf = new TextField();
                        tf.setMaxLength(30);
                        tf.setAction("sendrewa(this)");
                        tf.setTitle("请输入验证码领取奖励");
                        tf.show();
                    } else {
                        sender.newMessage((byte)16, (byte)47)
                            .writeInt(this.rewardId).writeString("").send();
                    }
                    handled = true;
                }
            }
        }

        if (!handled) {
            m = DialogManager.getTopDialog();
            if (m != null && "npcl".equals(m.name)) {
                if ("findnpc".equals(tag)) {
                    DataMap data = (DataMap)args[0];
                    // Passes the picked row's map id and boxed x and y to sendTradeRequest.
                    sendTradeRequest(data.getInt("mapid")
                                     , new Integer(data.getInt("x"))
                                     , new Integer(data.getInt("y")));
                    handled = true;
                }
            }
        }

        if (!handled) {
            dialog = MainMIDlet.findWidget("hydf");
            if (dialog != null) {
                if ("chag".equals(tag)) {
                    ((ChoiceWidget) ((FormView) dialog.findChild("inar")).getContent().getFocused()).toggle();
                    handled = true;
                } else if ("hydmenu".equals(tag)) {
                    DataMap data = (DataMap) args[0];
                    // A null record is swallowed. Otherwise the "mes" text goes into the desc1 box
                    // on large or small screens, or into an alert with a single close button
                    // elsewhere.
                    if (data == null) {
                        handled = true;
                    } else {
                        MainMIDlet.isDemoMode();
                        if (MainMIDlet.isSmallScreen() || MainMIDlet.isLargeScreen()) {
                            UiScreen w = dialog.findChild("desc1");
                            if (w != null) {
                                ((ReflowBox) w).setText(data.getString("mes"));
                            }
                        } else {
                            MainMIDlet.showAlertNow(data.getString("mes"),
                                            new String[] {"返回"},
                                            new String[] { "close"});
                        }
                    }

                    handled = true;
                }  else if ("jlmenu".equals(tag)) {
                    this.giftData = (DataMap) args[0];
                    if (this.giftData == null) {
                        handled = true;
                    } else {
                        // With state 1, "lqitem" goes in the first array and the second is null;
                        // any other state swaps them. For example, state 0 passes (null, s).
                        int flag = this.giftData.getInt("state");
                        String[] s = new String[] { "lqitem" };
                        MainMIDlet.isDemoMode();
                        if (MainMIDlet.isSmallScreen() || MainMIDlet.isLargeScreen()) {
                            MainFrame.setSwitchOnAlt(dialog, flag == 1 ? s : null, flag == 1 ? null : s);
                            RankDialog.showDetail(this.giftData.getInt("id"));
                        } else {
                            DialogNode menu = ((ScreenFactory) dialog).createMenu("lqmenu");
                            MainFrame.setCheckedFlags(menu, flag == 1 ? s : null, flag == 1 ? null : s);
                            MainMIDlet.showScreen(menu);
                        }

                        handled = true;
                    }
                } else if ("cklb".equals(tag)) {
                    if (this.giftData == null) {
                        handled = true;
                    } else {
                        RankDialog.showDetail(this.giftData.getInt("id"));
                        handled = true;
                    }
                } else if ("lqlb".equals(tag)) {
                        // Claiming sends (16,49) with the gift id from the last jlmenu pick.
                        if (this.giftData == null) {
                            handled = true;
                        } else {
                            sender.newMessage((byte)16, (byte)49)
                                .writeInt(this.giftData.getInt("id")).send();
                            handled = true;
                        }
                }
            }
        }

        if (!handled) {
            dialog = MainMIDlet.findWidget("dljl");
            if (dialog != null) {
                if ("menu".equals(tag)) {
                    DataMap data = (DataMap)args[0];
                    if (data == null) {
                        handled = true;
                    } else {
                        ReflowBox item = (ReflowBox)dialog.findChild("desc");
                        if (item != null) {
                            // The record's "index" must be a valid row of dlistRows. Column 2 of
                            // that row becomes the description text.
                            item.setText(dlistRows[data.getInt("index")][2]);
                        }

                        handled = true;
                    }
                } else if ("sech".equals(tag)) {
                      // args[0] must be numeric text; anything else makes Integer.parseInt throw
                      // NumberFormatException.
                      int id = Integer.parseInt((String)args[0]);
                      RankDialog.showDetail(id);
                      handled = true;
                }
            }
        }

        if (!handled) {
            UiScreen vw = MainMIDlet.findWidget("bjbm");
            if (vw != null) {
                if ("inpp".equals(tag)) {
                        DataMap data = vw.getData();
                  // Bounds come from the constant 100000 and the form data's "bpzj" value, and
                  // input goes to the bmfi field.
                  MainMIDlet.showInputBox("", 100000,
                                        data.getInt("bpzj"),
                                        vw.findChild("bmfi")
                                        , null);
                    handled = true;
                } else if (MainMIDlet.handleInputKey(tag, args)) {
                    handled = true;
                } else if ("onac".equals(tag)) {
                    // The input value is kept in boxCount so a later bzbm can send it.
                    this.boxCount = MainMIDlet.getInputValue();
                    if (MainMIDlet.getInputWidget() != null) {
                        handled = true;
                    }

                    handled = true;
                } else if ("bzbm".equals(tag)) {
                    // When the alt screen mode is unsupported, the bmfi text overrides any stored
                    // boxCount before (12,34) is sent.
                    if (!MainMIDlet.isScreenSupportedAlt()) {
                        TextField tf = (TextField)vw.findChild("bmfi");
                        if (tf != null) {
                            this.boxCount = Integer.parseInt(tf.getText());
                        }
                    }

                    sender.newMessage((byte)12, (byte)34)
                        .writeInt(this.boxCount).send();
                    handled = true;
                }
            }
        }

		// false means no block recognised the tag in the current screen state.
		return handled;
	}

	/**
	 * Only reason 4368 resets requestState to -1; every other reason is ignored.
	 */
	@Override
	public final void onFinished(int reason) {
		if (reason == 4368) {
			GameState2.requestState = -1;
		}
	}

}
