/*
 * A singleton controller that sends short requests over one shared channel, fills stall and
 * ranking screens from incoming data, and drives a queue of walking targets. Targets in the static
 * pendingItems queue are either map names or tile coordinates. processNextEntry walks toward the
 * head target, and processQueue drops reached coordinates and opens a follow-up panel when the
 * role is idle. Both share activeScreen and activePanel, and resetPanels closes both and empties
 * the queue. handleStallPacket decodes stall packets in strict read order and reports whether it
 * recognised the command.
 */
package unnamed;
import com.ea.product.MainMIDlet;
import com.ea.product.ProductMenu;
import java.util.Hashtable;
import java.util.Vector;

public class FindWaysController implements ProductMenu, Task, MessageListener, Receiver, Callback {

  public static DescWidget cheerLabel;

  public static String[][] dlistRows;

  public static int pageIndex;

  private static ScreenFactory cachedScreen;

  public static FindWaysController instance;

  public static Dialog2 activeDialog;

  /**
   * Elements are either a String map name or an int[] of {tileX, tileY}, and the element at index
   * 0 is always the current target.
   */
  public static Vector pendingItems;

  /**
   * processQueue casts this to ListPanelFactory or FormTemplate depending on screen support, so
   * whatever is stored here must match that check.
   */
  public static UiNode activeScreen;

  public static UiNode activePanel;

  /**
   * Every outgoing message in this class is built on this channel, which is taken from
   * MainMIDlet.gameTab when the class is initialised.
   */
  public static Channel sender = MainMIDlet.gameTab;

  public static String commKey = "comm";

  public static String chatTag = "chat";

  public static String mailTag = "fmail";

  /**
   * resetGangState restores this to "xx".
   */
  protected static String mode = "xx";

  protected static String pageSide = "ps";

  public Animation animation;

  public UiNode boardFrame;

  public UiNode mpIcon;

  public UiNode expIcon;

  public UiNode exitFrame;

  public UiNode addButton;

  public UiNode addButtonAlt;

  public UiNode footerWidget;

  public Image fullPortrait;

  public UiNode jobFrame;

  public UiNode goroInfo;

  public UiNode gopeInfo;

  public UiNode sidePanel;

  public UiNode mapName;

  public UiNode onlineMark;

  public UiNode chatLogs;

  public UiNode chatLogsAlt;

  public UiNode optionFrame;

  public Sprite optionNormal;

  public Sprite buyList;

  public Sprite effectPane;

  public Sprite dataTable;

  public UiNode toolPanel;

  public AnimationModel clickAnim;

  public UiNode infoPanel;

  public UiNode applyPanel;

  protected DataRecord selectedItem;

  protected int activityState;

  protected int activityIndex;

  /**
   * Filled from the long that ends every stall packet handled by handleStallPacket, after either
   * branch.
   */
  protected long lookId;

  protected String currentAction;

  protected DataRecord rankRecord;

  private PropertyTable boardProps;

  public UiNode auxFrame;

  public TextItem chatBubble;

  protected DataMap requestData;

  protected DataMap resultData;

  protected String selectedKey;

  protected String targetKey;

  protected String pendingKey;

  /**
   * Created on first use by showActivities and kept for later calls.
   */
  protected Hashtable cycleMap;

  protected DataRecord chosenItem;

  protected DataMap[][] entryGrid;

  String jumpTarget;

  protected byte viewMode;

  protected byte escortCount;

  protected boolean autoRefresh;

  protected boolean waiting;

  protected GameState context;

  protected Vector entries;

  public UiNode contentScreen;

  public UiNode gangScreen;

  public UiNode numberFrame;

  public UiNode openFrame;

  public UiNode mapScreen;

  public UiNode pagePanel;

  public UiNode mutedIcon;

  public UiNode bufFrame;

  public UiNode handMenuItem;

  public UiNode buttonPanel;

  public UiNode detailPanel;

  public UiNode expCell;

  public UiNode levelCell;

  public UiNode addIcon;

  public UiNode addIconAlt;

  protected int boxCount;

  protected int itemCount;

  public boolean busy = false;

  public Hashtable iconCache = new Hashtable();

  // Offline players get a darkened copy of the icon, cached under the "no" suffix.
  private static Sprite loadJobIcon(DataRecord jl1, Hashtable hashtable) {
    Sprite em1 = null;
    if ((jl1 != null) && (hashtable != null)) {
      // The key is "ui_" followed by job and sex. For example, job "2" and sex "1" give "ui_21",
      // which loads "ui_21.cpng" and is cached as "ui_21no" when offline.
      String s = new StringBuffer().append("ui_").append(jl1.getString("job")).append(jl1.getString("sex")).toString();
      boolean flag = jl1.getInt("online") != 0;
      if (flag) {
        em1 = (Sprite) ResourceManager.INSTANCE
            .getResourceOrLoad(new StringBuffer().append(s).append(".cpng").toString());
      } else {
        em1 = (Sprite) hashtable.get(new StringBuffer().append(s).append("no").toString());
      }
      // Online roles reach this only if the first load gave nothing. Offline roles reach it on a
      // cache miss: the shared sprite is duplicated before darken so the cached original stays
      // unchanged. Null arguments return null.
      if (em1 == null) {
        em1 = (Sprite) ResourceManager.INSTANCE
            .getResourceOrLoad(new StringBuffer().append(s).append(".cpng").toString());
        if (!flag) {
          em1 = (Sprite) em1.duplicate((Picture) null, false);
          em1.darken();
          hashtable.put(new StringBuffer().append(s).append("no").toString(), em1);
        }
      }
    }
    return em1;
  }

  private static UiNode findEnabledItem(ItemList fs1, UiNode go1) {
    // With no start node, the search begins at the list's first child. Otherwise it begins after
    // go1 and follows next links in list order, returning null if nothing enabled follows.
    UiNode go2 = go1 != null ? go1.next : fs1.firstChild();
    for (; go2 != null; go2 = go2.next) {
      if (go2.isEnabled()) {
        return go2;
      }
    }
    return null;
  }

  private static String buildActivityInfo(DataRecord jl1) {
    StringBuffer buffer = new StringBuffer();
    // Lines are joined with <br/>, and the reward line is appended last without a trailing break.
    buffer.append("活动名称:").append(jl1.getName()).append("<br/>");
    buffer.append("活动类型:").append(jl1.getTypeName()).append("<br/>");
    buffer.append("参与等级:").append(jl1.getLevelRange()).append("<br/>");
    buffer.append("参与人数:").append(jl1.getString("nop")).append("<br/>");
    buffer.append("活动时间:").append(jl1.getString("time")).append("<br/>");
    String s = jl1.getString("npcn");
    // The NPC line appears only when "npcn" is non-empty. Its link target is findw(map,x,y), so
    // npcm 3, npcx 10 and npcy 20 give "findw(3,10,20)".
    if (!"".equals(s)) {
      String s1 = HtmlHelper.wrapTag(s, "a", new String[] { "href",
          new StringBuffer().append("findw(").append(jl1.getInt("npcm")).append(",").append(jl1.getInt("npcx")).append(",")
              .append(jl1.getInt("npcy")).append(")").toString(),
          "ct", "cgreen" });
      buffer.append("活动NPC:").append(s1).append("<br/>");
    }
    buffer.append("活动奖励:").append(jl1.getString("desc"));
    return buffer.toString();
  }

  private static void clearQueue() {
    // The queue is emptied but kept, so later null checks on pendingItems still pass and it can be
    // refilled.
    if (pendingItems != null)
      pendingItems.removeAllElements();
  }

  public static void sendTradeRequest(int i, Integer integer, Integer integer1) {
    // Both Integer arguments are narrowed to bytes, so values outside -128..127 wrap. A null
    // argument throws NullPointerException on byteValue.
    sender.newMessage((byte) 3, (byte) 4).putInt(i).putByte(integer.byteValue()).putByte(integer1.byteValue()).send();
  }

  /**
   * Returns early on a null node or key. Otherwise the rank key picks four column labels and
   * decides how the names "lkbu", "xhzs" and "eggzs" are split between the two lists passed to
   * setCheckedFlags.
   */
  protected static void fillRankHeaders(UiNode go1, String s) {
    if ((go1 == null) || (s == null))
      return;
    String[] ss = null;
    if ("grade".equals(s)) {
      ss = new String[] { "排名", "姓名", "等级", "门派" };
    } else if ("money".equals(s)) {
      ss = new String[] { "排名", "姓名", "等级", "银两" };
    } else if ("day".equals(s)) {
      ss = new String[] { "排名", "姓名", "等级", "修为" };
    } else if ("time".equals(s)) {
      ss = new String[] { "排名", "姓名", "等级", "游戏时间" };
    } else if ("charm".equals(s)) {
      ss = new String[] { "排名", "姓名", "等级", "魅力值" };
    } else if ("fgrade".equals(s)) {
      ss = new String[] { "排名", "帮派名称", "帮主名称", "帮派等级" };
    } else if ("fmoney".equals(s)) {
      ss = new String[] { "排名", "帮派名称", "帮主名称", "帮派资金" };
    } else if ("pet".equals(s)) {
      ss = new String[] { "排名", "宠物名称", "宠物等级", "宠物妖力" };
    }
    // Guild keys pass all three names in the second list, and "pet" passes "lkbu" in the first
    // list and the other two in the second. Every other key passes all three in the first list.
    if (("fgrade".equals(s)) || ("fmoney".equals(s))) {
      MainFrame.instance.setCheckedFlags(go1, null,
          new String[] { "lkbu", "xhzs", "eggzs" });
    } else if ("pet".equals(s)) {
      MainFrame.instance.setCheckedFlags(go1, new String[] { "lkbu" },
          new String[] { "xhzs", "eggzs" });
    } else {
      MainFrame.instance.setCheckedFlags(go1, new String[] { "lkbu", "xhzs", "eggzs" }, null);
    }

    for (int i = 0; i < ss.length; i++) {
      // Children are named from item1 upward, hence i + 1. A missing child is skipped and its
      // label is left unchanged.
      UiNode go2 = go1.find(new StringBuffer().append("item").append(i + 1).toString());
      if (go2 != null)
        ((ButtonComponent) go2).setText(ss[i]);
    }
  }

  protected static void sendNameCount(String s, int i) {
    sender.newMessage((byte) 16, (byte) 44).putString(s).putShort(i).send();
  }

  /**
   * Lazily created and not synchronized. refreshTask and showCheerMessage read instance directly,
   * so they rely on this having run first.
   */
  public static FindWaysController getInstance() {
    if (instance == null)
      instance = new FindWaysController();
    return instance;
  }

  public static void processQueue() {
    // Nothing happens unless the queue exists, the role and its scene exist, and the "fnwy" widget
    // is open.
    if ((pendingItems == null) || (GameState.current == null) || (GameState.current.getRole() == null) ||
        (GameState.current.getRole().getScene() == null)
        || (MainMIDlet.findWidget("fnwy") == null)) {
      return;
    }
    if (pendingItems.size() == 0) {
      resetPanels();
    } else {
      Object o = pendingItems.elementAt(0);
      // When the role is idle, the screen is replaced by its "fnwy1" child: a popup when
      // isScreenSupportedAlt holds, a form otherwise.
      if (GameState.current.getRole().isIdle()) {
        if (MainMIDlet.isScreenSupportedAlt()) {
          activePanel = ((ListPanelFactory) activeScreen).openPopup("fnwy1");
          activeScreen.close();
          MainMIDlet.showPopup((ListPanelFactory) activePanel);
        } else {
          activePanel = ((FormTemplate) activeScreen).openForm("fnwy1");
          activeScreen.close();
          MainMIDlet.showScreen((FormTemplate) activePanel);
        }
        // Clearing activeScreen after closing it keeps resetPanels from closing it again, while
        // the new panel stays in activePanel until resetPanels.
        activeScreen = null;
      } else if (!(o instanceof String)) {
        int[] is1 = (int[]) o;
        if ((GameState.current.getRole().getTileX() == is1[0]) && (GameState.current.getRole().getTileY() == is1[1])) {
          pendingItems.removeElementAt(0);
        }
      }
    }
  }

  public static void sendIntRequest(int i) {
    sender.newMessage((byte) 16, (byte) 1).putInt(i).send();
  }

  public static void sendStatusRequest(int i) {
    sender.newMessage((byte) 2, (byte) 11).putInt(i).send();
  }

  public static void sendTextMessage(String s) {
    // Null and empty strings are never sent. sendMessageText applies the same rule but uses a
    // different second header byte.
    if ((s == null) || ("".equals(s)))
      return;
    sender.newMessage((byte) 16, (byte) 12).putString(s).send();
  }

  private static void showDescription(String s) {
    // The text travels under the "desc" key. Large screens open it as a screen, others as a page.
    DataMap ev1 = new DataMap();
    ev1.put("desc", s);
    if (MainMIDlet.isLargeScreen())
      MainMIDlet.openScreen("inff", ev1);
    else
      MainMIDlet.openPage("inff", ev1);
  }

  public static void refreshTask() {
    MainMIDlet.refreshMenu();
    // Whether "tkzy" is open is sampled between refreshMenu and updateMenu. reloadTasks runs on
    // the singleton only when it was found then.
    int i = MainMIDlet.findWidget("tkzy") != null ? 1 : 0;
    MainMIDlet.updateMenu();
    if (i != 0)
      instance.reloadTasks();
  }

  private static void sendMessageText(String s) {
    if ((s == null) || ("".equals(s)))
      return;
    sender.newMessage((byte) 16, (byte) 13).putString(s).send();
  }

  public static void resetPanels() {
    // Null fields are skipped, so this can run when nothing is open. The queue is always emptied.
    if (activeScreen != null)
      activeScreen.close();
    activeScreen = null;
    if (activePanel != null)
      activePanel.close();
    activePanel = null;
    clearQueue();
  }

  /**
   * Returns false for unrecognised commands so other handlers can try them. Every read consumes
   * the packet body in order, so reads must not be reordered or skipped.
   */
  private boolean handleStallPacket(Packet hm1) {
    boolean flag = true;
    switch (hm1.getCommand()) {
      case 4132:
        // Movement and pending actions are stopped and the selection is cleared before the new
        // status short and stall name string are read.
        GameState.current.getRole().stop();
        if (MainMIDlet.findWidget("stal") != null) {
          PanelFactory.postCommand(new BackCommand("!back"));
        }
        GameState.current.cancelActions();
        GameState.current.refreshState();
        selectedItem = null;
        activityIndex = 0;
        GameState.current.setStatus(hm1.readShort());
        GameState.current.setString("stanm", hm1.readString());
        break;
      case 4133:
        if (MainMIDlet.findWidget("stal") != null) {
          PanelFactory.postCommand(new BackCommand("!back"));
        }
        GameState.current.setStatus(hm1.readShort());
        // The stall name is cleared here, not read from the packet.
        GameState.current.setString("stanm", "");
        break;
      case 4134:
        // Replies with the stored "lookid" and reads nothing from the packet.
        sender.newMessage((byte) 16, (byte) 39).putInt(GameState.current.getInt("lookid")).send();
        break;
      case 4135:
        // The stored lookid is compared with the player's own id to choose between the editable
        // own-stall screen and the view of another player's stall.
        if (GameState.current.getInt("lookid") == GameState.current.getId()) {
          // Own stall
          ScreenFactory gb1 = PanelFactory.getTopScreen();
          if (!"stal".equals(gb1.id))
            gb1 = MainMIDlet.openPage("stal", GameState.current);
          ((ButtonComponent) gb1.find("twna")).setEditable(false);
          ((ButtonComponent) gb1.find("ipitm")).setVisible(false);
          ((ButtonComponent) gb1.find("ippet")).setVisible(false);
          ((ButtonComponent) gb1.find("ctan")).setVisible(false);
          ((ButtonComponent) gb1.find("stan")).setVisible(true);
          ((TextField) gb1.find("twna")).setText(hm1.readString());
          ItemList fs1 = (ItemList) gb1.find("wplist");
          fs1.clear();
          // Twenty-five empty slots are created first, so each item lands in the slot findByIndex
          // gives for its "index". Items without a matching slot are dropped.
          for (int i = 0; i < 25; i++)
            fs1.addItem(new ItemSlot());
          // Counts are unsigned bytes, so at most 255 entries per list.
          short s = (short) hm1.readUnsignedByte();
          for (int i = 0; i < s; i++) {
            ItemSlot jj1 = new ItemSlot();
            // The item record is read straight from the packet's byte buffer between the packet's
            // own reads, so both advance the same body.
            jj1.read(hm1.body.data, "itmz");
            jj1.setInt("price", hm1.readInt());
            UiNode go1 = findByIndex(fs1, jj1.getNumber("index"));
            if (go1 != null) {
              ItemSlot jj2 = (ItemSlot) go1.getContent();
              jj1.moveTo(jj2);
              jj2.refresh();
            }
          }
          ItemList fs2 = (ItemList) gb1.find("ptlist");
          fs2.clear();
          short s1 = (short) hm1.readUnsignedByte();
          for (int i = 0; i < s1; i++) {
            ItemSlot jj1 = new ItemSlot();
            jj1.read(hm1.body.data, "itmz");
            // The price is always read, even for non-pet entries that are then discarded, which
            // keeps later reads aligned.
            int k = hm1.readInt();
            if ("pet".equals(jj1.getString("cate"))) {
              Pet jr1 = new Pet();
              jr1.setActive(false);
              jj1.getData().copyTo(jr1.getAttributes());
              jr1.update();
              jr1.setString("left", jr1.getName());
              jr1.setInt("price", k);
              fs2.addItem(jr1);
            }
          }
        } else {
          // Another player's stall
          ScreenFactory gb1 = PanelFactory.getTopScreen();
          if (!"vwbt".equals(gb1.id))
            gb1 = (ScreenFactory) MainMIDlet.loadWidget("vwbt", GameState.current);
          ((TextItem) gb1.find("name2")).setText(hm1.readString());
          ((TextItem) gb1.find("ptpric")).setText("");
          DescWidget gm1 = (DescWidget) gb1.find("desc");
          if (gm1 != null) {
            gm1.setText("");
          }
          ItemList fs1 = (ItemList) gb1.find("imlist");
          fs1.clear();
          MainMIDlet.checkScreenSize();
          // Small screens get a flat list with names like "Swordx3" for title "Sword" and num 3,
          // and the price copied to "sepr". Larger screens use the 25-slot grid.
          if (MainMIDlet.isSmallScreen()) {
            short s = (short) hm1.readUnsignedByte();
            for (int i = 0; i < s; i++) {
              ItemSlot jj1 = new ItemSlot();
              jj1.read(hm1.body.data, "itmz");
              jj1.setInt("price", hm1.readInt());
              jj1.setString("name", new StringBuffer().append(jj1.getTitle()).append("x")
                  .append(jj1.getNumber("num")).toString());
              jj1.setInt("sepr", jj1.getInt("price"));
              fs1.addItem(jj1);
            }
          } else {
            for (int i = 0; i < 25; i++)
              fs1.addItem(new ItemSlot());
            short s = (short) hm1.readUnsignedByte();
            for (int i = 0; i < s; i++) {
              ItemSlot jj1 = new ItemSlot();
              jj1.read(hm1.body.data, "itmz");
              jj1.setInt("price", hm1.readInt());
              UiNode go1 = findByIndex(fs1, jj1.getNumber("index"));
              if (go1 != null) {
                ItemSlot jj2 = (ItemSlot) go1.getContent();
                jj1.moveTo(jj2);
                jj2.refresh();
              }
            }
          }
          ItemList fs2 = (ItemList) gb1.find("ptlist");
          fs2.clear();
          short s = (short) hm1.readUnsignedByte();
          for (int i = 0; i < s; i++) {
            ItemSlot jj1 = new ItemSlot();
            jj1.read(hm1.body.data, "itmz");
            int k = hm1.readInt();
            if ("pet".equals(jj1.getString("cate"))) {
              Pet jr1 = new Pet();
              jr1.setActive(false);
              jj1.getData().copyTo(jr1.getAttributes());
              jr1.update();
              jr1.setString("left", jr1.getName());
              jr1.setInt("price", k);
              fs2.addItem(jr1);
            }
          }
        }
        // Read after both branches, so both stall layouts must leave exactly this long last.
        lookId = hm1.readLong();
        break;
      case 4139: {
        UiNode go1 = MainMIDlet.findWidget("tdjy");
        if (go1 == null) {
          // The "tdjy" screen is opened as a child of the open "stal" screen when it isn't already
          // showing.
          go1 = ((ScreenFactory) MainMIDlet.findWidget("stal")).openChild("tdjy");
          if (MainMIDlet.isLargeScreen())
            MainMIDlet.showScreen((FormTemplate) go1);
          else
            MainMIDlet.showPage((ScreenFactory) go1);
        }
        ItemList fs1 = (ItemList) go1.find("tdrdlist");
        // Two shorts carry the paging values and are read before the row count.
        MainFrame.instance.setPaging(fs1, hm1.readShort(), hm1.readShort(), go1.find("page"));
        MainMIDlet.checkScreenSize();
        // Medium screens keep their existing rows and show "lfmu" only when there is more than one
        // page. Large and small screens clear the list first.
        if (!MainMIDlet.isLargeScreen() && !MainMIDlet.isSmallScreen()) {
          ((MenuItem) go1.find("lfmu")).setVisible(MainFrame.instance.pageCount > 1);
        } else {
          fs1.clear();
        }
        short count = hm1.readShort();
        for (int i = 0; i < count; i++) {
          DataRecord jl1 = new DataRecord();
          // Each row is a string, a short and an int, stored as "left", "mid" and "right".
          jl1.setString("left", hm1.readString());
          jl1.setInt("mid", hm1.readShort());
          jl1.setInt("right", hm1.readInt());
          fs1.addItem(jl1);
        }
        MainFrame.instance.bindList((ItemList) null);
        break;
      }
      default:
        flag = false;
    }

    return flag;
  }

  // Walks toward the first queued target: a map name (via the cell leading there) or tile coordinates.
  private static boolean processNextEntry() {
    boolean flag = false;
    // Returns false on a null or empty queue.
    if ((pendingItems == null) || (pendingItems.size() == 0)) {
      return flag;
    }
    Object o = pendingItems.elementAt(0);
    if ((o instanceof String)) {
      // A map name that equals the current map is already reached. It is removed and the next
      // entry is tried, and true is returned whatever that attempt gives.
      if (o.equals(GameMap.current.getCurrentMap().getName())) {
        pendingItems.removeElementAt(0);
        processNextEntry();
        return true;
      }
      String s = (String) o;
      MapCell ed1 = null;
      MapCell[][] eds = GameMap.current.getCurrentMap().getCells();
      // Cells are scanned row by row, and the first cell whose destination equals the target name
      // is used.
      search:
      for (int i = 0; i < eds.length; i++) {
        for (int j = 0; j < eds[i].length; j++) {
          if ((eds[i][j] == null) || (!s.equals(eds[i][j].getDestination())))
            continue;
          ed1 = eds[i][j];
          break search;
        }
      }

      if (ed1 == null) {
        // No cell leads to the named map, so the whole queue is dropped and a message is shown.
        clearQueue();
        MainMIDlet.showMessage(PanelFactory.getText("findw_mes0"));
        return false;
      }
      GameMap.current.walkTo(ed1.tileX, ed1.tileY);
      flag = true;
    } else {
      int[] is1 = (int[]) o;
      if ((GameState.current.getRole().getTileX() == is1[0]) && (GameState.current.getRole().getTileY() == is1[1])) {
        // Standing on the target tile ends the search: the panels are closed and the queue
        // cleared.
        resetPanels();
        return false;
      }
      GameMap.current.walkTo(is1[0], is1[1]);
      flag = true;
    }
    return flag;
  }

  private static void resetGangState() {
    mode = "xx";
    MainFrame.instance.resetState();
    MainMIDlet.loadWidget("gang", null);
    // Sends a request with a zero int after the "gang" widget is reloaded.
    sender.newMessage((byte) 12, (byte) 13).putInt(0).send();
  }

  private void showRankings() {
    // Rankings always open on "grade", and any previous rank record is dropped.
    currentAction = "grade";
    rankRecord = null;
    UiNode go1 = MainMIDlet.loadWidget("pslt", null);
    MainFrame.instance.refreshList((ItemList) go1.find("list"));
    // Large and small screens set the title and request the page at once, and large screens also
    // fill the column headers. Other screens only select the "grade" checkbox.
    if (MainMIDlet.isLargeScreen()) {
      ((ButtonComponent) go1.find("phbty")).setText("个人等级");
      fillRankHeaders(go1, currentAction);
      sendNameCount(currentAction, MainFrame.instance.getPageOffset());
    } else {
      MainMIDlet.checkScreenSize();
      if (MainMIDlet.isSmallScreen()) {
        ((ButtonComponent) go1.find("phbty")).setText("个人等级");
        sendNameCount(currentAction, MainFrame.instance.getPageOffset());
      } else {
        ((CheckBox2) go1.find(currentAction)).select();
      }
    }
  }

  private void showActivities() {
    if (cycleMap == null) {
      cycleMap = new Hashtable();
    }
    UiNode go1 = MainMIDlet.loadWidget("acti", null);
    // On screens that are not large, the cycle label starts at "周一" before the request with an
    // empty body is sent.
    if (!MainMIDlet.isLargeScreen()) {
      ((ButtonComponent) go1.find("cyclb")).setText("周一");
    }
    sender.newMessage((byte) 16, (byte) 20).send();
  }

  private static void showCheerMessage() {
    StringBuffer buffer = new StringBuffer();
    // The remaining minutes and the reward word are wrapped in "sp" tags with a red "ct"
    // attribute.
    buffer.append("再坚挺")
        .append(HtmlHelper.wrapTag(new StringBuffer().append(GameMap.remainingMinutes).toString(), "sp",
            new String[] { "ct", "red" }))
        .append("分钟，有一大波儿")
        .append(HtmlHelper.wrapTag("奖品", "sp", new String[] { "ct", "red" })).append("送你哦!");
    // The label is built once and reused. Later calls change only padding, text, bounds and
    // duration.
    if (cheerLabel == null) {
      cheerLabel = new DescWidget();
      cheerLabel.setAlignment((byte) 3);
      cheerLabel.setTextColor(16777215);
      cheerLabel.setShadowColor(0);
    }
    if (MainMIDlet.isLargeScreen()) {
      cheerLabel.setPadding(0);
    } else {
      cheerLabel.setPadding(8);
    }
    cheerLabel.setText(buffer.toString());
    // The bounds are copied from the singleton's chatLogs node, so instance and chatLogs must be
    // set before this runs.
    cheerLabel.setBounds(instance.chatLogs.x, instance.chatLogs.y, instance.chatLogs.width, instance.chatLogs.height);
    // The duration is the largest int value.
    cheerLabel.setDuration(2147483647);
  }

}
