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
import com.ea.engine.core.EaMIDlet;
import com.ea.product.MainMIDlet;
import com.ea.product.ProductMenu;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

public class FindWaysController implements ProductMenu, Task, MessageListener, Receiver, Callback {

  public static gm cheerLabel;

  /**
   * Rows are picked by the "index" value of the chosen dljl entry, and column 2 supplies the
   * description text shown for it.
   */
  public static String[][] dlistRows;

  public static int pageIndex;

  /**
   * Null until the first getRiskPage call and never reset here, so every later call returns the
   * same screen without looking up widgets again.
   */
  private static gb cachedScreen;

  public static FindWaysController instance;

  public static go activeDialog;

  /**
   * Elements are either a String map name or an int[] of {tileX, tileY}, and the element at index
   * 0 is always the current target.
   */
  public static Vector pendingItems;

  /**
   * processQueue casts this to go or go depending on screen support, so
   * whatever is stored here must match that check.
   */
  public static go activeScreen;

  public static go activePanel;

  /**
   * Every outgoing message in this class is built on this channel, which is taken from
   * MainMIDlet.gameTab when the class is initialised.
   */
  public static Channel sender = MainMIDlet.gameTab;

  /**
   * closeScreens passes this key to showFrame when it reopens the "frdy" panel.
   */
  public static String commKey = "comm";

  /**
   * Compared with the "tag" value in the frdy layout data to decide which popup items a friend
   * or blacklist click shows; any other tag means the plain friend window.
   *
   * Compared with the "tag" parameter of the "frdy" screen in packets 4104 and 4106 to decide
   * which menu items are hidden and which row flags are set.
   */
  public static String chatTag = "chat";

  public static String mailTag = "fmail";

  /**
   * resetGangState restores this to "xx".
   *
   * Only compared with "cy" in command 3075: only then can member rows go into the "gang" panel
   * instead of "wptk".
   *
   * Static, so shared by all instances. "cy" makes the gang paging commands use the same request
   * as the "cy" command; any other value, including the starting "xx", uses the request of the
   * "sq" command.
   */
  protected static String mode = "xx";

  /**
   * Holds "ps" or "hs", set by the paos and hus tags. It is static, so the last side chosen
   * stays in effect for the cxwptk cancel request across instances.
   */
  protected static String pageSide = "ps";

  /**
   * Widget and sprite references for the surrounding screen; clearFields nulls all of them, and
   * reloadItems needs mainPanel to be set.
   */
  public fh animation;

  public go boardFrame;

  public go mpIcon;

  public go expIcon;

  public go exitFrame;

  public go addButton;

  public go addButtonAlt;

  public go footerWidget;

  public Image fullPortrait;

  public go jobFrame;

  public go goroInfo;

  public go gopeInfo;

  /**
   * updateTaskFindWays does nothing while this is null.
   */
  public go mainPanel;

  public go mapName;

  public go onlineMark;

  public go chatLogs;

  public go chatLogsAlt;

  public go optionFrame;

  public Sprite optionNormal;

  public Sprite buyList;

  public Sprite effectPane;

  public Sprite dataTable;

  public go toolPanel;

  public AnimationModel clickAnim;

  public go infoPanel;

  public go applyPanel;

  // 当前选中的好友或黑名单条目
  /**
   * Record picked in the trade or escort task list
   *
   * Row that later replies act on: 3080 rewrites its columns, 3079, 3086 and 3092 pass it to
   * decreaseCount. Cleared by 3090 and by 3092 when no list was updated.
   *
   * Row removed from the "hylt", "helt" or "bsst" list when packets 4105, 4107 or 4128 arrive,
   * then reset to null so a repeated packet cannot remove it again.
   *
   * The last selected slot, either an ItemSlot or a Pet; commands check which type it is with
   * instanceof before casting.
   *
   * The row last picked from a gang, applicant or bsst list menu. Per-row commands do nothing
   * while it is null, and clicking a row that turns the page clears it.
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
   * Filled from the long that ends every stall packet handled by handleStallPacket, after either
   * branch.
   *
   * Sent as the long right after lookid in every purchase message 38.
   */
  protected long lookId;

  /**
   * Type string from the last 4140 packet; it selects both the target screen and the trailing
   * fields skipped for each row.
   *
   * Current ranking kind on the ranking screens, such as "grade" or "fmoney". It is sent with
   * each ranking request and changed by "chag" and "chags".
   */
  protected String currentAction;

  /**
   * The ranking row picked by "lookinfo", which the later per-row ranking commands read.
   */
  protected DataRecord rankRecord;

  private Counter boardProps;

  public go auxFrame;

  public gl chatBubble;

  /**
   * Gift record from the last jlmenu pick in the hydf dialog. cklb and lqlb do nothing until it
   * is set.
   */
  protected DataRecord giftData;

  /**
   * Record from the last cz pick on the risk screen; its "type" string is what gets sent.
   *
   * Parameters used only when the "paylt" page must be loaded fresh for packet 5121; its "title"
   * text supplies the page title.
   *
   * Its "type" entry decides whether the pay handler's "pop" option sends anything.
   */
  protected DataRecord paymentData;

  /**
   * Set by "findw" and parsed by "senf" in handleInffCommand; if "senf" comes first, parseInt
   * receives null and throws NumberFormatException.
   */
  protected String targetMapId;

  protected String targetX;

  protected String targetY;

  /**
   * Created on first use by showActivities and kept for later calls.
   *
   * Packet 4117 stores each activity here under its id, and Hashtable.put replaces any earlier
   * record with the same id. The packet uses this field without a null check, so it must exist
   * before 4117 arrives.
   *
   * Keyed by Integer cycle id with DataRecord values; "show" reads from it and asks the server
   * only on a miss, and nothing in this class fills it.
   */
  protected Hashtable cycleMap;

  /**
   * Set by "chose" and read by "setzf"; while it is null, "setzf" sends nothing.
   */
  protected DataRecord chosenItem;

  /**
   * Packet 4116 rebuilds this grid as seven rows, one per tab. Only row 0 goes straight into the
   * list; the other rows stay here.
   *
   * Indexed as [row][k] by the "set" command, with each row holding the DataMaps to list; it
   * must be filled and the row index must be in range before "set" runs.
   */
  protected DataRecord[][] entryGrid;

  // 页码跳转所针对的列表类型（"hy" 或 "hmd"）
  String jumpTarget;

  /**
   * Trade run tasks assigned so far, out of 6
   *
   * Delegated trade and escort task counts, first read from command 3075 and then kept within
   * 0..6 by 3091 and 3092.
   */
  protected byte tradeTaskCount;

  /** Escort tasks assigned so far, out of 6 */
  protected byte escortCount;

  /**
   * Set after a trade assignment request is sent, or when a trade record is picked; cleared
   * whenever a new menu is opened.
   *
   * Only checked and cleared here, by 3091 and 3092. A flag that is not set leaves its counter
   * and label unchanged.
   */
  protected boolean tradeSelected;

  /**
   * Escort counterpart of tradeSelected; the two are never left true together by the wpfn tags.
   */
  protected boolean escortSelected;

  /**
   * The only use shown here clears it when a team list packet arrives.
   *
   * Member or team chosen by "slmytm" or "slfdtm"; "apptm", "kicktm", "tminfo", "prvtm",
   * "rinftm", "igameinfo" and "iroleinfo" report handled but do nothing while it is null.
   */
  protected GameState context;

  protected Vector entries;

  public go contentScreen;

  public go gangScreen;

  public go numberFrame;

  public go openFrame;

  public go mapScreen;

  public go pagePanel;

  public go mutedIcon;

  public go bufFrame;

  public go handMenuItem;

  public go buttonPanel;

  public go detailPanel;

  public go expCell;

  public go levelCell;

  public go addIcon;

  public go addIconAlt;

  /**
   * Amount entered for the bjbm form, either from the input box on onac or read from the bmfi
   * field; bzbm sends it.
   *
   * Reset to 0 whenever command 3105 opens or refreshes "bjbm".
   */
  protected int boxCount;

  /**
   * Set back to zero every time request 16/46 is sent, both from the "rewa" action and from
   * packet 4143.
   *
   * Parsed from the picked reward's "id" and reused when the verification code arrives later
   * through sendrewa.
   */
  protected int rewardId;

  public boolean busy = false;

  /**
   * Passed to loadJobIcon for every large-screen row in both friend lists, so it lives as long
   * as this controller.
   *
   * Emptied by clearCache.
   */
  public Hashtable iconCache = new Hashtable();

  public go mpBar;

  public go expBar;

  public go activityLabel;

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
          em1 = (Sprite) em1.resolve((Picture) null, true);
          em1.grayOut();
          hashtable.put(new StringBuffer().append(s).append("no").toString(), em1);
        }
      }
    }
    return em1;
  }

  private static go findEnabledItem(fs fs1, go go1) {
    // With no start node, the search begins at the list's first child. Otherwise it begins after
    // go1 and follows next links in list order, returning null if nothing enabled follows.
    go go2 = go1 != null ? go1.nextSibling : fs1.getFirstChild();
    for (; go2 != null; go2 = go2.nextSibling) {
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
  protected static void fillRankHeaders(go go1, String s) {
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
      go go2 = go1.findChild(new StringBuffer().append("item").append(i + 1).toString());
      if (go2 != null)
        ((fg) go2).setText(ss[i]);
    }
  }

  protected static void sendNameCount(String s, int i) {
    sender.newMessage((byte) 16, (byte) 44).putString(s).putShort(i).send();
  }

  /**
   * Lazily created and not synchronized. refreshTask and showCheerMessage read instance directly,
   * so they rely on this having run first.
   */
  /** The map character the player went to from the NPC list ("findnpc"): its shop's NPC. */
  private int npcId;

  public final int getId() {
    return npcId;
  }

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
        if (MainMIDlet.isScreenSupported()) {
          activePanel = MainMIDlet.findSubScreen((go) activeScreen, "fnwy1");
          activeScreen.close();
          MainMIDlet.showPopup((go) activePanel);
        } else {
          activePanel = MainMIDlet.findSubScreen((go) activeScreen, "fnwy1");
          activeScreen.close();
          MainMIDlet.showScreen((go) activePanel);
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
    DataRecord ev1 = new DataRecord();
    ev1.put("desc", s);
    if (MainMIDlet.isLargeScreen())
      MainMIDlet.openScreen("inff", ev1);
    else
      MainMIDlet.openScreen("inff", ev1);
  }

  public static void refreshTask() {
    MainMIDlet.refreshScreen();
    // Whether "tkzy" is open is sampled between refreshMenu and updateMenu. reloadTasks runs on
    // the singleton only when it was found then.
    int i = MainMIDlet.findWidget("tkzy") != null ? 1 : 0;
    MainMIDlet.refreshScreen();
    if (i != 0)
      instance.reloadItems();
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
  private boolean handleStallPacket(Packet hm1) throws java.io.IOException {
    boolean flag = true;
    switch (hm1.getCommand()) {
      case 4132:
        // Movement and pending actions are stopped and the selection is cleared before the new
        // status short and stall name string are read.
        GameState.current.getRole().stop();
        if (MainMIDlet.findWidget("stal") != null) {
          DialogManager.post(new BackCommand("!back"));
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
          DialogManager.post(new BackCommand("!back"));
        }
        GameState.current.setStatus(hm1.readShort());
        // The stall name is cleared here, not read from the packet.
        GameState.current.setString("stanm", "");
        break;
      case 4134:
        // A purchase's reply gives the player's money, bag and pets as they are now (as a shop
        // deal's does); the stall is looked at again with the stored "lookid".
        GameState.current.load(hm1.reader.stream, "purse");
        sender.newMessage((byte) 16, (byte) 39).putInt(GameState.current.getInt("lookid")).send();
        break;
      case 4135:
        // The stored lookid is compared with the player's own id to choose between the editable
        // own-stall screen and the view of another player's stall.
        if (GameState.current.getInt("lookid") == GameState.current.getId()) {
          // Own stall
          gb gb1 = DialogManager.getCurrent();
          if (!"stal".equals(gb1.id))
            gb1 = MainMIDlet.openScreen("stal", GameState.current);
          ((fg) gb1.findChild("twna")).setEnabled(false);
          ((fg) gb1.findChild("ipitm")).setVisible(false);
          ((fg) gb1.findChild("ippet")).setVisible(false);
          ((fg) gb1.findChild("ctan")).setVisible(false);
          ((fg) gb1.findChild("stan")).setVisible(true);
          ((gn) gb1.findChild("twna")).setText(hm1.readString());
          fs fs1 = (fs) gb1.findChild("wplist");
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
            jj1.load(hm1.body.data, "itmz");
            jj1.setInt("price", hm1.readInt());
            go go1 = findByIndex(fs1, jj1.getNumber("index"));
            if (go1 != null) {
              ItemSlot jj2 = (ItemSlot) go1.getContent();
              jj1.moveTo(jj2);
              jj2.refresh();
            }
          }
          fs fs2 = (fs) gb1.findChild("ptlist");
          fs2.clear();
          short s1 = (short) hm1.readUnsignedByte();
          for (int i = 0; i < s1; i++) {
            ItemSlot jj1 = new ItemSlot();
            jj1.load(hm1.body.data, "itmz");
            // The price is always read, even for non-pet entries that are then discarded, which
            // keeps later reads aligned.
            int k = hm1.readInt();
            if ("pet".equals(jj1.getString("cate"))) {
              Pet jr1 = new Pet();
              jr1.setSelected(false);
              jj1.getItem().copyInto(jr1.getPetData());
              jr1.refresh();
              jr1.setString("left", jr1.getName());
              jr1.setInt("price", k);
              fs2.addItem(jr1);
            }
          }
        } else {
          // Another player's stall
          gb gb1 = DialogManager.getCurrent();
          if (!"vwbt".equals(gb1.id))
            gb1 = (gb) MainMIDlet.loadWidget("vwbt", GameState.current);
          ((gl) gb1.findChild("name2")).setText(hm1.readString());
          ((gl) gb1.findChild("ptpric")).setText("");
          gm gm1 = (gm) gb1.findChild("desc");
          if (gm1 != null) {
            gm1.setText("");
          }
          fs fs1 = (fs) gb1.findChild("imlist");
          fs1.clear();
          MainMIDlet.detectScreen();
          // Small screens get a flat list with names like "Swordx3" for title "Sword" and num 3,
          // and the price copied to "sepr". Larger screens use the 25-slot grid.
          if (MainMIDlet.isSmallScreen()) {
            short s = (short) hm1.readUnsignedByte();
            for (int i = 0; i < s; i++) {
              ItemSlot jj1 = new ItemSlot();
              jj1.load(hm1.body.data, "itmz");
              jj1.setInt("price", hm1.readInt());
              jj1.setString("name", new StringBuffer().append(jj1.getItemName()).append("x")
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
              jj1.load(hm1.body.data, "itmz");
              jj1.setInt("price", hm1.readInt());
              go go1 = findByIndex(fs1, jj1.getNumber("index"));
              if (go1 != null) {
                ItemSlot jj2 = (ItemSlot) go1.getContent();
                jj1.moveTo(jj2);
                jj2.refresh();
              }
            }
          }
          fs fs2 = (fs) gb1.findChild("ptlist");
          fs2.clear();
          short s = (short) hm1.readUnsignedByte();
          for (int i = 0; i < s; i++) {
            ItemSlot jj1 = new ItemSlot();
            jj1.load(hm1.body.data, "itmz");
            int k = hm1.readInt();
            if ("pet".equals(jj1.getString("cate"))) {
              Pet jr1 = new Pet();
              jr1.setSelected(false);
              jj1.getItem().copyInto(jr1.getPetData());
              jr1.refresh();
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
        go go1 = MainMIDlet.findWidget("tdjy");
        if (go1 == null || !DialogManager.isOpen(go1)) {
          // The "tdjy" screen is opened as a child of the open "stal" screen when it isn't already
          // showing.
          go1 = MainMIDlet.findSubScreen(MainMIDlet.findWidget("stal"), "tdjy");
          if (MainMIDlet.isLargeScreen())
            MainMIDlet.showScreen((go) go1);
          else
            MainMIDlet.showScreen((gb) go1);
        }
        fs fs1 = (fs) go1.findChild("tdrdlist");
        // Two shorts carry the paging values and are read before the row count.
        MainFrame.instance.applyPage(fs1, hm1.readShort(), hm1.readShort(), go1.findChild("page"));
        MainMIDlet.detectScreen();
        // Medium screens keep their existing rows and show "lfmu" only when there is more than one
        // page. Large and small screens clear the list first.
        if (!MainMIDlet.isLargeScreen() && !MainMIDlet.isSmallScreen()) {
          ((fw) go1.findChild("lfmu")).setVisible(MainFrame.instance.pageCount > 1);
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
        MainFrame.instance.resetState();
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
      if (o.equals(MapScene.current.getBoard().getName())) {
        pendingItems.removeElementAt(0);
        processNextEntry();
        return true;
      }
      String s = (String) o;
      MapCell ed1 = null;
      MapCell[][] eds = MapScene.current.getBoard().getTiles();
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
        MainMIDlet.showMessage(DialogManager.getText("findw_mes0"));
        return false;
      }
      MapScene.current.walkTo(ed1.tileX, ed1.tileY);
      flag = true;
    } else {
      int[] is1 = (int[]) o;
      if ((GameState.current.getRole().getTileX() == is1[0]) && (GameState.current.getRole().getTileY() == is1[1])) {
        // Standing on the target tile ends the search: the panels are closed and the queue
        // cleared.
        resetPanels();
        return false;
      }
      MapScene.current.walkTo(is1[0], is1[1]);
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
    go go1 = MainMIDlet.loadWidget("pslt", null);
    MainFrame.instance.refreshList((fs) go1.findChild("list"));
    // Large and small screens set the title and request the page at once, and large screens also
    // fill the column headers. Other screens only select the "grade" checkbox.
    if (MainMIDlet.isLargeScreen()) {
      ((fg) go1.findChild("phbty")).setText("个人等级");
      fillRankHeaders(go1, currentAction);
      sendNameCount(currentAction, MainFrame.instance.getPageOffset());
    } else {
      MainMIDlet.detectScreen();
      if (MainMIDlet.isSmallScreen()) {
        ((fg) go1.findChild("phbty")).setText("个人等级");
        sendNameCount(currentAction, MainFrame.instance.getPageOffset());
      } else {
        ((fj) go1.findChild(currentAction)).select();
      }
    }
  }

  private void showActivities() {
    if (cycleMap == null) {
      cycleMap = new Hashtable();
    }
    go go1 = MainMIDlet.loadWidget("acti", null);
    // On screens that are not large, the cycle label starts at "周一" before the request with an
    // empty body is sent.
    if (!MainMIDlet.isLargeScreen()) {
      ((fg) go1.findChild("cyclb")).setText("周一");
    }
    sender.newMessage((byte) 16, (byte) 20).send();
  }

  private static void showCheerMessage() {
    StringBuffer buffer = new StringBuffer();
    // The remaining minutes and the reward word are wrapped in "sp" tags with a red "ct"
    // attribute.
    buffer.append("再坚挺")
        .append(HtmlHelper.wrapTag(new StringBuffer().append(GameState2.noticeCount).toString(), "sp",
            new String[] { "ct", "red" }))
        .append("分钟，有一大波儿")
        .append(HtmlHelper.wrapTag("奖品", "sp", new String[] { "ct", "red" })).append("送你哦!");
    // The label is built once and reused. Later calls change only padding, text, bounds and
    // duration.
    if (cheerLabel == null) {
      cheerLabel = new gm();
      cheerLabel.setLayout(3);
      cheerLabel.textColor = 16777215;
      cheerLabel.shadowColor = 0;
      // It shows over the chat log of the map page.
      instance.getRiskPage().addChild(cheerLabel);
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

  /**
   * Links of onSend's chain: the map and scene replies (759 to 776), then the stall replies (4132
   * to 4139). GameMenuHandler's handlePacket3 hands on to this one, and its handlePacket reads its
   * own stall contents (4135), so the map handler comes before the stall handler.
   */
  protected boolean handlePacket3(Packet packet) throws java.io.IOException {
    return handlePacket(packet);
  }

  protected boolean handlePacket4(Packet packet) throws java.io.IOException {
    return handleStallPacket(packet);
  }

  /*
   * Turns menu commands and server packets into screen updates and outgoing messages for a set of
   * game panels. handleUiCommand and handleBuildCommand read the command and its arguments, then
   * either send a request through the shared channel or open and fill a screen. onSend passes each
   * incoming packet along a chain of handlers until one of them takes it. The fields hold state
   * between a request and its reply, such as entryGrid, cycleMap and giftData. closeScreens makes sure
   * at most one of the six hall panels stays open.
   */

	/**
	 * Only the "go" command is handled. args[0] must be a String naming the action. Known actions
	 * return true; anything else returns false, so the caller can try other handlers.
	 */
	private boolean handleUiCommand(Object command, Object[] args) {
		boolean handled;
		if (!"go".equals(command)) {
			handled = false;
		} else {
			String action = (String) args[0];
			if ("team".equals(action)) {
				sender.createMessage((byte) 16, (byte) 14).send();
				handled = true;
			} else if ("rewa".equals(action)) {
				rewardId = 0;
				sender.createMessage((byte) 16, (byte) 46).send();
				handled = true;
			} else if ("acti".equals(action)) {
				// On large screens, closeScreens closes the other hall panels and opens this one
				// only if it is not already open. Small screens open the panel directly.
				if (MainMIDlet.isLargeScreen()) {
					closeScreens("acti");
				} else {
					showActivities();
				}
				handled = true;
			} else if ("frdy".equals(action)) {
				closeScreens("frdy");
				handled = true;
			} else if ("magm".equals(action) || "tdlb".equals(action)) {
				closeScreens(action);
				handled = true;
			} else if ("bsst".equals(action)) {
				// The mentors list (from tdlb, whose handler would take its commands: the hall's
				// panels close) asks its first page with the kind its paging sends.
				closeScreens(action);
				MainFrame.instance.resetState();
				MainMIDlet.openScreen("bsst", null);
				sender.newMessage((byte) 16, (byte) 29).putFlag("wybs".equals(GameState.player.getOption("optionSTTag")) ? 0 : 1)
						.putValue(MainFrame.instance.getPageOffset()).send();
				handled = true;
			} else if ("gang".equals(action)) {
				if (MainMIDlet.isLargeScreen()) {
					closeScreens("gang");
				} else {
					resetGangState();
				}
				handled = true;
			} else if ("pslt".equals(action)) {
				if (MainMIDlet.isLargeScreen()) {
					closeScreens("pslt");
				} else {
					showRankings();
				}
				handled = true;
			} else if ("gglt".equals(action)) {
				// currentAction must be set first, because it is then used as the child name of
				// the checkbox that gets selected.
				currentAction = "fgrade";
				MainFrame.instance.resetState();
				((fj) ((gb) MainMIDlet.loadWidget("gglt", null))
						.findChild(currentAction)).select();
				sendNameCount(currentAction, MainFrame.instance.getPageOffset());
				handled = true;
			} else if ("petlt".equals(action)) {
				currentAction = "pet";
				MainMIDlet.loadWidget("petlt", null);
				sendNameCount(currentAction, MainFrame.instance.getPageOffset());
				handled = true;
			} else if ("payrd".equals(action)) {
				gb payScreen = (gb) MainMIDlet
						.loadWidget("payrd", null);
				gl title = (gl) payScreen.findChild("title");
				// args[1] must be a String; it becomes the pay screen title.
				title.setText((String) args[1]);
				sender.createMessage((byte) 20, (byte) 4).send();
				handled = true;
			} else if ("wmap".equals(action)) {
				// Runs on a new thread, so this call returns straight away.
				new Thread(new WmapRunnable(this)).start();
				handled = true;
			} else if ("stal".equals(action)) {
				if (GameState2.current.allowsStall()) {
					go stallScreen = MainMIDlet.findWidget("stal");
					// On a large screen, an open stall screen works as a toggle. Closing it
					// cancels and refreshes the player's stall, clears the selection and returns
					// early.
					if (MainMIDlet.isLargeScreen() && stallScreen != null) {
						stallScreen.close();
						GameState.player.cancelStall();
						GameState.player.refreshStall();
						selectedItem = null;
						activityIndex = 0;
						return true;
					}
					// With no stall yet, a setup page opens. Otherwise the player's own id is
					// saved under "lookid" and sent with request 16/39.
					if (!GameState.player.hasStall()) {
						go stallPage = MainMIDlet.openScreen("stal",
								GameState.player);
						gn stallName = (gn) stallPage
								.findChild("twna");
						// The default stall name is the player's name followed by a fixed suffix.
						stallName.setText(new StringBuffer().append(
								GameState.player.getName()).append("的摊位").toString());
						fs goodsList = (fs) stallPage
								.findChild("wplist");
						goodsList.clear();
						ItemSlot slot;
						// The goods list always starts with 25 empty slots, whatever the player
						// owns.
						for (int i = 0; i < 25; i++) {
							slot = new ItemSlot();
							goodsList.addItem(slot);
						}
						// Large screens also bind the page and list the player's pets. Each pet
						// gets a "left" field set to its name so the row can show it.
						if (MainMIDlet.isLargeScreen()) {
							ActionSender.instance.bind(stallPage, 1);
							fs petList = (fs) stallPage
									.findChild("myptst");
							petList.clear();
							int size = GameState.player.getPets().size();
							for (int i = 0; i < size; i++) {
								Pet pet = (Pet) GameState.player.getPets()
										.get(i);
								pet.put("left", pet.getName());
								petList.addItem(pet);
							}
						}
					} else {
						GameState.player.put("lookid", GameState.player
								.getId());
						sender.createMessage((byte) 16, (byte) 39).writeInt(
								GameState.player
										.getInt("lookid")).send();
					}
				} else {
					MainMIDlet.showMessage("该地图不允许摆摊");
				}
				handled = true;
			} else if ("npcl".equals(action)) {
				go npcScreen = MainMIDlet
						.findSubScreenByName("risk", "npcl");
				Vector pieces = GameState2.current.getScene().getPieces();
				fs npcList = (fs) npcScreen.findChild("rllt");
				npcList.clear();
				int size = pieces.size();
				for (int i = 0; i < size; i++) {
					Piece piece = (Piece) pieces
							.elementAt(i);
					Entity entity = piece.getEntity();
					// Only entities that are neither GameState nor Pet are cast to MapActor. Each
					// listed one becomes a row: name on the left, "x,y" on the right, plus the raw
					// x, y and map id. An NPC at (12,30) shows "12,30".
					if (entity != null
							&& (!(entity instanceof GameState) && !(entity instanceof Pet))) {
						MapActor npc = (MapActor) entity;
						if (npc.isListed()) {
							String name = npc.getName();
							String coords = new StringBuffer()
									.append(
											npc.getPosition().getX())
									.append(",")
									.append(
											npc.getPosition().getY())
									.toString();
							DataRecord row = new DataRecord();
							row.put("left", name);
							row.put("right", coords);
							row.put("x",
									npc.getPosition().getX());
							row.put("y",
									npc.getPosition().getY());
							row.put("mapid",
									GameState2.current
											.getMapId());
							row.put("id", npc.getId());
							npcList.addItem(row);
						}
					}
				}
				MainMIDlet.showScreen(npcScreen);
				handled = true;
			} else if ("uspop".equals(action)) {
				go usePopup = MainMIDlet
						.findSubScreenByName("risk", "uspop");
				// item counts summed per item type over the bags
				ItemMap totals = new ItemMap();
				// Only bags 0, 1 and 3 are read. Bag 2 is always skipped, and bag 3 is read only
				// when the player has the extra bag.
				for (int i = 0; i < 4; i++) {
					if (i == 2) {
						continue;
					}
					if (i == 3 && !GameState.player.hasExtraBag()) {
						continue;
					}
					// Walks group 11 of each bag as a linked list and skips empty slots.
					ListNode node = ((ItemList2) GameState.player.getBag(i)
							.getContents((DataRecord) null)).getGroup(11).first();
					for (; node != null; node = node.next()) {
						ItemSlot slot = (ItemSlot) node;
						if (slot.isEmpty()) {
							continue;
						}
						int typeId = slot.getItemId();
						String name = slot.getName();
						short count = slot.getShort("num");
						Integer key = new Integer(typeId);
						// The total is kept as a decimal string in entry[2], so merging parses it,
						// adds the count and turns it back into text: "3" plus 5 becomes "8". The
						// item and name come from the first slot seen for that type.
						if (totals.containsKey(key)) {
							Object[] entry = (Object[]) totals
									.get(key);
							entry[2] = new StringBuffer()
									.append(Integer.parseInt((String) entry[2]) + count)
									.toString();
							totals.put(key, entry);
						} else {
							totals.put(key,
									(new Object[] {
											slot.getItem(),
											name,
											(new StringBuffer())
													.append(count)
													.toString() })
									);
						}
					}
				}
				fs itemList = (fs) usePopup.findChild("ptlt");
				itemList.clear();
				DataRecord restoreAll = new DataRecord();
				restoreAll.put("more", "一键恢复");
				// This fixed restore-all row always comes first, so item rows start at index 1.
				itemList.addItem(restoreAll);
				for (int i = 0; i < totals.size(); i++) {
					Object[] entry = (Object[]) totals.valueAt(i);
					DataRecord row = new DataRecord();
					row.put("item", (Equipment) entry[0]);
					row.put("left", entry[1]);
					row.put("right", entry[2]);
					itemList.addItem(row);
				}
				MainMIDlet.showScreen(usePopup);
				handled = true;
			} else if ("gam".equals(action)) {
				// The two arrays are parallel. Panel i's child "l"+name gets icon i; for example
				// "lacti" gets "ui_ri_hd.cpng". Every entry starts unhighlighted.
				String[] panelNames = { "acti", "magm", "frdy", "gang", "tdlb", "pslt" };
				String[] iconNames  = {"ui_ri_hd.cpng",
						"ui_ri_lx.cpng","ui_ri_jy.cpng","ui_ri_bp.cpng","ui_ri_st.cpng","ui_ri_ph.cpng"};
				go hall = MainMIDlet
						.openPopup("gam", new DataRecord());
				int i;
				for (i = 0; i < panelNames.length; i++) {
					fj entry = (fj) hall.findChild(new StringBuffer(
							"l").append(panelNames[i]).toString());
					entry.setChecked(false);
					fh icon = (fh) entry.findChild("icon");
					icon.setModel(ResourceManager.INSTANCE.getResourceOrLoad(iconNames[i]));
				}
				closeScreens("frdy");
				handled = true;
			} else if ("bgxl".equals(action)) {
				go settings;
				// Opens as a popup on large screens and as a full screen otherwise. All seven
				// options are checked each time it opens, whatever they were before.
				if (MainMIDlet.isLargeScreen()) {
					settings = MainMIDlet.openPopup("bgxl", null);
				} else {
					settings = MainMIDlet.openScreen("bgxl",
							null);
				}
				fg option = (fg) settings.findChild("rolehp");
				option.setChecked(true);
				option = (fg) settings.findChild("rolemp");
				option.setChecked(true);
				option = (fg) settings.findChild("pethp");
				option.setChecked(true);
				option = (fg) settings.findChild("petmp");
				option.setChecked(true);
				option = (fg) settings.findChild("petzc");
				option.setChecked(true);
				option = (fg) settings.findChild("zdxg");
				option.setChecked(true);
				option = (fg) settings.findChild("zdbz");
				option.setChecked(true);
				handled = true;
			} else if ("hydf".equals(action)) {
				// Cleared before the request so the reply to 16/48 starts from empty.
				giftData = null;
				MainMIDlet.loadWidget("hydf", new DataRecord());
				sender.createMessage((byte) 16, (byte) 48).send();
				handled = true;
			} else {
				handled = false;
			}
		}
		return handled;
	}

	/**
	 * Works only while the "bpjs" screen is open, and uses that screen's data map as state shared
	 * between commands. "stobj" writes curTag and "upgrade" sends it.
	 */
	private static boolean handleBuildCommand(Object command, Object[] args) {
		boolean handled;
		go buildScreen = MainMIDlet.findWidget("bpjs");
		if (buildScreen == null) {
			handled = false;
		} else {
			DataRecord data = buildScreen.getData();
			if ("chagbuild".equals(command)) {
				String flag = data.getString("updateflag");
				// A non-empty updateflag means a build is in progress, and changing is refused.
				if (!"".equals(flag)) {
					MainMIDlet.showMessage("当前有建筑正在建设中，不能更换");
				} else {
					go picker = MainMIDlet
							.loadScreen("ptst", data);
					gl title = (gl) picker.findChild("title");
					title.setText("选择建筑");
					fr caption = (fr) picker
							.findChild("ltme");
					caption.setCaption("建筑名称");
					caption = (fr) picker
							.findChild("rtme");
					caption.setCaption("建筑等级");
					fs buildingList = (fs) picker.findChild("ptlt");
					// "list_buf" must hold an EntryList. Each record is changed in place, getting
					// a "left" name from its tag and a "right" grade, and the same objects are
					// added to the picker.
					EntryList list = (EntryList) data
							.get("list_buf");
					for (ListNode node = list.first(); node != null; node = node
							.next()) {
						DataRecord building = (DataRecord) node;
						building.put("left", TextUtil.nameOf(building
								.getString("tag")));
						building.put("right", building.getShort("grade"));
						buildingList.addItem(building);
					}
					MainMIDlet.showScreen(picker);
				}
				handled = true;
			} else if ("upgrade".equals(command)) {
				// Sends curTag and then a flag byte: 1 when updateflag is non-empty, otherwise 0.
				sender.createMessage((byte) 12, (byte) 29).writeString(
						data.getString("curTag")).writeByte(
						!"".equals(data.getString("updateflag")) ? 1 : 0)
						.send();
				handled = true;
			} else if ("stobj".equals(command)) {
				// args[0] is the chosen record. Its tag, the name derived from the tag, xhzj and
				// xhwz are copied into the screen data before the refresh. Large screens also set
				// the name text directly.
				DataRecord selected = (DataRecord) args[0];
				data.put("curTag", selected.getString("tag"));
				data.put("name", TextUtil.nameOf(selected
						.getString("tag")));
				data.put("xhzj", selected.getInt("xhzj"));
				data.put("xhwz", selected.getInt("xhwz"));
				MainMIDlet.refreshScreen();
				if (MainMIDlet.isLargeScreen()) {
					gl nameText = (gl) buildScreen
							.findChild("name").findChild("text");
					nameText.setText(data.getString("name"));
				}
				handled = true;
			} else {
				handled = false;
			}
		}
		return handled;
	}

	/**
	 * Steps through the enabled items with findEnabledItem, starting from null, and returns the
	 * item at that zero-based index. Index 2 gives the third enabled item. Any index of 0 or less
	 * gives the first one. Returns null when there are fewer items.
	 */
	public final go findByIndex(fs list, int index) {
		go item = findEnabledItem(list, (go) null);
		while (item != null) {
			if (--index < 0) {
				return item;
			}
			item = findEnabledItem(list, item);
		}
		return null;
	}

	/**
	 * Sends id, name and value with request 16/50, then clears rankRecord.
	 */
	public final void sendAction(int id, String name, int value) {
		sender.createMessage((byte) 16, (byte) 50).writeInt(id).writeString(name).writeInt(
				value).send();
		rankRecord = null;
	}

	/**
	 * Checks the six panels from last to first. Each open panel other than name is closed. The
	 * named panel is opened only if it is not already open, so an open one stays as it is. An
	 * unknown name closes all six.
	 */
	public final void closeScreens(String name) {
		String[] panels = { "acti", "magm", "frdy", 
			"gang", "tdlb", "pslt"};
		int length = panels.length;
		while (--length >= 0) {
			go screen = MainMIDlet
					.findWidget(panels[length]);
			if (screen != null) {
				if (!panels[length].equals(name)) {
					screen.close();
				}
			} else if (panels[length].equals(name)) {
				if ("acti".equals(name)) {
					showActivities();
				} else if ("magm".equals(name)) {
					InfoViewer viewer = InfoViewer.instance;
					InfoViewer.open();
				} else if ("frdy".equals(name)) {
					showFrame(commKey);
				} else if ("gang".equals(name)) {
					resetGangState();
				} else if ("tdlb".equals(name)) {
					GameHandler handler = GameHandler.instance;
					GameHandler.open();
				} else if ("pslt".equals(name)) {
					showRankings();
				}
			}
		}
	}

	/**
	 * Event 4369 refreshes the scene and is handled. Event 4368 decrements noticeCount only when
	 * it is zero or more, so the count stops at -1. It then shows the cheer message but returns
	 * false.
	 */
	@Override
	public final boolean execute(int event) {
		boolean handled;
		if (event == 4369) {
			GameState2.current.getScene().refresh();
			handled = true;
		} else if(event==4368)
		{
			if(GameState2.noticeCount>=0)
				GameState2.noticeCount--;
			showCheerMessage();
			handled=false;
		} 
		else {
			handled = false;
		}
		return handled;
	}

	/**
	 * Tries handleCommand, handlePacket2, its own switch, then the friend, 3, list, team and 4
	 * handlers, in that order. Short-circuiting means the first handler that returns true ends the
	 * chain.
	 */
	@Override
	public final boolean onSend(Packet packet) {
		try {
			return handleReply(packet);
		} catch (java.io.IOException e) {
			Channel.instance.reportError(e, "process", packet.describe());
			return true;
		}
	}

	/** onSend's chain; a packet shorter than its reader expects ends it. */
	protected final boolean handleReply(Packet packet) throws java.io.IOException {
		boolean handled;
		if (handleCommand(packet)) {
			handled = true;
		} else if (handlePacket2(packet)) {
			handled = true;
		} else {
			int i;
			switch (packet.getCommand()) {
			case 4116:
				// 0x1014
			{
				go activityScreen = MainMIDlet.findWidget("acti");
				// If the activity screen is closed, the packet still counts as handled but its
				// body is never read.
				if (activityScreen == null) {
					i = 1;
					break;
				}
				fs list = (fs) activityScreen
						.findChild("list");
				list.clear();
				int tabCount = 7;

				entryGrid = new DataRecord[tabCount][];
				// The body is read in strict order. For each of seven tabs there is a short count,
				// then that many rows of an int cid and four strings. Reading out of order would
				// shift every later field.
				for (int tab = 0; tab < tabCount; tab++) {
					short count = packet.readShort();
					entryGrid[tab] = new DataRecord[count];
					for (int row = 0; row < count; row++) {
						int cid = packet.readInt();
						String left = packet.readString();
						String left1 = packet.readString();
						String right = packet.readString();
						String right1 = packet.readString();
						DataRecord entry = new DataRecord();
						entry.put("cid", cid);
						entry.put("left", left);
						entry.put("left1", left1);
						entry.put("right", right);
						entry.put("right1", right1);
						if (tab == 0) {
							list.addItem(entry);
						}
						entryGrid[tab][row] = entry;
					}

				}
				// Large screens select the first tab after filling.
				if (MainMIDlet.isLargeScreen()) {
					fg firstTab = (fg) activityScreen
							.findChild("z1");
					firstTab.select();
				}
				i = 1;
			}
				break;

			case 4117:
			{
				DataRecord activity = new DataRecord();
				// The record is loaded from the raw body under "acti", cached by id, and then its
				// description is shown.
				activity.load(packet.body.data,
						"acti");
				cycleMap.put(new Integer(activity.getId()), activity);
				String info = buildActivityInfo(activity);
				showDescription(info);
				i = 1;
			}
				break;

			case 4149:
				// A category page ((16,53), a free code): its text on the information page.
				showDescription(packet.readString());
				i = 1;
				break;

			case 4150:
				// The login rewards ((16,54), a free code): the login day, then each day's left and
				// right text and its description; showsme then lists them.
				pageIndex = packet.readShort();
				dlistRows = new String[packet.readShort()][];
				for (int row = 0; row < dlistRows.length; row++) {
					dlistRows[row] = new String[] { packet.readString(), packet.readString(), packet.readString() };
				}
				handleCommand("showsme", new Object[0]);
				i = 1;
				break;

			case 4142:
			{
				// A short count, then rows of an int and three strings, all stored as text. In the
				// list, the second string becomes "tag", the third "left" and the fourth "right".
				short count = packet.readShort();
				String rewards[][] = new String[count][4];
				for (int j = 0; j < count; j++) {
					rewards[j][0] = (new StringBuffer()
							.append(packet.readInt())).toString();
					rewards[j][1] = packet.readString();
					rewards[j][2] = packet.readString();
					rewards[j][3] = packet.readString();
				}

				go rewardScreen = MainMIDlet.findWidget("rewa");
				// An open reward screen is reused; otherwise one opens, as a screen on large
				// displays and as a page on others.
				if (rewardScreen == null) {
					if (MainMIDlet
							.isLargeScreen()) {
						rewardScreen = MainMIDlet.openScreen("rewa",
								new DataRecord());
					} else {
						rewardScreen = MainMIDlet.openScreen("rewa",
								new DataRecord());
					}
				}
				fs rewardList = (fs) rewardScreen.findChild("rewali");
				rewardList.clear();
				for (int j = 0; j < rewards.length; j++) {
					DataRecord entry = new DataRecord();
					entry.put("left", rewards[j][2]);
					entry.put("right", rewards[j][3]);
					entry.put("id", rewards[j][0]);
					entry.put("tag", rewards[j][1]);
					rewardList.addItem(entry);
				}
				i = 1;
				break;
			}

			case 4143:
			{
				// Does the same as the "rewa" action: resets rewardId and requests 16/46 again.
				rewardId = 0;
				sender.createMessage((byte) 16, (byte) 46)
						.send();
				i = 1;
				break;
			}

			default:
				i = 0;
				break;
			}
			// Packets the switch did not take go on to the remaining handlers.
			handled = i != 0 || handleFriendPacket(packet)
					|| handlePacket3(packet)
					|| handleListPacket(packet)
					|| handleTeamPacket(packet)
					|| handlePacket4(packet);
		}
		return handled;
	}

  /*
   * Routes UI command tags from the game's menus and dialogs to handlers, and turns many of them
   * into outgoing network messages. handleCommand tries a fixed chain of handler groups and tag
   * checks. Many checks apply only while a named widget, top dialog or current screen is present, so
   * the same tag, such as "menu", "chag" or "onac", means different things on different screens.
   * Fields carry a choice from one command, such as a list pick, to a later one that sends it. Every
   * message is built through the static sender as newMessage(group, code), then chained writes, then
   * send().
   */
  /**
   * Acts as a command sink. handleCommand returns true once some block consumes the tag, and
   * onFinished reacts to one finish reason.
   */

    // Each handler gets the command in turn; the first one that takes it ends the search.
    @Override
    public final boolean handleCommand(Object tag, Object[] args) {
        // handled stays false until a branch consumes the tag, and every later block is skipped
        // once it is true. Block order therefore decides which screen wins for shared tags: "menu"
        // goes to wptk before rewa and dljl.
        boolean handled = false;
        go m = null;
        go dialog = null;

        // These four handler groups always see the tag first, before any screen-specific check
        // below.
        if (handleUiCommand(tag, args)
           || handleCommand2(tag, args)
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
                        if (MainMIDlet.isScreenSupported()) {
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
                WorkerThread.mainWorker.removeTaskById(GameHandler2.instance, 5256448);
                handled = true;
            }
        }

        if (!handled && (handleCommand3(tag, args) || handleGangCommand(tag, args) || handleSqgaCommand(tag, args))) {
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
                        MainMIDlet.detectScreen();
                        // On screens that are neither large nor small, a wpmn popup is built, with
                        // its paging entries enabled according to MainFrame, and shown. dialog
                        // then points at it, so the button lookups below target the popup;
                        // otherwise they target the wptk widget itself.
                        if (!MainMIDlet.isLargeScreen() && !MainMIDlet.isSmallScreen()) {
                            dialog = MainMIDlet.findSubScreen((go) dialog, "wpmn");
                            dialog.findChild("pgup").setEnabled(MainFrame.instance.hasPrevPage());
                            dialog.findChild("pgdw").setEnabled(MainFrame.instance.hasNextPage());
                            dialog.findChild("jump").setEnabled(MainFrame.instance.hasManyPages());
                            MainMIDlet.showScreen((go)dialog);
                        }

                        // Labels show the count over 6. With tradeTaskCount 2 the text ends "2/6",
                        // or "2、6" on large screens.
                        fg lbtn = (fg)dialog.findChild("paos");
                        lbtn.setText("委派跑商任务" + this.tradeTaskCount + (
                              MainMIDlet.isLargeScreen() ? "、" : "/") + "6");
                        lbtn = (fg)dialog.findChild("hus");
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

                    MainFrame.instance.currentPage = page;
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
                    ((gi)((gf)dialog.findChild("iner")).getContent().getFocused()).toggle();
                    handled = true;
                } else if ("paos".equals(tag)) {
                    // On large or small screens the record comes from the selected row of the
                    // "pslt" list. Elsewhere the selection is cleared, because the pick arrives
                    // later via menups.
                    pageSide = "ps";
                    MainMIDlet.detectScreen();
                    if (MainMIDlet.isLargeScreen() || MainMIDlet.isSmallScreen()) {
                        m = ((fs)dialog.findChild("pslt")).getFocused();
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
                    MainMIDlet.detectScreen();
                    if (MainMIDlet.isLargeScreen() || MainMIDlet.isSmallScreen()) {
                        m = ((fs)dialog.findChild("hslt")).getFocused();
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
                    MainMIDlet.detectScreen();
                    if (!MainMIDlet.isLargeScreen() && !MainMIDlet.isSmallScreen()) {
                        MainMIDlet.showScreen(MainMIDlet.findSubScreen((go) dialog, "wpmu"));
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
            m = DialogManager.getCurrent();
            if (m != null && "uspop".equals(m.name)) {
                if ("uspr".equals(tag)) {
                    // A row with an "item" equipment sends (5,3) with its id. The restore row,
                    // which has none, sends (5,6) with no payload.
                    if (args[0] instanceof DataRecord && ((DataRecord)args[0]).getObject("item") != null) {
                        Equipment eq = (Equipment)((DataRecord)args[0]).getObject("item");
                        int id = eq.getId();
                        sender.newMessage((byte)5, (byte)3).writeInt(id).send();
                        String desc = (String) eq.getAttribute("clesp");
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
            if ("risk".equals(DialogManager.getCurrent().name)) {
                if ("cz".equals(tag)) {
                    this.paymentData = (DataRecord)args[0];
                    if (this.paymentData == null) {
                        handled = true;
                    } else {
                        sender.newMessage((byte)20, (byte)1)
                            .writeString(this.paymentData.getString("type"))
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
            MainMIDlet.detectScreen();
            // The recharge form is the top dialog on large or small screens and the current screen
            // otherwise, so the lookup must match the layout.
            if (MainMIDlet.isLargeScreen() || MainMIDlet.isSmallScreen()) {
                m = DialogManager.getCurrent();
            } else {
                m = DialogManager.getCurrent();
            }

            if (m != null && "rech".equals(m.name)) {
                if ("recharge".equals(tag)) {
                    DataRecord data = m.getData();
                    String num = ((gn)m.findChild("num")).getText();
                    String psd = ((gn)m.findChild("psd")).getText();
                    // An empty card number or password shows a message and sends nothing; the tag
                    // is handled either way.
                    if (num == null || "".equals(num)) {
                        MainMIDlet.showMessage("充值卡卡号不能为空");
                    } else if (psd == null || "".equals(psd)) {
                        MainMIDlet.showMessage("充值卡密码不能为空");
                    } else {
                        MainMIDlet.detectScreen();
                        // The form is dismissed before sending: by posting a back command on other
                        // screens, or by closing the dialog on large or small ones.
                        if (!MainMIDlet.isLargeScreen() && !MainMIDlet.isSmallScreen()) {
                            DialogManager.post(new BackCommand("!back"));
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
                    fg btn = (fg)dialog.findChild("rolehp");
                    gn tf = (gn)dialog.findChild("rolehpv");
                    // A checked option sends its field parsed as a byte, so the text must be a
                    // number from -128 to 127; the 1 to 99 input keeps it within that. For
                    // example, rolehp checked with "30" writes 30.
                    int hp = btn.isChecked() ? Byte.parseByte(tf.getText()) : -1;
                    data.writeByte(hp);
                    btn = (fg)dialog.findChild("rolemp");
                    tf = (gn)dialog.findChild("rolempv");
                    hp = btn.isChecked() ? Byte.parseByte(tf.getText()) : -1;
                    data.writeByte(hp);
                    btn = (fg)dialog.findChild("pethp");
                    tf = (gn)dialog.findChild("pethpv");
                    hp = btn.isChecked() ? Byte.parseByte(tf.getText()) : -1;
                    data.writeByte(hp);
                    btn = (fg)dialog.findChild("petmp");
                    tf = (gn)dialog.findChild("petmpv");
                    hp = btn.isChecked() ? Byte.parseByte(tf.getText()) : -1;
                    data.writeByte(hp);
                    btn = (fg)dialog.findChild("petzc");
                    tf = (gn)dialog.findChild("petzcv");
                    hp = btn.isChecked() ? Byte.parseByte(tf.getText()) : -1;
                    data.writeByte(hp);
                    // zdxg and zdbz have no value field: checked writes 1. The packet always holds
                    // seven bytes in this fixed order.
                    btn = (fg)dialog.findChild("zdxg");
                    hp = btn.isChecked() ? 1 : -1;
                    data.writeByte(hp);
                    btn = (fg)dialog.findChild("zdbz");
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
                    gn tf = (gn)args[0];
                    String code = tf.getText();
                    sender.newMessage((byte)16, (byte)47)
                        .writeInt(this.rewardId).writeString(code).send();
                    handled = true;
                } else if ("menu".equals(tag)) {
                    DataRecord data = (DataRecord)args[0];
                    // rewardId must be saved here, because a "code" reward finishes only later
                    // when sendrewa fires. Other rewards are claimed at once with an empty code.
                    this.rewardId = Integer.parseInt(data.getString("id"));
                    if ("code".equals(data.getString("tag"))) {
                        gn tf = new gn();
                        tf.setMaxLength(30);
                        tf.setOnChange("sendrewa(this)");
                        tf.setDialogTitle("请输入验证码领取奖励");
                        tf.activate();
                    } else {
                        sender.newMessage((byte)16, (byte)47)
                            .writeInt(this.rewardId).writeString("").send();
                    }
                    handled = true;
                }
            }
        }

        if (!handled) {
            m = DialogManager.getCurrent();
            if (m != null && "npcl".equals(m.name)) {
                if ("findnpc".equals(tag)) {
                    DataRecord data = (DataRecord)args[0];
                    npcId = data.getInt("id");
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
                    ((gi) ((gf) dialog.findChild("inar")).getContent().getFocused()).toggle();
                    handled = true;
                } else if ("hydmenu".equals(tag)) {
                    DataRecord data = (DataRecord) args[0];
                    // A null record is swallowed. Otherwise the "mes" text goes into the desc1 box
                    // on large or small screens, or into an alert with a single close button
                    // elsewhere.
                    if (data == null) {
                        handled = true;
                    } else {
                        MainMIDlet.detectScreen();
                        if (MainMIDlet.isSmallScreen() || MainMIDlet.isLargeScreen()) {
                            go w = dialog.findChild("desc1");
                            if (w != null) {
                                ((gm) w).setText(data.getString("mes"));
                            }
                        } else {
                            MainMIDlet.showAlertNow(data.getString("mes"),
                                            new String[] {"返回"},
                                            new String[] { "close"});
                        }
                    }

                    handled = true;
                }  else if ("jlmenu".equals(tag)) {
                    this.giftData = (DataRecord) args[0];
                    if (this.giftData == null) {
                        handled = true;
                    } else {
                        // With state 1, "lqitem" goes in the first array and the second is null;
                        // any other state swaps them. For example, state 0 passes (null, s).
                        int flag = this.giftData.getInt("state");
                        String[] s = new String[] { "lqitem" };
                        MainMIDlet.detectScreen();
                        if (MainMIDlet.isSmallScreen() || MainMIDlet.isLargeScreen()) {
                            MainFrame.setSwitchOnAlt(dialog, flag == 1 ? s : null, flag == 1 ? null : s);
                            RankDialog.showDetail(this.giftData.getInt("id"));
                        } else {
                            go menu = MainMIDlet.findSubScreen((go) dialog, "lqmenu");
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
                    DataRecord data = (DataRecord)args[0];
                    if (data == null) {
                        handled = true;
                    } else {
                        gm item = (gm)dialog.findChild("desc");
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
            go vw = MainMIDlet.findWidget("bjbm");
            if (vw != null) {
                if ("inpp".equals(tag)) {
                        DataRecord data = vw.getData();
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
                    if (!MainMIDlet.isScreenSupported()) {
                        gn tf = (gn)vw.findChild("bmfi");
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

  /*
   * Drives the map screen. It handles server packets that load a map, place the player, NPCs and
   * groups of roles on it, and start a route walk, and it maps UI command strings to menus and
   * network requests. A role picked with "actrl" is kept in context, and most later action commands
   * use that role and then clear it. Packet 771 fills entries, which "inac" reads to build the
   * nearby-role list. Packet 772 fills pendingItems, which processNextEntry consumes before the
   * "fnwy" route screen opens. boardProps caches stored board versions for each map id.
   */

	/**
	 * Opens the "frdy" dialog for the given tag, then always requests page data with the current
	 * page offset, whatever the screen width. On wide screens each of item3, item4 and item5 goes
	 * into exactly one of the two arrays, depending on its paging flag. For example, with chat and
	 * only prev true, firstItems is {item3, null, null, item7} and secondItems holds item4 and
	 * item5.
	 */
	public final void showFrame(String tag) {
		MainFrame.instance.resetState();
		final DataRecord hta = new DataRecord();
		hta.put("tag", tag);
		// Cleared so that no selection carries over from an earlier frame.
		this.selectedItem = null;
		go dialog = MainMIDlet.openScreen("frdy", hta);
		MainMIDlet.detectScreen();
		if (MainMIDlet.isWideScreen()) {
			String[] audioItems = { "item9", "item6", "hmu0", "hmu9" };
			boolean prev = MainFrame.instance.hasPrevPage(), next = MainFrame.instance
					.hasNextPage(), pref = MainFrame.instance.hasManyPages();
			String[] secondItems;
			String[] firstItems;
			if (chatTag.equals(tag)) {
				firstItems = new String[] { prev ? "item3" : null,
						next ? "item4" : null, pref ? "item5" : null, "item7" };
				secondItems = new String[] { "item1", "item0", "item2",
						prev ? null : "item3", next ? null : "item4",
						pref ? null : "item5", "item8", "item10", "item11",
						"item12" };
				// Chat and mail pass the audio items in the second slot of applyEnabled, and every
				// other tag passes them in the first.
				MainFrame.setSwitchOnAlt(dialog, null, audioItems);
			} else if (mailTag.equals(tag)) {
				firstItems = new String[] { prev ? "item3" : null,
						next ? "item4" : null, pref ? "item5" : null, "item8" };
				secondItems = new String[] { "item1", "item0", "item2",
						prev ? null : "item3", next ? null : "item4",
						pref ? null : "item5", "item7", "item10", "item11",
						"item12" };
				MainFrame.setSwitchOnAlt(dialog, null, audioItems);
			} else {
				firstItems = new String[] { "item1", "item0", "item2",
						prev ? "item3" : null, next ? "item4" : null,
						pref ? "item5" : null, "hmu1", "hmu2", "item10",
						"item11", "item12" };
				secondItems = new String[] { prev ? null : "item3",
						next ? null : "item4", pref ? null : "item5", "item7",
						"item8" };
				MainFrame.setSwitchOnAlt(dialog, audioItems, null);
			}

			MainFrame.setCheckedFlags(dialog, firstItems, secondItems);
			MainFrame.setSwitchOnAlt(dialog, null, firstItems);
		}

		sender.begin((byte) 16, (byte) 8)
				.writeInt(MainFrame.instance.getPageOffset()).send();
	}

	@Override
	public final boolean onReceive(final Packet packet) {
		boolean handled = false;
		switch (packet.getCommand()) {
		case 3098:
			GameHandler2.instance.sendRequest(5256704);
			handled = true;
			break;
		}
		return handled;
	}

	/**
	 * Dispatches on a command string and returns true when a branch matched, false for unknown
	 * keys. Most role actions clear context after use, so the next action needs a fresh "actrl"
	 * selection; "looktanwei", "guanz" and "riskps" leave it set.
	 */
	protected boolean handleCommand2(final Object obj, final Object[] args) {
		go menu;
		gb pageRef;
		go dialog;
		String[] firstItems = null;
		boolean handled = false;
		if ("showtaskzy".equals(obj)) {
			// Reloads only while the "risk" screen exists, but still reports the command as
			// handled.
			if (MainMIDlet.findWidget("risk") != null) {
				this.reloadItems();
			}
			handled = true;
		} else if ("taskfindways".equals(obj)) {
			// args[0] must be a DataRecord carrying mapid, x and y.
			DataRecord record = (DataRecord) args[0];
			sendTradeRequest(record.getInt("mapid"), new Integer(
					record.getInt("x")), new Integer(record.getInt("y")));
			handled = true;
		} else if ("findn".equals(obj)) {
			// A task text's link: map, x and y.
			sendTradeRequest(Integer.parseInt((String) args[0]), Integer.valueOf((String) args[1]),
					Integer.valueOf((String) args[2]));
			handled = true;
		} else if ("taskzyclose".equals(obj)) {
			go ref = MainMIDlet.findWidget("tkzy");
			if (ref != null) {
				ref.close();
			}
			handled = true;
		} else if ("inac".equals(obj)) {
			// Rebuilds the "rllt" list from the roles collected by packet 771, and each entry
			// shows its stall name in the left column when it has one.
			menu = MainMIDlet.findSubScreen(this.getRiskPage(), "acrl");
			fs rl = (fs) menu.findChild("rllt");
			rl.clear();
			if (this.entries != null) {
				int count = this.entries.size();
				for (int index = 0; index < count; ++index) {
					GameState role = (GameState) this.entries
							.elementAt(index);
					// Roles with an empty name are left out.
					if (!"".equals(role.getName())) {
						// A role is kept when faction filtering is off, or when its "fana" differs
						// from the player's.
						if (!MapScene.current.isFactionFiltered()
								|| !role
										.getString("fana")
										.equals(GameState.player
												.getString("fana"))) {
							role.put(
									"left",
									"".equals(role.getStallName()) ? role.getName() : role
											.getStallName());
							role.put("right", role.getDetail());
							rl.addItem(role);
						}
					}
				}
			}
			if (MainMIDlet.hasCenterButton()) {
				dialog = menu.findChild("91cent");
				if (dialog != null) {
					dialog.setVisible(true);
				}
			}
			MainMIDlet.showScreen(menu);
			handled = true;
		} else if ("actrl".equals(obj)) {
			// Stores the picked role for the follow-up commands. A role with a stall name gets the
			// "batmu" menu, and any other role gets "acmn" with its item visibility decided by
			// team state.
			this.context = (GameState) args[0];
			if (!this.context.getStallName().equals("")) {
				menu = MainMIDlet.findSubScreen(this.getRiskPage(), "batmu");
			} else {
				String[] secondItems;
				if (this.context.isTeammate()) {
					menu = MainMIDlet.findSubScreen(this.getRiskPage(), "acmn");
					secondItems = new String[] { "yqdw", "jrdw", "qcuo" };
					firstItems = new String[] { "guanz" };
				} else {
					menu = MainMIDlet.findSubScreen(this.getRiskPage(), "acmn");
					secondItems = new String[] { "yqdw", "jrdw", "qcuo", "guanz" };
					String[] followItems = { "guanz" };
					boolean hasTeam = GameState.player.hasTeam();
					if (!hasTeam) {
						firstItems = secondItems;
					}

					// firstItems was already pointed at the four-item array above, so replacing
					// secondItems here leaves firstItems = {yqdw, jrdw, qcuo, guanz} and
					// secondItems = {guanz} for a player with no team. With a team, firstItems
					// stays null and secondItems keeps all four.
					if (!hasTeam) {
						secondItems = followItems;
					}
				}

				MainFrame.setCheckedFlags(menu, firstItems, secondItems);
			}
			MainMIDlet.showScreen(menu);
			handled = true;
		} else if ("looktanwei".equals(obj)) {
			GameState.player.setInt("lookid", this.context
					.getId());
			sender.begin((byte) 16, (byte) 39)
					.writeInt(this.context.getId())
					.send();
			handled = true;
		} else if ("ivteam".equals(obj)) {
			// When no role is selected, nothing is sent, yet the command still counts as handled.
			if (this.context == null) {
				handled = true;
			} else {
				sender.begin((byte) 16, (byte) 4)
						.writeInt(this.context.getId())
						.send();
				this.context = null;
				handled = true;
			}
		} else if ("jnteam".equals(obj)) {
			if (this.context == null) {
				handled = true;
			} else {
				sender.begin((byte) 16, (byte) 3)
						.writeInt(this.context.getId())
						.send();
				this.context = null;
				handled = true;
			}
		} else if ("jngang".equals(obj)) {
			sender.begin((byte) 12, (byte) 4)
					.writeInt(this.context.getId())
					.send();
			this.context = null;
			handled = true;
		} else if ("bpk".equals(obj)) {
			dialog = MainMIDlet.findWidget("acrl");
			if (dialog != null) {
				dialog.close();
			}

			ActionHandler.requestDuel(this.context.getId());
			this.context = null;
			handled = true;
		} else if ("riskadd".equals(obj)) {
			FindWaysController.sendIntRequest(this.context.getId());
			this.context = null;
			handled = true;
		} else if ("riskprv".equals(obj)) {
			ChatTaskBase.instance.openPrivateChat(this.context.getName());
			this.context = null;
			handled = true;
		} else if ("riskps".equals(obj)) {
			// The "ckmes" screen opens only while a role is selected, and context is kept.
			if (this.context != null) {
				MainMIDlet.showScreen(MainMIDlet.findSubScreen(cachedScreen, "ckmes"));
			}

			handled = true;
		} else if ("gameinfo".equals(obj)) {
			sendStatusRequest(this.context.getId());
			this.context = null;
			handled = true;
		} else if ("roleinfo".equals(obj)) {
			InfoViewer.instance.showRole(this.context
					.getId());
			this.context = null;
			handled = true;
		} else if ("ribt".equals(obj)) {
			GameHandler.open("", this.context
					.getId());
			this.context = null;
			handled = true;
		} else if ("guanz".equals(obj)) {
			// Unlike the other actions, this keeps context.
			int id = this.context.getId();
			sender.begin((byte) 9, (byte) 12)
					.writeInt(id).send();
			handled = true;
		} else if ("minico".equals(obj)) {
			// Toggles the big map. If "bmap" is showing, both the dialog and the map state are
			// closed; otherwise the map is opened.
			pageRef = (gb) MainMIDlet
					.findScreen("risk");
			dialog = pageRef.findChild("bmap");
			if (dialog != null && dialog.isShown()) {
				dialog.close();
				MapScene.current.closeBigMap();
				handled = true;
			} else {
				MapScene.current.openBigMap();
				handled = true;
			}
		} else {
			if ("clbmap".equals(obj)) {
				MapScene.current.closeBigMap();
				handled = true;
			} else if ("findways".equals(obj)) {
				DataRecord record = (DataRecord) args[0];
				if (record != null) {
					dialog = MainMIDlet.findWidget("bmap");
					if (dialog != null) {
						dialog.close();
					}

					sendTradeRequest(record.getInt("mapid"),
							new Integer(record.getInt("x")),
							new Integer(record.getInt("y")));
				}

				handled = true;
			} else if ("cats".equals(obj)) {
				String first = (String) args[0];
				String second = (String) args[1];
				RankDialog.instance.show(first, second);
				handled = true;
			} else if ("playup".equals(obj)) {
				// The direction codes as mapped here are 1 up, 2 down, 8 right and 4 left, all
				// sent with control 10.
				MapScene.current.sendControl(1,
						(byte) 10, 1);
				handled = true;
			} else if ("playdown".equals(obj)) {
				MapScene.current.sendControl(1,
						(byte) 10, 2);
				handled = true;
			} else if ("playright".equals(obj)) {
				MapScene.current.sendControl(1,
						(byte) 10, 8);
				handled = true;
			} else if ("playleft".equals(obj)) {
				MapScene.current.sendControl(1,
						(byte) 10, 4);
				handled = true;
			} else if ("playlose".equals(obj)) {
				MapScene.current.sendControl(1,
						(byte) 11, 1);
				handled = true;
			} else if ("showsme".equals(obj) && dlistRows == null) {
				// The rows come from the server first ((16,54), a free code of group 16).
				sender.newMessage((byte) 16, (byte) 54).send();
				handled = true;
			} else if ("showsme".equals(obj)) {
				dialog = MainMIDlet.openScreen("dljl",
						new DataRecord());
				gm col2 = (gm) dialog.findChild("desc1");
				if (col2 != null) {
					// pageIndex is zero-based, so the message shows it plus one.
					col2.setText("登陆成功!当前为第" + (pageIndex + 1) + "天!");
				}

				fs tab1 = (fs) dialog.findChild("dlist");
				tab1.clear();

				go item;
				item = null;

				// Each row of dlistRows supplies the left and right text. The row whose index
				// equals pageIndex is remembered so it can be selected and scrolled into view; if
				// pageIndex is out of range, no row is selected.
				for (int row = 0; row < dlistRows.length; ++row) {
					DataRecord params = new DataRecord();
					params.put("index", row);
					params.put("left", dlistRows[row][0]);
					params.put("right", dlistRows[row][1]);
					if (row == pageIndex) {
						item = tab1.addItem(params);
					} else {
						tab1.addItem(params);
					}
				}

				if (item != null) {
					item.select();
					item.select();
				}

				handled = true;
			}
		}

		return handled;
	}

	/**
	 * Loads the "mapv.bprp" counter once and falls back to a new empty one when the resource is
	 * absent. Missing keys read as 0, so a map never seen before has version 0.
	 */
	public final int getBoardProp(String key) {
		if (boardProps == null) {
			boardProps = (Counter) ResourceManager.INSTANCE
					.getRequiredResource("mapv.bprp");
		}

		if (boardProps == null) {
			boardProps = Counter.create("mapv.bprp");
		}

		return boardProps.getInt(key, 0);
	}

	/**
	 * Handles map and scene commands, and returns whether the packet status is 3: whether a case
	 * took it.
	 */
	protected boolean handlePacket(final Packet packet) throws java.io.IOException {
		// A packet of the switch is taken (status 3); any other goes on along the chain.
		packet.status = 3;
		switch (packet.getCommand()) {
		default:
			packet.status = 0;
			break;
		case 759:
			MapScene.current.setMode(packet.readInt());
			break;
		// A role's game information (2,11), the reply to sendStatusRequest: shown as its role info.
		case 523:
			InfoViewer.instance.onSend(packet);
			break;
		// Prepares the next scene by name and slows the worker interval to 1000 unless fast mode
		// is on; packet 762 sets it back to 50.
		case 760:
			final String mapName = packet.readString();
			MapScene.pending = new MapScene();
			MapScene.prepare(mapName);
			if (!MainMIDlet.isFastMode())
				WorkerThread.setInterval(1000);
			break;
		case 761:
			final int x = packet.readCoordinate();
			final int y = packet.readCoordinate();
			GameState.player.getSprite().setPosition(x, y);
			// Schedules this object on the increment worker with the fixed value 4369.
			WorkerThread.incWorker.schedule(this, 4369);
			break;
		// Activates the prepared scene, but only when the current scene already has a camera.
		case 762: {
			if (MapScene.current.getCamera() == null)
				break;
			final byte mode = packet.readByte();
			// Mode 0 sets the player state to 0, and any other mode sets it to 3.
			GameState.player.setState((mode == 0) ? 0
					: 3);
			SceneManager.attach(DialogManager.getMainScreen().getOwner())
					.changeScene(DialogManager.getMainScreen());
			final MapScene risk = MapScene.current;
			risk.add(GameState.player);
			risk.getCamera().follow(GameState.player.getSprite());
			risk.init();
			final gb page = getRiskPage();
			MainMIDlet.showScreen(page);
			final fg button = (fg) page
					.findChild("rik");
			button.attach(1, risk);
			((fg) contentScreen).attach(0, risk.smallMap);
			DialogManager.getInstance().closeAll();
			// The visible map area is sized from the "rik" button that the scene was just attached
			// to.
			MapScene.viewWidth = button.getWidth();
			MapScene.viewHeight = button.getHeight();
			risk.getCamera().setSize(MapScene.viewWidth,
					MapScene.viewHeight);
			risk.getCamera().setActive(true);
			risk.getCamera().update();
			ResourceManager.INSTANCE.evictExpired();
			MapScene.pending = null;
			// Caching, turned on while packet 767 built the scene, is switched off now that
			// loading is done.
			ResourceManager.cacheEnabled = false;
			// When route entries remain, the "fnwy" screen is reopened, but only if the earlier
			// route panel was showing.
			if (FindWaysController.processNextEntry()) {
				if (FindWaysController.activePanel != null
						&& FindWaysController.activePanel.isShown()) {
					FindWaysController.activePanel.close();
					if (MainMIDlet.isScreenSupported())
						FindWaysController.activeScreen = MainMIDlet
								.openPopup("fnwy", null);
					else
						FindWaysController.activeScreen = MainMIDlet.openScreen(
								"fnwy", null);
				}
			}
			if (FindWaysController.instance.animation != null)
				FindWaysController.instance.animation
						.setModel(GameState.player.getFollower() == null ? null : GameState.player
								.getFollower().getAnimationModel());
			MapScene.current.refresh();
			// busy makes sure tasks are reloaded only once, on the first scene activation.
			if (MainMIDlet.shouldShowTasks() && !this.busy) {
				this.busy = true;
				this.reloadItems();
			}
			WorkerThread.setInterval(50);
			break;
		}
		case 763: {
			// Without a camera, the map is requested again by id, and the NPC data in this packet
			// is skipped.
			if (MapScene.current.getCamera() == null) {
				FindWaysController.sender.begin((byte) 3, (byte) 8)
						.writeString(MapScene.current.getMapId()).send();
				break;
			}
			final byte npcCount = packet.readByte();
			for (int k = 0; k < npcCount; ++k) {
				// Each actor reads its own data from the shared stream, so every actor is consumed
				// even when it is not added to the scene.
				final MapActor component = new MapActor(
						packet.payload.stream, "npc");
				component.read(packet.payload.stream);
				if (MapScene.current.getCamera() != null)
					MapScene.current.add(component);
			}
			break;
		}
		case 764:
			GameState.player.setState(packet.readInt());
			break;
		// Tears down the old scene, screens, cache and role list before building the new scene.
		// The reads must stay in this order: scene data first, then the start x and y.
		case 767:
			if (MapScene.current != null) {
				MapScene.current.dispose();
				MapScene.current = null;
			}
			MainMIDlet.clearScreens();

			ResourceManager.INSTANCE.clearCache();
			if (this.entries != null) {
				this.entries.removeAllElements();
			}

			System.gc();
			Thread.yield();

			ResourceManager.cacheEnabled = true;
			final MapScene scene = new MapScene(packet.payload.stream);
			// A route goes on only onto the map it passes next: another map never walks to its place.
			if (pendingItems != null && pendingItems.indexOf(scene.getMapId()) != 0) {
				resetPanels();
			}
			final int startX = packet.readCoordinate();
			final int startY = packet.readCoordinate();
			GameState.player.reset();
			GameState.player.getSprite().getTarget().setPosition(startX, startY);

			MapScene.current = scene;
			GameState.refreshPlayer();
			break;
		// Each group carries an id, a flight name, a path of points, and members given as id, kind
		// and facing. Group 0 is the player's own group and is always treated as visible. Members
		// of hidden groups are still read, which keeps the stream aligned for the next group.
		case 771: {
			try {
				Vector list = new Vector();
				byte groupCount = packet.readByte();
				Hashtable roles = new Hashtable();
				int ownGroupId = -1;
				Hashtable cliRoles = new Hashtable();
				for (int group = 0; group < groupCount; ++group) {
					int groupId = packet.readInt();
					String flyName = packet.readString();
					byte pathLength = packet.readByte();
					int[][] path = new int[pathLength][2];
					boolean visible = false;
					int[] bounds;
					if (MapScene.current.getCamera() != null) {
						bounds = MapScene.current.getCamera().getBounds();
					} else {
						bounds = null;
					}
					// a group is placed once one of its path points lies in the view
					for (int step = 0; step < pathLength; ++step) {
						path[step][0] = packet.readCoordinate();
						path[step][1] = packet.readCoordinate();
						if (!visible && bounds != null
								&& Geometry.inRect(path[step][0], path[step][1],
										bounds[0], bounds[1], bounds[2], bounds[3])) {
							visible = true;
						}
					}
					MapActor leader = null;
					byte memberCount = packet.readByte();
					// loading stays true while the player's own group is being placed and is
					// cleared after it.
					if (group == 0) {
						GameState.player.loading = true;
						visible = true;
						ownGroupId = groupId;
					}
					for (int member = 0; member < memberCount; ++member) {
						int roleId = packet.readInt();
						int roleKind = packet.readInt();
						short facing = packet.readShort();
						if (visible) {
							final GameState role = MapScene.current.obtainRole(roleId,
									roleKind, ownGroupId == groupId);
							role.setFacing(facing);
							if (ownGroupId == groupId) {
								cliRoles.put(new Integer(roleId), role);
							}

							roles.put(new Integer(roleId), role);
							// A role without a grid cell is put on the first point of its group's
							// path.
							if (role.getSprite().getCol() == -1
									|| role.getSprite().getRow() == -1) {
								role
										.getSprite().setPosition(path[0][0],
												path[0][1]);
							}

							role.setFacing(facing);

							// Member 0 leads the group and is stopped in place, and every later
							// member is linked behind the leader's node.
							if (member == 0) {
								role.getSprite().halt();
								MapScene.current.add(role);
								if (GameState.player == role) {
									GameState.player.loading = false;
									leader = role;
								} else {
									leader = role;
								}
							} else {
								final Piece piece = leader.getSprite().getNode();
								MapScene.current.link(piece,
										role.getSprite());
								MapScene.current.add(role);
							}

							if (role.getFollower() != null) {
								MapScene.current.link(role.getSprite(),
										role.getFollower().getSprite());
							}

							final String currentFly = role.getString("flyf");
							final AnimationModel model = role.getAnimationModel();
							// Flight is reloaded only when the name changed and an animation model
							// exists.
							if (!flyName.equals(currentFly)
									&& model != null) {
								role.put("flyf", flyName);
								role.reloadFlight();
							}

							final String treasure = role.getString("fbxx");
							// A value starting with "fabao_" reloads the treasure when it differs
							// from treasureId. Otherwise, an empty value with a treasure still set
							// reloads the treasure, and a differing auraId reloads the aura when a
							// model exists.
							if (!treasure.startsWith("fabao_")) {
								if ("".equals(treasure)
										&& !"".equals(role.treasureId)) {
									role.reloadTreasure();
								}

								if (!role.auraId.equals(treasure)
										&& model != null) {
									role.reloadAura();
								}
							} else if (!role.treasureId.equals(treasure)) {
								role.reloadTreasure();
							}

							// The player is left out of the list that "inac" shows.
							if (role.getId() != GameState.player.getId()) {
								list.addElement(role);
							}
						}
					}
					// Only leaders other than the player are given the path as waypoints.
					if (leader != null && leader != GameState.player) {
						for (int step = 0; step < path.length; ++step) {
							leader.getSprite().addWaypoint(path[step][0],
									path[step][1]);
						}
					}
					if (group == 0) {
						GameState.player.loading = false;
					}
				}
				// Extra roles carry only profile fields and no sprite, and they are added to the
				// list alone.
				byte extraCount = packet.readByte();
				for (int extra = 0; extra < extraCount; ++extra) {
					GameState extraRole = new GameState();
					extraRole.setInt("id", packet.readInt());
					extraRole.put("name", packet.readString());
					extraRole.setInt("grade", packet.readShort());
					extraRole.put("job", packet.readString());
					extraRole.put("sex", packet.readString());
					extraRole.put("stanm", packet.readString());
					list.addElement(extraRole);
				}
				MapScene.current.updateRoles(cliRoles, true);
				MapScene.current.updateRoles(roles, false);
				// The list is replaced only when the whole packet parsed; if it fails, the error
				// is logged and the previous entries stay.
				this.entries = list;
			} catch (Exception ev) {
				Log.error("riskFrame 3*3", ev);
			}
			break;
		}

		// Builds the route queue as s strings followed by the target {x, y}. For example, s = 2
		// gives [str, str, {x, y}], of size 3, which processNextEntry then consumes.
		case 772: {
			GameState.player.getSprite().clearPath();
			resetPanels();
			FindWaysController.pendingItems = new Vector();
			final short s = packet.readShort();
			for (int k = 0; k < s; ++k) {
				FindWaysController.pendingItems.addElement(packet
						.readString());
			}
			final int targetX = packet.readCoordinate();
			final int targetY = packet.readCoordinate();
			final int[] groupItem = { targetX, targetY };
			FindWaysController.pendingItems.addElement(groupItem);
			if (FindWaysController.processNextEntry()) {
				if (MainMIDlet.isScreenSupported()) {
					FindWaysController.activeScreen = MainMIDlet.openScreen(
							"fnwy", null);
				} else {
					FindWaysController.activeScreen = MainMIDlet
							.openPopup("fnwy", null);
				}
			}
			break;
		}
		case 774: {
			final String erMsg = packet.readString();
			MainMIDlet.showAlertNow(erMsg, new String[] { "返回" },
					new String[] { "close" });
			break;
		}
		case 775: {
			final go panelM;
			final fs pl;
			final int groupIdx775 = packet.readInt();
			final short s775 = packet.readShort();
			// The NPC list opens only when there is at least one entry. Wide screens also get a
			// title, column headers, and coordinates in the right column.
			if (s775 > 0) {
				MainMIDlet.detectScreen();
				if (MainMIDlet.isWideScreen()) {
					panelM = MainMIDlet.openScreen("ptst", null);
					final fg t776 = (fg) panelM
							.findChild("title");
					t776.setText("npc列表");
					final fr ta = (fr) panelM
							.findChild("ltme");
					ta.setText("npc名称");
					final fr tb = (fr) panelM
							.findChild("rtme");
					tb.setText("坐标");
				} else {
					panelM = MainMIDlet.openScreen("splt", null);
				}
				pl = (fs) panelM.findChild("ptlt");
			} else {
				panelM = null;
				pl = null;
			}
			for (int idx775 = 0; idx775 < s775; ++idx775) {
				final String februIdx = packet.readString();
				final int februIdx2 = packet.readCoordinate();
				final int marchIdx = packet.readCoordinate();
				if (panelM != null) {
					final DataRecord piParams1 = new DataRecord();
					piParams1.put("left", februIdx);
					MainMIDlet.detectScreen();
					if (MainMIDlet.isWideScreen()) {
						piParams1.put("right", "(" + februIdx2 + ","
								+ marchIdx + ")");
					}
					final fg btn1 = (fg) pl
							.addItem(piParams1);
					// The row action carries the group and coordinates, for example
					// "senf(5,12,30)" for group 5 at (12, 30).
					btn1.setAction("senf(" + groupIdx775 + "," + februIdx2 + ","
							+ marchIdx + ")");
				}
			}
			if (panelM != null) {
				MainMIDlet.showScreen(panelM);
			}
			break;
		}
		// Copies the whole payload into buf, rewinds the stream, and parses a Board from the same
		// bytes. The raw bytes are then saved under the board name.
		case 776: {
			try {
				final DataInputStream stream = packet.payload.stream;
				final byte[] buf = new byte[packet.payload.length()];
				try {
					stream.readFully(buf);
					stream.reset();
					final Board board = (Board) ResourceManager.INSTANCE
							.createModel(stream);
					MapScene.current.setBoard(board);
					if (ResourceManager.initialized) {
						final boolean save = ResourceManager.INSTANCE.saveRoot(
								board.getName(), buf);
						if (save) {
							final String mapId = MapScene.current.getMapId();
							final int n = board.version;
							// remember the stored version of this map's board
							if (this.getBoardProp(mapId) != n) {
								this.boardProps.setInt(mapId, n);
								ResourceManager.INSTANCE.saveRoot("mapv.bprp",
										this.boardProps.toBytes());
							}
						} else {
							Log.debug("保存地图数据失败");
						}
					}
				} catch (Exception loadError) {
					Log.debug("3-8失败", loadError);
				} finally {
					if (stream != null) {
						stream.close();
					}

				}
			} catch (Exception lr) {
				Log.debug("RiskFram create board", lr);
			}
		}
		}
		return packet.status == 3;
	}

	/**
	 * Only "oprt" is handled; it shows the "opmn" menu.
	 */
	protected boolean handleOpenMenu(final Object obj, final Object[] args) {
		boolean handled = false;
		if ("oprt".equals(obj)) {
			MainMIDlet.showScreen(MainMIDlet.findSubScreen(this.getRiskPage(), "opmn"));
			handled = true;
		}
		return handled;
	}

  /*
   * Turns incoming guild packets into screen updates. Each command in handleCommand reads its fields
   * off the Packet in a fixed order, builds Record rows or DataMap entries, and pushes them into
   * widgets that MainMIDlet finds or loads by screen id. Paging and the trailing "more" row go
   * through MainFrame.instance. State carries over between packets: selectedItem is the row that
   * later replies rename or pass to decreaseCount, and the trade and escort counters, kept between 0
   * and 6, move only when their pending flag is set. Layout differs between large screens, small
   * screens and the rest.
   */

    // Handles guild messages; returns false when the command is not one of them.
    protected boolean handleCommand(Packet packet) throws java.io.IOException {
        go panel;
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

                fs memberList = (fs)panel.findChild("cylt");
                short currentPage = packet.readShort();
                short pageCount = packet.readShort();
                // The page fields come before the row count in the packet, so they must be read
                // first.
                MainFrame.instance.applyPage(memberList, currentPage, pageCount, panel.findChild("page"));
                short count = packet.readShort();
                int i;
                for(i = 0; i < count; ++i) {
                    DataRecord row = new DataRecord();
                    row.putInt("id", packet.readInt());
                    row.put("left", packet.readString());
                    row.put("mid", packet.readShort());
                    // Both names are read whether or not they are shown, which keeps the packet
                    // position right for the next row.
                    String post = TextUtil.lookupName(packet.readString());
                    String hall = TextUtil.lookupName(packet.readString());
                    // Large screens show post and hall in separate columns. Other screens join
                    // hall and post into one "right" column.
                    if(MainMIDlet.isLargeScreen()) {
                        row.put("right", post);
                        row.put("four", hall);
                    }
                    else {
                        StringBuffer buffer = new StringBuffer();
                        // A hall of "无" is dropped, so hall "无" with post P shows only P.
                        if("无".equals(hall)) {
                            hall = "";
                        }

                        row.put("right", buffer.append(hall).append(post).toString());
                    }

                    memberList.addItem(row);
                }

                // These two bytes follow the last member row. A count that does not match the rows
                // actually sent would shift them.
                tradeTaskCount = packet.readByte();
                escortCount = packet.readByte();
                MainFrame.instance.updateMoreItem(memberList);
                MainMIDlet.detectScreen();
                // The counters are stored on every screen, but the labels are only written on
                // large or small screens and only when rows went into "wptk".
                if(MainMIDlet.isLargeScreen() || MainMIDlet.isSmallScreen()) {
                    if("wptk".equals(panel.id)) {
                        String tradeText = new StringBuffer().append("委派跑商任务").append(tradeTaskCount).toString();
                        String separator = "/";
                        // Large screens use "、" as the separator, so a count of 3 reads
                        // "委派跑商任务3、6". Small screens read "委派跑商任务3/6".
                        if(MainMIDlet.isLargeScreen()) {
                            separator = "、";
                        }

                        ((fg)panel.findChild("paos")).setText(new StringBuffer().append(tradeText).append(separator).append("6").toString());
                        StringBuffer escortText = new StringBuffer();
                        escortText.append("委派护送任务").append(escortCount);
                        String escortSeparator = "/";
                        if(MainMIDlet.isLargeScreen()) {
                            escortSeparator = "、";
                        }

                        ((fg)panel.findChild("hus")).setText(escortText.append(escortSeparator).append("6").toString());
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

                this.selectedItem.put("right", new StringBuffer().append(hall).append(TextUtil.lookupName(post)).toString());
                break;
            }
            // Builds a member card in "qpif" as text joined by "<br/>", then shows it.
            // Contribution appears as bpgxz/tbpgxz.
            case 3081: {
                go dialog = MainMIDlet.loadWidget("qpif", null);
                // The title is set only on screens that are not large.
                if(!MainMIDlet.isLargeScreen()) {
                    ((gl)dialog.findChild("title")).setText("成员信息");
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
                buffer.append(new StringBuffer().append("名称:").append(member.getName()).toString()).append("<br/>").append(new StringBuffer().append("ID:").append(member.getIdText()).toString()).append("<br/>").append(new StringBuffer().append("性别:").append(TextUtil.sexName(member.getString("sex"))).toString()).append("<br/>").append(new StringBuffer().append("门派:").append(TextUtil.jobName(member.getString("job"))).toString()).append("<br/>").append(new StringBuffer().append("帮贡:").append(member.getValueText("bpgxz")).append("/").append(member.getValueText("tbpgxz")).toString()).append("<br/>");
                buffer.append(new StringBuffer().append("入帮:").append(member.getString("time")).toString()).append("<br/>");
                buffer.append(new StringBuffer().append("职位:").append(TextUtil.lookupName(member.getString("zhiwei"))).toString()).append("<br/>");
                buffer.append(new StringBuffer().append("所属:").append(TextUtil.lookupName(member.getString("tang"))).toString());
                ((gm)dialog.findChild("box")).setText(buffer.toString());
                MainMIDlet.showScreen(dialog);
                break;
            }
            // Guild list page in "sqga": reads paging first, then rows of id, name, grade, boss
            // and num, and appends them to "bplt".
            case 3083: {
                go screen = MainMIDlet.findWidget("sqga");
                if(screen == null) {
                    screen = MainMIDlet.loadWidget("sqga", null);
                }

                fs guildList = (fs)screen.findChild("bplt");
                short currentPage = packet.readShort();
                short pageCount = packet.readShort();
                // Appends to the rows already there. Command 3089 is the variant that clears the
                // list first.
                MainFrame.instance.applyPage(guildList, currentPage, pageCount, screen.findChild("page"));
                short count = packet.readShort();
                int i;
                for(i = 0; i < count; ++i) {
                    DataRecord row = new DataRecord();
                    row.putInt("id", packet.readInt());
                    row.putString("name", packet.readString());
                    row.putInt("grade", packet.readShort());
                    row.putString("boss", packet.readString());
                    row.putInt("num", packet.readShort());
                    row.put("left", row.getName());
                    row.put("mid", row.getGradeText());
                    row.put("right", row.getValueText("num"));
                    guildList.addItem(row);
                }

                MainFrame.instance.updateMoreItem(guildList);
                break;
            }
            // Does nothing when the "gang" panel is not open.
            case 3085: {
                panel = MainMIDlet.findWidget("gang");
                if(panel != null) {
                    DataRecord loader = new DataRecord();
                    // Reads from the raw payload bytes instead of the packet cursor, and fills the
                    // panel through applyTo.
                    loader.load(packet.payload.data, "gang");
                    loader.bindTo(panel, true);
                    MainMIDlet.detectScreen();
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
                    fs applicantList = (fs)panel.findChild("sqlt");
                    short currentPage = packet.readShort();
                    short pageCount = packet.readShort();
                    MainFrame.instance.applyPage(applicantList, currentPage, pageCount, panel.findChild("page"));
                    short count = packet.readShort();
                    int i;
                    for(i = 0; i < count; ++i) {
                        DataRecord row = new DataRecord();
                        // Field order must match the packet: sqid, id, name, grade, sqname.
                        row.putInt("sqid", packet.readInt());
                        row.putInt("id", packet.readInt());
                        row.putString("name", packet.readString());
                        row.putInt("grade", packet.readShort());
                        row.putString("sqname", packet.readString());
                        row.put("left", row.getName());
                        row.put("mid", row.getGradeText());
                        row.put("right", row.getString("sqname"));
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
                    ((fs)panel.findChild("sqlt")).clear();
                }

                break;
            }
            // Full refresh of "bplt": the list is cleared and loaded again, with no paging update.
            case 3089: {
                go screen = MainMIDlet.findWidget("sqga");
                if(screen == null) {
                    screen = MainMIDlet.loadWidget("sqga", null);
                }

                fs guildList = (fs)screen.findChild("bplt");
                guildList.clear();
                // The two page shorts are read and discarded so the count is read from the right
                // position.
                packet.readShort();
                packet.readShort();
                short count = packet.readShort();
                int i;
                for(i = 0; i < count; ++i) {
                    DataRecord row = new DataRecord();
                    row.putInt("id", packet.readInt());
                    row.putString("name", packet.readString());
                    row.putInt("grade", packet.readShort());
                    row.putString("boss", packet.readString());
                    row.putInt("num", packet.readShort());
                    // Large screens add the id as a column and move grade to a fourth column.
                    if(MainMIDlet.isLargeScreen()) {
                        row.put("left", row.getName());
                        row.put("mid", row.getIdText());
                        row.put("right", row.getValueText("num"));
                        row.put("four", row.getGradeText());
                    }
                    else {
                        row.put("left", row.getName());
                        row.put("mid", row.getGradeText());
                        row.put("right", row.getValueText("num"));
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
                go screen = MainMIDlet.findWidget("wpfn");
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
                    fs list = null;
                    if("ps".equals(kinds[kindIndex])) {
                        list = ((fs)screen.findChild("pslt"));
                    }
                    else if("hs".equals(kinds[kindIndex])) {
                        list = ((fs)screen.findChild("hslt"));
                    }

                    list.clear();
                    // The count is a signed Java byte, so a value above 127 reads as negative and
                    // the loop adds no rows.
                    byte count = packet.readByte();
                    int i;
                    for(i = 0; i < count; ++i) {
                        DataRecord row = new DataRecord();
                        row.putInt("id", packet.readInt());
                        row.putString("name", packet.readString());
                        row.putString("zhiwei", packet.readString());
                        row.putString("tang", packet.readString());
                        row.putInt("count", packet.readShort());
                        row.putInt("grade", packet.readShort());
                        row.put("left", row.getName());
                        String hall = TextUtil.lookupName(row.getString("tang"));
                        String empty = "";
                        // Like the member list, a hall of "无" is dropped before it is joined with
                        // the post.
                        if("无".equals(hall)) {
                            hall = empty;
                        }

                        row.put("mid", new StringBuffer().append(hall).append(TextUtil.lookupName(row.getString("zhiwei"))).toString());
                        row.put("right", row.getString("count"));
                        list.addItem(row);
                    }
                }

                break;
            }
            // Adds one to each counter whose pending flag is set. A counter already at 6 stays at
            // 6, but its label is still rewritten.
            case 3091: {
                if(this.tradeSelected) {
                    this.tradeSelected = false;
                    if(this.tradeTaskCount < 6) {
                        ++this.tradeTaskCount;
                    }

                    MainMIDlet.detectScreen();
                    panel = null;
                    // Small screens write the label on DialogManager's top panel, and large
                    // screens on "wptk". Other screens write no label.
                    if(MainMIDlet.isSmallScreen()) {
                        panel = DialogManager.getCurrent();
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

                        ((fg)panel.findChild("paos")).setText(text.append(separator).append("6").toString());
                    }
                }

                // Same steps as the trade branch, but writes the escort counter to the "hus"
                // label.
                if(this.escortSelected) {
                    this.escortSelected = false;
                    if(this.escortCount < 6) {
                        ++this.escortCount;
                    }

                    MainMIDlet.detectScreen();
                    go escortPanel = null;
                    if(MainMIDlet.isSmallScreen()) {
                        escortPanel = DialogManager.getCurrent();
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

                        ((fg)escortPanel.findChild("hus")).setText(text.append(separator).append("6").toString());
                    }
                }

                break;
            }
            // Removes one from each counter whose pending flag is set. A counter already at 0
            // stays at 0.
            case 3092: {
                boolean listUpdated = false;
                panel = MainMIDlet.findWidget("wpfn");
                if(this.tradeSelected) {
                    this.tradeSelected = false;
                    if(this.tradeTaskCount > 0) {
                        --this.tradeTaskCount;
                    }

                    // Trade rows live in "pslt" of "wpfn".
                    listUpdated = MainFrame.instance.decreaseCount(panel.findChild("pslt"), this.selectedItem, "", new Integer(0));
                }

                if(this.escortSelected) {
                    this.escortSelected = false;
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
                go screen = MainMIDlet.findWidget("bpjs");
                MainMIDlet.detectScreen();
                // Small screens take this branch even when "bpjs" is not open.
                if(MainMIDlet.isSmallScreen()) {
                    MainMIDlet.refreshScreen();
                }
                else if(screen != null) {
                    if(MainMIDlet.isLargeScreen()) {
                        screen.close();
                    }
                    else {
                        DialogManager.post(new BackCommand("!back"));
                    }
                }

                break;
            }
            // Loads rows of tag, xhzj, xhwz and grade into the "list_buf" EntryList held in the
            // screen's data, then stores the current tag and its values.
            case 3102: {
                DataRecord data;
                go screen = MainMIDlet.findWidget("bpjs");
                // A new screen gets an empty "list_buf". Small screens open it, others load it
                // without opening.
                if(screen == null) {
                    data = new DataRecord();
                    data.put("list_buf", new EntryList());
                    MainMIDlet.detectScreen();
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
                    DataRecord entry = new DataRecord();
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
                    ((gl)screen.findChild("name").findChild("text")).setText(name);
                }

                // Copy the costs of the entry matching the current tag.
                if(!"无".equals(name)) {
                    // Stops at the first match. With no match, or with name "无", xhzj and xhwz
                    // keep whatever the data already held.
                    for(ListNode node = entries.first(); node != null; node = node.next()) {
                        DataRecord entry = ((DataRecord)node);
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
                go screen = MainMIDlet.findWidget("bjbm");
                if(screen == null) {
                    screen = MainMIDlet.openScreen("bjbm", new DataRecord());
                }

                DataRecord data = screen.getData();
                data.put("bpzj", packet.readInt());
                // Reset on every 3105 together with boxCount.
                data.put("bmfi", 0);
                break;
            }
            // Closes "bjbm" if it is open. Otherwise nothing happens.
            case 3106: {
                go screen = MainMIDlet.findWidget("bjbm");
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

  /*
   * Drives the friend and blacklist window ("frdy"), builds the "risk" main screen once, and turns
   * team packets into list rows. handleCommand3 matches string commands from the UI and sends
   * requests on the shared channel: group 16 with subtype 8 for a friend-list page, 10 for a
   * blacklist page, 9 and 11 for removals, and 3 and 4 for team actions. A list click stores the
   * chosen record in selectedItem, and later commands act on that record. A "jump" command stores
   * the list type in jumpTarget, and the following "onac" reads it back. getRiskPage keeps its result in a
   * static cache, so the widget lookups into instance fields run only on the first call.
   */

	/**
	 * Returns true for every recognised command and false when the frdy widget is not open or the
	 * command is unknown. Several branches depend on selectedItem having been set by an earlier
	 * "sthylt" or "sthmdlt" click.
	 */
	protected boolean handleCommand3(Object cmdType, Object[] cmdParams) {
		boolean commandHandled = true; // 默认认为可以处理大部分命令

		// 获取frdy布局组件
		go frdyLayout = MainMIDlet.findWidget("frdy");
		// Without an open frdy window no command is handled, including paging and team commands
		// that never touch the layout.
		if (frdyLayout == null) {
			return false;
		}

		// 获取布局参数
		DataRecord layoutFlags = frdyLayout.getData();

		// 处理切换选项卡命令
		if ("chag".equals(cmdType)) {
			((gi)((gf)frdyLayout.findChild("iner")).getContent().getFocused()).toggle();
		} else
		if ("sthyou".equals(cmdType)) { // 查看好友
			// Switching tabs drops the selection, so later commands cannot act on a record from
			// the other list.
			selectedItem = null;
			MainFrame.instance.refreshList((fs)frdyLayout.findChild("hylt"));
			sender.newMessage((byte)16, (byte)8)
	              .writeInt(MainFrame.instance.currentPage).send();
		} else if ("sthmd".equals(cmdType)) { // 查看黑名单
			selectedItem = null;
			MainFrame.instance.refreshList((fs)frdyLayout.findChild("helt"));
			sender.newMessage((byte)16, (byte)10)
              .writeInt(MainFrame.instance.currentPage).send();
		} else if ("schat".equals(cmdType)) {
			// On large screens the friend window closes before chat opens; on other screens a back
			// command is pushed instead. In both cases selectedItem must already hold a record.
			if (MainMIDlet.isLargeScreen()) {
				frdyLayout.close();
			} else {
				DialogManager.post(new BackCommand("!back"));
			}
			ChatTaskBase.instance.openPrivateChat(selectedItem.getName());
		} else if ("smail".equals(cmdType)) {
			if (MainMIDlet.isLargeScreen()) {
				frdyLayout.close();
				go mseRoot = MainMIDlet.findWidget("msed");
				if (mseRoot != null) {
					mseRoot.getData().put("snam", selectedItem.getName()); 
				}
			} else {
				DialogManager.post(new BackCommand("!back"));
				DialogManager.getCurrent().getData().put("snam", selectedItem.getName());
			}
		} else if ("sthylt".equals(cmdType)) { // 好友列表元素选中

			// In chat and mail modes these two items are always switched off before the per-item
			// flags are applied.
			String[] hiddenItems = {"item9","item6"};
			// 判断是否有分页栏
			boolean manyPages = MainFrame.instance.hasManyPages();
			boolean hasNext = MainFrame.instance.hasNextPage();
			boolean hasPrev = MainFrame.instance.hasPrevPage();

			// 判断是否已经最后一项
			if (MainFrame.instance.isCurrentPanel((DataRecord)cmdParams[0])) {
				// 重新刷新列表
				sender.newMessage((byte)16, (byte)8)
	              .writeInt(MainFrame.instance.nextPage()).send();
				selectedItem = null;
			} else {							
				// Any record other than the trailing "more" row becomes the selection that the
				// menu commands act on.
				selectedItem = (DataRecord)cmdParams[0];

				// 非小屏幕时弹出菜单
				MainMIDlet.detectScreen();
				if (!MainMIDlet.isSmallScreen()) {
					go popup;
					// Large screens use a go popup that also gets the record as its
					// data; medium screens use a plain popup. Small screens get no popup, so the
					// flags below go to the frdy layout itself.
					if (MainMIDlet.isLargeScreen()) {
						popup = MainMIDlet.findSubScreen((go) frdyLayout, "hymu");
						frdyLayout = popup;
						frdyLayout.setData(selectedItem);
						MainMIDlet.showScreen(popup);
					} else {
						popup = MainMIDlet.findSubScreen((go) frdyLayout, "hymu");
						frdyLayout = popup;
						MainMIDlet.showScreen(popup);
					}
				}

				// 设置弹出框是否显示
				String [] onItems = null;
				String [] offItems = null;				
				// Each paging item appears in exactly one array, with null in the other slot. For
				// example, in chat mode with manyPages true, hasNext false and hasPrev true,
				// onItems is {item3, null, item5, item7} and offItems holds item4 plus nulls for
				// item3 and item5.
				if (layoutFlags.getString("tag").equals(chatTag)) {
					onItems = new String[] {manyPages ? "item3" : null,
							hasNext ? "item4" : null,
							hasPrev ? "item5" : null,
							"item7"};
					offItems = new String[]{"item1","item0" ,
							"item2",
							manyPages ? null : "item3",
							hasNext ? null : "item4",
							hasPrev ? null : "item5",
							"item8","item10","item11","item12"};
					MainFrame.instance.setSwitchOnAlt(frdyLayout, null, hiddenItems);
				} else if (layoutFlags.getString("tag").equals(mailTag)) {
					onItems = new String[] {manyPages ? "item3" : null,
							hasNext ? "item4" : null,
							hasPrev ? "item5" : null,
							"item8"};
					offItems = new String[]{"item1","item0" ,
							"item2",
							manyPages ? null : "item3",
							hasNext ? null : "item4",
							hasPrev ? null : "item5",
							"item6",
							"item7",
							"item10","item11","item12"};
					MainFrame.instance.setSwitchOnAlt(frdyLayout, null, hiddenItems);
				} else {
					onItems = new String[] {"item1","item0" ,
							"item2",
							manyPages ? "item3" : null,
							hasNext ? "item4" : null,
							hasPrev ? "item5" : null,
							"item6","item9","item10","item11","item12"};
					offItems = new String[] {manyPages ? null : "item3",
							hasNext ? null : "item4",
							hasPrev ? null : "item5",
							"item7",
							"item8"};
				}
				// The same arrays go to both calls, so the checked state and the visible state of
				// every named item stay in step.
				MainFrame.instance.setCheckedFlags(frdyLayout, onItems, offItems);
				MainFrame.instance.setSwitchOnAlt(frdyLayout, onItems, offItems);
			}
		} else if ("sthmdlt".equals(cmdType)) { // 黑名单元素选中
			// In chat or mail mode a blacklist click only hides hmu0 and hmu9; no record is
			// selected and no page is requested.
			String currentTag = layoutFlags.getString("tag");
			if (chatTag.equals(currentTag) || mailTag.equals(currentTag)) {
				MainFrame.instance.setSwitchOnAlt(frdyLayout, null, new String[]{"hmu0","hmu9"});
			} else {
				// 判断是否有分页栏
				boolean manyPages = MainFrame.instance.hasManyPages();
				boolean hasNext = MainFrame.instance.hasNextPage();
				boolean hasPrev = MainFrame.instance.hasPrevPage();

				// 判断是否已经最后一项
				if (MainFrame.instance.isCurrentPanel((DataRecord)cmdParams[0])) {
					// 重新刷新列表
					sender.newMessage((byte)16, (byte)10)
			              .writeInt(MainFrame.instance.nextPage()).send();
					selectedItem = null;
				} else {
					selectedItem = (DataRecord)cmdParams[0];															
					String [] onItems = new String[] {"hmu0","hmu1" ,
							"hmu2",
							manyPages ? "hmu3" : null,
							hasNext ? "hmu4" : null,
							hasPrev ? "hmu5" : null,
							"hmu9"};
					String [] offItems = new String[]{manyPages ? null : "hmu3",
							hasNext ? null : "hmu4",
							hasPrev ? null : "hmu5"};

					// 非小屏幕时弹出菜单
					MainMIDlet.detectScreen();
					// Unlike the friend list, a popup opens only on medium screens; large and
					// small screens apply the flags to the frdy layout.
					if (!MainMIDlet.isSmallScreen() && !MainMIDlet.isLargeScreen()) {
						go popup = MainMIDlet.findSubScreen((go) frdyLayout, "hmdmu");
						frdyLayout = popup;
						MainMIDlet.showScreen(popup);
					}

					// 设置提示框是否显示
					MainFrame.instance.setCheckedFlags(frdyLayout, onItems, offItems);
					MainFrame.instance.setSwitchOnAlt(frdyLayout, onItems, offItems);
				}
			}
		} else if ("addfrid".equals(cmdType)) { // 添加好友
			MainMIDlet.detectScreen();
			// Medium screens ask for text in a TextField whose callback re-enters as "addfridtx"
			// with the field in cmdParams[0]; other screens read the inline item9 field directly.
			if (!MainMIDlet.isLargeScreen() && !MainMIDlet.isSmallScreen()) {
				gn t = new gn();
				t.setInputMode(6);
				t.setOnChange("addfridtx(this)");
				t.activate();
			} else {
				go txt = (go)(((gn)frdyLayout.findChild("item9")));
				String s_txt = ((gn)txt).getText();
				sendTextMessage(s_txt);
			}
		} else if ("addfridtx".equals(cmdType)) {
			String s = ((gn)cmdParams[0]).getText();
			sendTextMessage(s);
		} else if ("addhmd".equals(cmdType)) { // 添加黑名单
			MainMIDlet.detectScreen();
			// Same two-step flow as adding a friend: "addhmdtx" receives the TextField, and other
			// screens read the inline hmu9 field.
			if (!MainMIDlet.isLargeScreen() && !MainMIDlet.isSmallScreen()) {
				gn t = new gn();
				t.setInputMode(6);
				t.setOnChange("addhmdtx(this)");
				t.activate();
			} else {
				go scr = (go)(((gn)frdyLayout.findChild("hmu9")));
				String s = ((gn)scr).getText();
				sendMessageText(s);
			}
		} else if ("addhmdtx".equals(cmdType)) {
			String s = ((gn)cmdParams[0]).getText();
			sendMessageText(s);
		} else if ("look".equals(cmdType)) { // 查看角色信息
			if (MainMIDlet.isLargeScreen()) { 
				// Large screens pass the clicked record with the command; a null parameter keeps
				// the previous selection.
				if (cmdParams[0] != null) selectedItem = (DataRecord)cmdParams[0];
			}
			if (selectedItem != null) {
				InfoViewer.instance.showDetails();
			}
		} else if ("igameinfo".equals(cmdType)) {
			if (selectedItem != null) {
				sendStatusRequest(selectedItem.getId());
			}
		} else if ("iroleinfo".equals(cmdType)) {
			if (selectedItem != null) {
				InfoViewer.instance.showRole(selectedItem.getId());
			}
		} else if ("chat".equals(cmdType)) { // 与好友聊天
			if (MainMIDlet.isLargeScreen()) {
				if (cmdParams[0] != null) selectedItem = (DataRecord)cmdParams[0]; 
			}
			if (selectedItem != null) {
				ChatTaskBase.instance.openPrivateChat(selectedItem.getName());
			}
		} else if ("delfrid".equals(cmdType)) {
			if (MainMIDlet.isLargeScreen()) { 
				if (cmdParams[0] != null) selectedItem = (DataRecord)cmdParams[0];
			}
			if (selectedItem != null) {
				sender.newMessage((byte)16, (byte)9)
		              .writeInt(selectedItem.getId()).send();
			}
		} else if ("delhmd".equals(cmdType)) { // 移除黑名单中的角色
			// Here a large-screen command replaces the selection even with null, and the null
			// check then skips the request.
			if (MainMIDlet.isLargeScreen()) selectedItem = (DataRecord)cmdParams[0];
			if (selectedItem != null) {
				sender.newMessage((byte)16, (byte)11)
	              .writeInt(selectedItem.getId()).send();
			}
		} else if ("pgup".equals(cmdType)) { // 向上翻页
			// cmdParams[0] selects the list: "hy" for friends, "hmd" for the blacklist. Any other
			// value sends nothing but still counts as handled.
			String type = (String)cmdParams[0];
			if ("hy".equals(type)) {
				sender.newMessage((byte)16, (byte)8)
	              .writeInt(MainFrame.instance.prevPage()).send();
			} else if ("hmd".equals(type)) {
				sender.newMessage((byte)16, (byte)10)
	              .writeInt(MainFrame.instance.prevPage()).send();
			}
		} else if ("pgdw".equals(cmdType)) { // 向下翻页
			String type = (String)cmdParams[0];
			if ("hy".equals(type)) {
				sender.newMessage((byte)16, (byte)8)
	              .writeInt(MainFrame.instance.nextPage()).send();
			} else if ("hmd".equals(type)) {
				sender.newMessage((byte)16, (byte)10)
	              .writeInt(MainFrame.instance.nextPage()).send();
			}
		} else if ("jump".equals(cmdType)) { // 页面跳转
			// The list type is kept for the later "onac" command, and the input box limits the
			// page to 1 through totalPages.
			jumpTarget = (String)cmdParams[0];
			MainMIDlet.showInputBox("", 1, MainFrame.instance.getPageCount(), null, "输入页码");
		} else if (MainMIDlet.handleInputKey(cmdType, cmdParams)) { // 弹出键盘事件

		} else if ("onac".equals(cmdType)) { // 确认键盘事件
			int page = MainMIDlet.getInputValue();
			// An out-of-range page is ignored. A valid page becomes pageIndex first, so
			// currentPage returns it when the request is built.
			if (MainFrame.instance.isValidPage(page)) {
				MainFrame.instance.currentPage = page;
				if ("hy".equals(jumpTarget)) {
					sender.newMessage((byte)16, (byte)8)
		              .writeInt(MainFrame.instance.currentPage).send();
				} else if ("hmd".equals(jumpTarget)) {
					sender.newMessage((byte)16, (byte)10)
		              .writeInt(MainFrame.instance.currentPage).send();
				}						
			}
		} else if("cgam".equals(cmdType)){//换个游戏
			clearCache();
		} else if ("addteam".equals(cmdType)) {
			if (selectedItem != null) {
				// Subtype 3 and subtype 4 both send the selected record's id and need a
				// prior selection.
				sender.newMessage((byte)16, (byte)3)
	              .writeInt(selectedItem.getId()).send();
			}
		} else if ("yqteam".equals(cmdType)) { // 邀请加入部队
			if (selectedItem != null) {
				sender.newMessage((byte)16, (byte)4)
	              .writeInt(selectedItem.getId()).send();
			}
		} else {
			// "addbt" 执行后仍返回未处理
			if ("addbt".equals(cmdType) && selectedItem != null) {
				GameHandler.open("", selectedItem.getId());
			}
			commandHandled = false;
		}

		return commandHandled;
	}
	/**
	 * Builds the "risk" page on the first call and stores its widgets in fields. Because the cache
	 * is static, only the instance that made the first call gets its fields set.
	 */
	public final gb getRiskPage() {
		if (cachedScreen == null) {
			cachedScreen = MainMIDlet.loadWidget("risk", null);
			contentScreen = cachedScreen.findChild("smap");
			gangScreen = cachedScreen.findChild("rtme");
			numberFrame = cachedScreen.findChild("rtkm");
			openFrame = cachedScreen.findChild("rtsy");
			mapScreen = cachedScreen.findChild("rhead");
			pagePanel = cachedScreen.findChild("phead");
			mutedIcon = cachedScreen.findChild("mured");
			bufFrame = cachedScreen.findChild("bful");
			footerWidget = cachedScreen.findChild("ppos");

			toolPanel = cachedScreen.findChild("rtra");
			onlineMark = cachedScreen.findChild("onme");
			mapName = cachedScreen.findChild("mapn");
			mainPanel = cachedScreen.findChild("tkzy");
			infoPanel = cachedScreen.findChild("roleupge");
			applyPanel = cachedScreen.findChild("sevshow");
			chatBubble = (gl) cachedScreen.findChild("bzxd");

			// The chat box and its new private message indicator, on every screen (the cheer label
			// takes the box's bounds).
			chatLogs = cachedScreen.findChild("clogs");
			chatLogsAlt = cachedScreen.findChild("clogs1");
			// For channel group C the "91cent" widget is made visible when the page contains it.
			if(MainMIDlet.hasCenterButton()){
				go widget = cachedScreen.findChild("91cent");
				if(null != widget){
					widget.setVisible(true);
				}
			}

			// Large screens load the option sprites and keep copies at opacity 100. The fly button
			// is shown only from grade 20, so grade 19 hides it and grade 20 shows it.
			if (MainMIDlet.isLargeScreen()) {
				optionFrame = cachedScreen.findChild("opte");

				optionNormal = (Sprite)ResourceManager.INSTANCE.getResourceOrLoad("ui_op_00.cpng");
				buyList = (Sprite)ResourceManager.INSTANCE.getResourceOrLoad("ui_op_10.cpng");
				effectPane = (Sprite)optionNormal.resolve((Picture) null, true);
				effectPane.setOpacity(100);
				dataTable = (Sprite)buyList.resolve((Picture) null, true);
				dataTable.setOpacity(100);

				jobFrame = cachedScreen.findChild("slmap");
				goroInfo = cachedScreen.findChild("goroinfo");
				gopeInfo = cachedScreen.findChild("gopeinfo");
				auxFrame = cachedScreen.findChild("flybu");
				if (auxFrame != null) {
					// 等级达到20级才显示
					if (GameState.current.getInt("grade") >= 20) {
						auxFrame.setVisible(true);
					} else {
						auxFrame.setVisible(false);
					}
				}
			} else {
				chatLogs = cachedScreen.findChild("clogs");
				MainMIDlet.isOfflineMode();
				// Other screens build the recharge list. Entries come from "mitems.<prefix>",
				// where prefix is channelId up to its first dot (channelId "abc.x" gives
				// "mitems.abc"), falling back to "mitems".
				Counter bProperties = (Counter)ResourceManager.INSTANCE.getResourceOrLoad("pay.bprp");
				int an = MainMIDlet.channelId.indexOf(".");
				String cname = (an == -1)?MainMIDlet.channelId:MainMIDlet.channelId.substring(0, MainMIDlet.channelId.indexOf("."));
				String[] keks = bProperties.getList("mitems" + "." + cname);
				if(keks == null){
					keks = bProperties.getList("mitems");
				}
				if (keks != null) {
					fs recLst = (fs)cachedScreen.findChild("rech");
					if (recLst != null) {
						go tmp = recLst.findChild("czjl");
						// 各序号对应的按键值
						int[] values = {0,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288};
						// count starts at 1, so the n-th entry gets key values[n] and the trailing
						// row gets values[keks.length + 1]. The table therefore covers at most
						// nine entries plus that row.
						int count = 1;
						for (int i = 0; i < keks.length; i++){
							DataRecord map = new DataRecord();
							map.put("type", keks[i]);
							// Each entry names another list in the same properties, where [0] is
							// the title and [1] the "opt" value.
							String[] parts = bProperties.getList(keks[i]);
							map.put("opt", parts[1]);
							MainMIDlet.detectScreen();
							// Small screens show titles without a number or key; other screens
							// prefix the running number, so the first title becomes "1" plus its
							// text and gets key 1024.
							if (MainMIDlet.isSmallScreen()) {
								parts[0] = MainFrame.truncateAtLast(parts[0], "充值");
								map.put("title", parts[0]);
								recLst.addItem(map).setData(map);
							} else {
								map.put("title", count + parts[0]);
								go tmpScr = recLst.addItem(map);
								tmpScr.setData(map);
								tmpScr.setAttribute("key", String.valueOf(values[count]));
								count ++;
							}
						}	
						MainMIDlet.detectScreen();
						if (MainMIDlet.isSmallScreen()) {
							// The "czjl" template row is appended again after the generated rows,
							// so it always ends the list; off small screens it also gets the next
							// number and key.
							recLst.append(tmp);
						} else {
							String reshd = ((fr)tmp.findChild("title")).getText();
							((fr)tmp.findChild("title")).setText(count + reshd);
							recLst.append(tmp).setAttribute("key", String.valueOf(values[count]));
						}
						MainMIDlet.detectScreen();
						if (MainMIDlet.isSmallScreen()) {
							go fhsj = recLst.findChild("fhsj");
							// Small screens pad with empty rows, then append "fhsj" last. With
							// three entries, i runs from 5 to 11, which adds seven blanks.
							for (int i = keks.length + 2; i < 12; i++) {
								DataRecord map = new DataRecord();
								recLst.addItem(map).setData(map);
							}
							recLst.append(fhsj);
						}
					}
				}
			}
			// These bar images are written to static fields of GameState2 on every first build of
			// the page.
			GameState2.hpImage = ((Sprite) ResourceManager.INSTANCE.getResourceOrLoad("ui_hp_1.cpng")).toImage();
			GameState2.mpImage = ((Sprite) ResourceManager.INSTANCE.getResourceOrLoad("ui_mp_1.cpng")).toImage();
			GameState2.expImage = ((Sprite) ResourceManager.INSTANCE.getResourceOrLoad("ui_ex_1.cpng")).toImage();

			GameState2.hpImageSmall = ((Sprite) ResourceManager.INSTANCE.getResourceOrLoad("ui_hp_01.cpng")).toImage();
			GameState2.mpImageSmall = ((Sprite) ResourceManager.INSTANCE.getResourceOrLoad("ui_mp_01.cpng")).toImage();
			GameState2.expImageSmall = ((Sprite) ResourceManager.INSTANCE.getResourceOrLoad("ui_ex_01.cpng")).toImage();

			handMenuItem = mapScreen.findChild("hanmt");
			buttonPanel = mapScreen.findChild("hpc");
			detailPanel = mapScreen.findChild("mpc");
			expCell = mapScreen.findChild("expc");
			levelCell = mapScreen.findChild("levc");

			// The plus icons on the role and pet heads start disabled whenever they exist.
			addIcon = mapScreen.findChild("radd");
			this.addIconAlt = mapScreen.findChild("radd1");
			if (addIcon != null)addIcon.setEnabled(false);
			if (addIconAlt != null)addIconAlt.setEnabled(false);
			animation = (fh)pagePanel.findChild("hanmt");
			boardFrame = pagePanel.findChild("hpc");
			mpIcon = pagePanel.findChild("mpc");
			expIcon = pagePanel.findChild("expc");
			exitFrame = pagePanel.findChild("levc");
			addButton = pagePanel.findChild("padd");
			addButtonAlt = pagePanel.findChild("padd1");
			if (addButton != null)addButton.setEnabled(false);
			if (addButtonAlt != null)addButtonAlt.setEnabled(false);
			fullPortrait = ((Sprite) ResourceManager.INSTANCE.getResourceOrLoad("ui_p_full.cpng")).toImage();
			MainMIDlet.detectScreen();
			// The click animation is loaded only on large or small screens and stays null on
			// medium ones.
			if (MainMIDlet.isLargeScreen() || MainMIDlet.isSmallScreen()) {
				clickAnim = (AnimationModel)ResourceManager.INSTANCE.getResourceOrLoad("dianji.anmt");
			}
		}
		return cachedScreen;
	}
	/**
	 * Returns false only for packet types it does not know. Each case reads fields in a fixed
	 * order that must match the packet layout, or every later read is shifted.
	 */
	protected boolean handlePacket2(Packet packet) throws java.io.IOException {
		boolean handled = true;
		go root;
		fs lst;
		switch(packet.getType()){
			// These types carry nothing read here and only open the team screen.
			case 0x1005:
			case 0x1010:
			case 0x1011:
			case 0x1013:
				handleUiCommand("go", new String[]{"team"});
				break;
			// Refills the team member list, loading the team widget when it is not open.
			case 0x100E:
			{
				root = MainMIDlet.findWidget("team");
				context = null;
				if (root == null) {
					root = MainMIDlet.loadWidget("team", new DataRecord());
				}
				lst = (fs)root.findChild("mytmlt");
				lst.clear();
				short teamCount = packet.readShort();
				for (int i = 0; i < teamCount; i ++) {
					GameState obd = new GameState();
					int pid = packet.readInt();
					String left = packet.readString();
					short flg = packet.readShort();
					String right = packet.readString();
					String val = packet.readString();	
					int atid = packet.readInt();	

					// A team of one adds no rows, but its fields are still read so that the zone
					// name after the loop lines up.
					if(teamCount > 1) {
						obd.putInt("id", pid);
						obd.putText("name", left);
						obd.putInt("petid", atid);
						obd.putInt("memb", teamCount);
						// Bit 2 of flg marks a member as away. The first member is labelled leader
						// only when that bit is clear, so flg 3 at i 0 shows away.
						if (i == 0 && (flg & 2) != 2) {
							obd.put("left", left + "[队长]");
						} else if ((flg & 2) == 2) {
							obd.put("left", left + "[暂离]");
						} else {
							obd.put("left", left);
						}
						obd.put("right", right);
						obd.put("mid", val);
						lst.addItem(obd);
					}
				}
				// The zone name follows the member records. "zfnam" falls back to "" when findName
				// has no match, and "desc" stays "" for an empty zone instead of looking up
				// "<zone>_mes".
				String zoneName = packet.readString();		
				root.getData().put("zfnam", 
						(TextUtil.findName(zoneName) == null) ? "" : TextUtil.findName(zoneName));
				root.getData().put("zftag", zoneName);	

				root.getData().put("desc", zoneName.equals("") ? "" : 
					DialogManager.getText(zoneName + "_mes"));

				MainMIDlet.detectScreen();
				// Small screens switch off every team action item after each refresh.
				if (MainMIDlet.isSmallScreen()) {
					String [] offs = new String[]{"rinftm", "prvtm" , "apptm", "kicktm", "awaytm", "retntm", "leavtm"}; 
					MainFrame.instance.setSwitchOnAlt(root, null, offs);	
					String [] oneOffs = new String []{"tminfo", "jnteam"};
					MainFrame.instance.setSwitchOnAlt(root, null, oneOffs);
				}
				break;
			}
			case 0x100F:
			{
				// Fills "fdtmlt" in the current dialog; after the id the strings are read as left,
				// mid, right, unlike the team case.
				lst = (fs)DialogManager.getCurrent().findChild("fdtmlt");
				lst.clear();
				short friendCount = packet.readShort();
				for (int i = 0; i < friendCount; i ++) {
					GameState obd = new GameState();
					obd.putInt("id", packet.readInt());
					obd.put("left", packet.readString());
					obd.put("mid", packet.readString());
					obd.put("right", packet.readString());
					lst.addItem(obd);
				}
				break;
			}
			case 0x1012:
			{
				// Shows the server text at once, with a single button that closes the alert.
				String info = packet.readString();
				MainMIDlet.showAlertNow(info, 
						new String[]{"返回"}, new String[]{"close"});
			}
				break;
			default:
				handled = false;
		}
		return handled;
	}

  /*
   * Handles team, activity and friend features by turning UI command strings into outgoing channel
   * messages or widget changes, and by decoding incoming packets by type into ItemList rows.
   * handleTeamCommand and handleActionCommand work on the "team" and "acti" screens, while
   * handleTeamPacket and handleFriendPacket fill lists from the packet fields in the order they were
   * written. Commands share state through fields: "slmytm" and "slfdtm" set context, which later
   * team actions read for the target team id; "chose" sets chosenItem, which "setzf" commits; and
   * removal packets drop selectedItem from a list. Every handler returns true when it recognises the
   * command or packet type, even if it then does nothing, and false otherwise, so a caller can try
   * other handlers.
   */

    /**
     * Returns false at once when no "team" widget exists, so every team command needs that screen
     * open; a recognised command returns true even when a missing selection makes it a no-op.
     */
    protected boolean handleTeamCommand(Object command, Object args[])
    {
        boolean handled = false;
        go screen = MainMIDlet.findWidget("team");
        if(screen == null)
            return handled;
        // The team screen's parameters: "setzf" and "setz" write zfnam, zftag and desc here, and
        // "chsezf" reads zftag to pre-check the current choice.
        DataRecord params = screen.getData();
        if("chgtm".equals(command))
        {
            ((gf)MainMIDlet.findWidget("inar")).reset();
            handled = true;
        } else
        if("fdtm".equals(command))
        {
            // Request with bytes 16 and 15 and no payload; its reply is not handled in this class.
            sender.newMessage((byte)16, (byte)15).send();
            handled = true;
        } else
        if("chsezf".equals(command))
        {
            // An empty member list leaves nothing to choose, so no chooser is opened.
            if(GameState.instance.getMemberList().size() == 0)
            {
                handled = true;
            } else
            {
                // The "zfxz" chooser is loaded with a new DataMap each time, then its "mlst" list
                // is rebuilt from scratch.
                go panel = MainMIDlet.loadWidget("zfxz", new DataRecord());
                fs list = (fs)panel.findChild("mlst");
                list.clear();
                // The first row has an empty tag and stands for no choice; picking it makes
                // "chose" clear desc and "setzf" send an empty tag.
                DataRecord emptyRecord = new DataRecord();
                emptyRecord.putString("txt", "\u65E0");
                emptyRecord.putString("tag", "");
                list.addItem(emptyRecord);
                for(int i = 0; i < GameState.instance.getMemberList().size(); i++)
                {
                    String tag = (String)GameState.instance.getMemberList().get(i);
                    DataRecord record = new DataRecord();
                    record.putString("txt", TextUtil.lookupText(tag));
                    record.putString("tag", tag);
                    go item = list.addItem(record);
                    // Pre-checks the member row whose tag matches the stored zftag, so reopening
                    // the chooser shows the current pick; this loop never checks the empty first
                    // row.
                    if(tag.equals(params.getString("zftag")))
                        ((fg)item).setChecked(true);
                }

                MainMIDlet.showScreen(panel);
                handled = true;
            }
        } else
        if("chose".equals(command))
        {
            // Only records the pick and updates the chooser's description; nothing is sent until
            // "setzf". For a tag "abc" the description is the string keyed "abc_mes", and an empty
            // tag gives "".
            chosenItem = (DataRecord)args[0];
            String tag = chosenItem.getString("tag");
            MainMIDlet.findWidget("zfxz").getData().put("desc", tag.equals("") ? "" : DialogManager.getString(tag + "_mes"));
            handled = true;
        } else
        if("setzf".equals(command))
        {
            // Without an earlier "chose" there is nothing to commit, so no message is sent.
            if(chosenItem == null)
            {
                handled = true;
            } else
            {
                String tag = chosenItem.getString("tag");
                // Sends 16/40 with the tag and then mirrors the choice into the team screen
                // params; a name lookup that returns null is stored as "".
                sender.newMessage((byte)16, (byte)40).addString(tag).send();
                params.put("zfnam", TextUtil.lookupText(tag) == null ? "" : TextUtil.lookupText(tag));
                params.put("zftag", tag);
                params.put("desc", tag.equals("") ? "" : DialogManager.getString(tag + "_mes"));
                handled = true;
            }
        } else
        if("setz".equals(command))
        {
            // Commits the record passed in args[0] directly, without the chooser state; unlike
            // "setzf" it leaves desc unchanged.
            String tag = ((DataRecord)args[0]).getString("tag");
            sender.newMessage((byte)16, (byte)40).addString(tag).send();
            params.put("zfnam", TextUtil.lookupText(tag) == null ? "" : TextUtil.lookupText(tag));
            params.put("zftag", tag);
            handled = true;
        } else
        if("ck".equals(command))
        {
            String tag = ((DataRecord)args[0]).getString("tag");
            // The empty-tag row has no description, so it shows no alert.
            if(!tag.equals(""))
                MainMIDlet.showAlertNow(DialogManager.getString(tag + "_mes"), new String[] {
                    "\u8FD4\u56DE"
                }, new String[] {
                    "close"
                });
            handled = true;
        } else
        if("slmytm".equals(command))
        {
            // context is replaced before the "memb" test, so later commands use the new selection
            // even when this one opens no menu.
            context = (GameState)args[0];
            // When "memb" equals 1, the command ends here without changing any menu.
            if(context.getInt("memb") == 1)
            {
                handled = true;
            } else
            {
                MainMIDlet.detectScreen();
                // Small screens switch items in place on the team screen through on/off and
                // show/hide arrays, while other screens open the "mytmmn" panel.
                if(MainMIDlet.isSmallScreen())
                {
                    String hidden[];
                    String visible[];
                    String checkedOff[];
                    String checkedOn[];
                    // menu entries depend on whether the selected member is the player and on the player's rank
                    if(context.getTeamId() == GameState.instance.getTeamId())
                    {
                        if(GameState.instance.isLeader())
                        {
                            checkedOn = new String[] {
                                "retntm"
                            };
                            checkedOff = new String[] {
                                "awaytm"
                            };
                            visible = new String[] {
                                "leavtm", "retntm"
                            };
                            hidden = new String[] {
                                "rinftm", "prvtm", "apptm", "kicktm", "awaytm"
                            };
                        } else
                        if(GameState.instance.isManager())
                        {
                            checkedOff = new String[] {
                                "retntm"
                            };
                            visible = new String[] {
                                "leavtm"
                            };
                            hidden = new String[] {
                                "rinftm", "prvtm", "apptm", "kicktm", "awaytm", "retntm"
                            };
                            // A manager on the player's own team gets no on-list, so only "retntm"
                            // is passed as checked off.
                            checkedOn = null;
                        } else
                        {
                            checkedOn = new String[] {
                                "awaytm"
                            };
                            checkedOff = new String[] {
                                "retntm"
                            };
                            visible = new String[] {
                                "leavtm", "awaytm"
                            };
                            hidden = new String[] {
                                "rinftm", "prvtm", "apptm", "kicktm", "retntm"
                            };
                        }
                    } else
                    if(GameState.instance.isLeader())
                    {
                        checkedOn = new String[] {
                            "retntm"
                        };
                        checkedOff = new String[] {
                            "awaytm"
                        };
                        visible = new String[] {
                            "rinftm", "prvtm", "awaytm", "leavtm"
                        };
                        hidden = new String[] {
                            "apptm", "kicktm"
                        };
                    } else
                    if(GameState.instance.isManager())
                    {
                        checkedOn = new String[] {
                            "awaytm"
                        };
                        checkedOff = new String[] {
                            "retntm"
                        };
                        visible = new String[] {
                            "rinftm", "apptm", "prvtm", "kicktm", "leavtm"
                        };
                        hidden = new String[] {
                            "awaytm"
                        };
                    } else
                    {
                        checkedOn = new String[] {
                            "awaytm"
                        };
                        checkedOff = new String[] {
                            "retntm"
                        };
                        visible = new String[] {
                            "rinftm", "prvtm", "leavtm"
                        };
                        hidden = new String[] {
                            "apptm", "kicktm", "awaytm"
                        };
                    }
                    // Checked flags are applied before visibility, and both calls act on the team
                    // screen itself.
                    MainFrame.instance.setCheckedFlags(screen, checkedOn, checkedOff);
                    MainFrame.instance.setSwitchOnAlt(screen, visible, hidden);
                } else
                {
                    go panel = MainMIDlet.findWidget("mytmmn");
                    String hidden[];
                    String visible[];
                    // Same own-team branching as the small-screen case, but only one pair of
                    // arrays is built.
                    if(context.getTeamId() == GameState.instance.getTeamId())
                    {
                        if(GameState.instance.isLeader())
                        {
                            visible = new String[] {
                                "retntm", "leavtm"
                            };
                            hidden = new String[] {
                                "rinftm", "prvtm", "apptm", "kicktm", "awaytm"
                            };
                        } else
                        if(GameState.instance.isManager())
                        {
                            visible = new String[] {
                                "leavtm"
                            };
                            hidden = new String[] {
                                "rinftm", "prvtm", "apptm", "kicktm", "awaytm", "retntm"
                            };
                        } else
                        {
                            visible = new String[] {
                                "awaytm", "leavtm"
                            };
                            hidden = new String[] {
                                "rinftm", "prvtm", "apptm", "kicktm", "retntm"
                            };
                        }
                    } else
                    if(!GameState.instance.isLeader() && GameState.instance.isManager())
                    {
                        visible = new String[] {
                            "rinftm", "prvtm", "leavtm", "apptm", "kicktm"
                        };
                        hidden = new String[] {
                            "awaytm", "retntm"
                        };
                    } else
                    {
                        visible = new String[] {
                            "rinftm", "prvtm", "leavtm"
                        };
                        hidden = new String[] {
                            "awaytm", "retntm", "apptm", "kicktm"
                        };
                    }
                    // The panel's entries are marked through setCheckedFlags with visible as the
                    // on-list and hidden as the off-list, and then the panel is shown.
                    MainFrame.instance.setCheckedFlags(panel, visible, hidden);
                    MainMIDlet.showScreen(panel);
                }
                handled = true;
            }
        } else
        if("slfdtm".equals(command))
        {
            // context is overwritten even with null, and a null selection then makes the
            // context-based commands no-ops.
            context = (GameState)args[0];
            if(context == null)
            {
                handled = true;
            } else
            {
                MainMIDlet.detectScreen();
                if(MainMIDlet.isSmallScreen())
                {
                    // Small screens reveal "tminfo" and "jnteam" on the team screen and hide
                    // nothing.
                    MainFrame.instance.setSwitchOnAlt(screen, new String[] {
                        "tminfo", "jnteam"
                    }, null);
                } else
                {
                    MainMIDlet.showScreen(MainMIDlet.findWidget("fdtmmn"));
                }
                handled = true;
            }
        } else
        if("apptm".equals(command))
        {
            if(context == null)
                handled = true;
            else
            {
                // Sends 16/16 with the selected team's id.
                sender.newMessage((byte)16, (byte)16).addInt(context.getTeamId()).send();
                handled = true;
            }
        } else
        if("kicktm".equals(command))
        {
            if(context == null)
                handled = true;
            else
            {
                // "kicktm" and "leavtm" send the same 16/5 message and differ only in the id: the
                // selected context here, and the player's own team id for "leavtm".
                sender.newMessage((byte)16, (byte)5).addInt(context.getTeamId()).send();
                handled = true;
            }
        } else
        if("leavtm".equals(command))
        {
            sender.newMessage((byte)16, (byte)5).addInt(GameState.instance.getTeamId()).send();
            handled = true;
        } else
        if("awaytm".equals(command))
        {
            // "awaytm" (16/17) and "retntm" (16/19) carry no payload.
            sender.newMessage((byte)16, (byte)17).send();
            handled = true;
        } else
        if("retntm".equals(command))
        {
            sender.newMessage((byte)16, (byte)19).send();
            handled = true;
        } else
        if("tminfo".equals(command))
        {
            if(context == null)
            {
                handled = true;
            } else
            {
                sender.newMessage((byte)16, (byte)18).addInt(context.getTeamId()).send();
                handled = true;
            }
        } else
        if("prvtm".equals(command))
        {
            if(context == null)
            {
                handled = true;
            } else
            {
                // Opens a private chat addressed by the selected member's name.
                ChatTaskBase.instance.openPrivateChat(context.getName());
                handled = true;
            }
        } else
        if("rinftm".equals(command))
        {
            if(context == null)
            {
                handled = true;
            } else
            {
                // Shows the viewer without passing context, while "iroleinfo" passes the team id.
                InfoViewer.instance.showDetails();
                handled = true;
            }
        } else
        if("igameinfo".equals(command))
        {
            if(context == null)
            {
                handled = true;
            } else
            {
                FindWaysController.sendStatusRequest(context.getTeamId());
                handled = true;
            }
        } else
        if("iroleinfo".equals(command))
        {
            if(context == null)
            {
                handled = true;
            } else
            {
                InfoViewer.instance.showRole(context.getTeamId());
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Reads each packet's fields in the exact order the case expects; reading fewer or more values
     * would misalign every later field.
     */
    protected boolean handleTeamPacket(Packet packet) throws java.io.IOException
    {
        boolean handled;
        switch(packet.getType())
        {
        case 5121:
        {
            // Reuses the current dialog when it is already "paylt"; otherwise loads it with
            // paymentData, and on larger screens sets the title without its first character (for
            // example "Xabc" becomes "abc"), so the title must not be empty.
            go page = DialogManager.getCurrent();
            if(!"paylt".equals(page.name))
            {
                page = MainMIDlet.loadWidget("paylt", paymentData);
                MainMIDlet.detectScreen();
                if(!MainMIDlet.isSmallScreen())
                {
                    String title = paymentData.getString("title");
                    ((fg)page.findChild("title")).setText(title.substring(1));
                }
            }
            DataRecord params = page.getData();
            fs list = (fs)page.findChild("list");
            list.clear();
            // Payload layout: desc string, short count, then per entry three shorts (id, money,
            // jyb) and two strings (left, pram).
            params.put("desc", packet.readString());
            short count = packet.readShort();
            for(int i = 0; i < count; i++)
            {
                DataRecord entry = new DataRecord();
                entry.put("id", packet.readShort());
                entry.put("money", packet.readShort());
                entry.put("jyb", packet.readShort());
                entry.put("left", packet.readString());
                entry.put("pram", packet.readString());
                list.addItem(entry);
            }

            // When opt is "pop" and the list is empty or the screen is unsupported, only desc is
            // shown as an alert with a close button; for example opt "pop" with count 0 shows the
            // alert instead of the page.
            if("pop".equals(params.getString("opt")) && (count <= 0 || !MainMIDlet.isScreenSupported()))
                MainMIDlet.showAlertNow(params.getString("desc"), new String[] {
                    "\u8FD4\u56DE"
                }, new String[] {
                    "close"
                });
            else
                MainMIDlet.showScreen(page);
            handled = true;
            break;
        }

        // Acknowledged without reading any payload.
        case 5122:
            handled = true;
            break;

        case 5124:
        {
            // Refills "list" in whatever dialog is current, so that dialog must contain it.
            fs list = (fs)MainMIDlet.findWidget("list");
            list.clear();
            short count = packet.readShort();
            for(int i = 0; i < count; i++)
            {
                DataRecord record = new DataRecord();
                record.putString("left", packet.readString());
                list.addItem(record);
            }

            handled = true;
            break;
        }

        case 5126:
        {
            // The first two strings are a text message's number and words, which the phone sends;
            // the third is shown as a message.
            String first = packet.readString();
            String second = packet.readString();
            String message = packet.readString();
            MainMIDlet.sendSms(first, second);
            MainMIDlet.showMessage(message);
            handled = true;
            break;
        }

        default:
            handled = false;
            break;
        }
        return handled;
    }

    /**
     * Needs the "acti" widget open; otherwise returns false before checking the command.
     */
    protected boolean handleActionCommand(Object command, Object args[])
    {
        boolean handled = false;
        go screen = MainMIDlet.findWidget("acti");
        if(screen == null)
            return handled;
        if("setc".equals(command))
        {
            // Reads the label currently on "cyclb", which "set" wrote, and maps it to the option
            // id used below.
            String day = ((fg)screen.findChild("cyclb")).getText();
            // weekday label to cycle option index, Monday and unknown labels map to "0"
            String index = "\u5468\u4E8C".equals(day) ? "1" : "\u5468\u4E09".equals(day) ? "2" : "\u5468\u56DB".equals(day) ? "3" : "\u5468\u4E94".equals(day) ? "4" : "\u5468\u516D".equals(day) ? "5" : "\u5468\u65E5".equals(day) ? "6" : "0";
            go panel = MainMIDlet.findSubScreen(screen, "tmen");
            MainMIDlet.detectScreen();
            // Only larger screens preselect the option widget whose id is the index string, for
            // example "3" for the fourth label.
            if(!MainMIDlet.isSmallScreen())
            {
                ft option = (ft)panel.findChild(index);
                option.select();
            }
            MainMIDlet.showScreen(panel);
            handled = true;
        } else
        if("set".equals(command))
        {
            // args[0] is a row index as a string and args[1] the label; the label is written to
            // "cyclb" so a later "setc" preselects the matching option.
            int row = Integer.parseInt((String)args[0]);
            String label = (String)args[1];
            ((fg)screen.findChild("cyclb")).setText(label);
            // The list is taken from the current dialog, not from the "acti" screen.
            fs list = (fs)MainMIDlet.findWidget("list");
            list.clear();
            for(int k = 0; k < entryGrid[row].length; k++)
                list.addItem(entryGrid[row][k]);

            handled = true;
        } else
        if("show".equals(command))
        {
            int cycleId = ((DataRecord)args[0]).getInt("cid");
            // Keys are boxed Integers, and Hashtable matches them through Integer.equals, so a new
            // Integer with the same value finds the entry.
            if(cycleMap.containsKey(new Integer(cycleId)))
                FindWaysController.showDescription(FindWaysController.buildActivityInfo((DataRecord)cycleMap.get(new Integer(cycleId))));
            else
                sender.newMessage((byte)16, (byte)21).addInt(cycleId).send();
            handled = true;
        }
        return handled;
    }

    protected boolean handleFriendPacket(Packet packet) throws java.io.IOException
    {
        boolean handled;
        switch(packet.getType())
        {
        case 4095:
        {
            // Any task 4368 already scheduled for this controller is removed first, so at most one
            // exists; an interval of zero or less only cancels it.
            short interval = packet.readShort();
            if(WorkerThread.incWorker.hasTask(this, 4368))
                WorkerThread.incWorker.removeTaskById(this, 4368);
            if(interval <= 0)
            {
                handled = true;
                break;
            }
            // For example, interval 5 schedules task 4368 with a 60000 ms delay and period, passes
            // 5 along, stores 5 in GameState2.noticeCount and shows the cheer message.
            WorkerThread.incWorker.schedule(this, 4368, 60000L, 60000L, interval);
            GameState2.noticeCount = interval;
            FindWaysController.showCheerMessage();
            handled = true;
            break;
        }

        case 4104:
        {
            // When "frdy" is closed the packet is marked handled without reading its payload.
            go screen = MainMIDlet.findWidget("frdy");
            if(screen == null)
            {
                handled = true;
                break;
            }
            String tag = screen.getData().getString("tag");
            String itemsOn[];
            String itemsOff[];
            // On large screens a chat or mail tag hides the four menu items and each row checks
            // only "item7" or "item8"; any other tag shows the menu and checks "item0" to "item2".
            // Small screens pass null arrays and set no flags.
            if(MainMIDlet.isLargeScreen())
            {
                String menuItems[] = {
                    "item9", "item6", "hmu0", "hmu9"
                };
                if(FindWaysController.chatTag.equals(tag))
                {
                    itemsOn = new String[] {
                        "item7"
                    };
                    itemsOff = new String[] {
                        "item0", "item1", "item2", "item8"
                    };
                    MainFrame.instance.setSwitchOnAlt(screen, null, menuItems);
                } else
                if(FindWaysController.mailTag.equals(tag))
                {
                    itemsOn = new String[] {
                        "item8"
                    };
                    itemsOff = new String[] {
                        "item0", "item1", "item2", "item7"
                    };
                    MainFrame.instance.setSwitchOnAlt(screen, null, menuItems);
                } else
                {
                    itemsOn = new String[] {
                        "item0", "item1", "item2"
                    };
                    itemsOff = new String[] {
                        "item7", "item8"
                    };
                    MainFrame.instance.setSwitchOnAlt(screen, menuItems, null);
                }
            } else
            {
                itemsOff = null;
                itemsOn = null;
            }
            fs list = (fs)screen.findChild("hylt");
            // Two page shorts come before the row count, read left to right as arguments.
            MainFrame.instance.applyPage(list, packet.readShort(), packet.readShort(), screen.findChild("page"));
            short count = packet.readShort();
            for(int i = 0; i < count; i++)
            {
                DataRecord record = new DataRecord();
                record.putInt("id", packet.readInt());
                record.putString("name", packet.readString());
                record.putInt("yhdu", packet.readInt());
                record.putInt("grade", packet.readShort());
                record.putString("job", packet.readString());
                record.putString("sex", packet.readString());
                // The online byte is stored as an int, and 0 appends an offline suffix to the name
                // on small screens.
                record.putInt("online", packet.readByte());
                if(MainMIDlet.isLargeScreen())
                {
                    // Large screens add label prefixes to friendliness and grade, while small
                    // screens show the raw values.
                    record.put("left", record.getName());
                    record.put("mid", "\u53CB\u597D\u5EA6:" + record.getInt("yhdu"));
                    record.put("right", "\u7B49\u7EA7:" + record.getGradeText());
                } else
                {
                    record.put("left", record.getName() + (record.getInt("online") == 0 ? "(\u79BB\u7EBF)" : ""));
                    record.put("mid", record.getInt("yhdu"));
                    record.put("right", record.getGradeText());
                }
                go item = list.addItem(record);
                if(MainMIDlet.isLargeScreen())
                {
                    ((fh)item.findChild("icon")).setModel(FindWaysController.loadJobIcon(record, iconCache));
                    MainFrame.instance.setCheckedFlags(item, itemsOn, itemsOff);
                }
            }

            // Called once after all rows are added.
            MainFrame.instance.updateMoreItem(list);
            handled = true;
            break;
        }

        case 4105:
        {
            go screen = MainMIDlet.findWidget("frdy");
            if(screen != null)
            {
                ((fs)screen.findChild("hylt")).remove(selectedItem);
                selectedItem = null;
            }
            handled = true;
            break;
        }

        case 4106:
        {
            go screen = MainMIDlet.findWidget("frdy");
            if(screen == null)
            {
                handled = true;
                break;
            }
            // The second list "helt" uses a different field order from 4104: job before grade, and
            // no friendliness value.
            fs list = (fs)screen.findChild("helt");
            MainFrame.instance.applyPage(list, packet.readShort(), packet.readShort(), screen.findChild("page"));
            String tag = screen.getData().getString("tag");
            if(MainMIDlet.isLargeScreen())
            {
                String menuItems[] = {
                    "item9", "item6", "hmu0", "hmu9"
                };
                if(FindWaysController.chatTag.equals(tag))
                    MainFrame.instance.setSwitchOnAlt(screen, null, menuItems);
                else
                if(FindWaysController.mailTag.equals(tag))
                    MainFrame.instance.setSwitchOnAlt(screen, null, menuItems);
                else
                    MainFrame.instance.setSwitchOnAlt(screen, menuItems, null);
            }
            short count = packet.readShort();
            for(int i = 0; i < count; i++)
            {
                DataRecord record = new DataRecord();
                record.putInt("id", packet.readInt());
                record.putString("name", packet.readString());
                record.putString("job", packet.readString());
                record.putInt("grade", packet.readShort());
                record.putString("sex", packet.readString());
                record.putInt("online", packet.readByte());
                // The icon key joins job and sex, so job "a" and sex "b" give "ui_ab".
                record.putString("icon", "ui_" + record.getString("job") + record.getString("sex"));
                record.put("left", record.getName());
                record.put("mid", TextUtil.lookupJobName(record.getString("job")));
                if(MainMIDlet.isLargeScreen())
                    record.put("right", "\u7B49\u7EA7:" + record.getGradeText());
                else
                    record.put("right", record.getGradeText());
                go item = list.addItem(record);
                if(MainMIDlet.isLargeScreen())
                {
                    ((fh)item.findChild("icon")).setModel(FindWaysController.loadJobIcon(record, iconCache));
                }
            }

            MainFrame.instance.updateMoreItem(list);
            handled = true;
            break;
        }

        case 4107:
        {
            go screen = MainMIDlet.findWidget("frdy");
            if(screen != null)
            {
                ((fs)screen.findChild("helt")).remove(selectedItem);
                selectedItem = null;
            }
            handled = true;
            break;
        }

        // Packets 4108 and 4109 are acknowledged without reading.
        case 4108:
            handled = true;
            break;

        case 4109:
            handled = true;
            break;

        // Both types share one layout; "bsst" is dereferenced without a check, so that screen must
        // be open.
        case 4125:
        case 4129:
        {
            go screen = MainMIDlet.findWidget("bsst");
            fs list = (fs)screen.findChild("list");
            MainFrame.instance.applyPage(list, packet.readShort(), packet.readShort(), screen.findChild("page"));
            short count = packet.readShort();
            for(int i = 0; i < count; i++)
            {
                DataRecord record = new DataRecord();
                record.putInt("id", packet.readInt());
                record.putString("name", packet.readString());
                record.putInt("grade", packet.readShort());
                record.putString("job", packet.readString());
                record.put("left", record.getName());
                record.put("mid", record.getGradeText());
                record.put("right", TextUtil.lookupJobName(record.getString("job")));
                list.addItem(record);
            }

            MainFrame.instance.updateMoreItem(list);
            handled = true;
            break;
        }

        case 4128:
        {
            go screen = MainMIDlet.findWidget("bsst");
            // Only when decreaseCount returns false is the selection cleared and, on small
            // screens, "item4" to "item6" hidden.
            if(screen != null && !MainFrame.instance.decreaseCount(screen.findChild("list"), selectedItem, "", new Integer(0)))
            {
                selectedItem = null;
                MainMIDlet.detectScreen();
                if(MainMIDlet.isSmallScreen())
                {
                    MainFrame.instance.setSwitchOnAlt(screen, null, new String[] {
                        "item4", "item5", "item6"
                    });
                }
            }
            handled = true;
            break;
        }

        case 4144:
        {
            go screen = MainMIDlet.findWidget("hydf");
            if(screen == null)
            {
                handled = true;
                break;
            }
            DataRecord params = screen.getData();
            // Payload layout: goal count and goals, then the "mhyd" short, then reward count and
            // rewards; both lists are cleared first.
            short goalCount = packet.readShort();
            fs goalList = (fs)screen.findChild("hydlist");
            goalList.clear();
            for(int i = 0; i < goalCount; i++)
            {
                String name = packet.readString();
                short done = packet.readShort();
                short total = packet.readShort();
                String message = packet.readString();
                DataRecord goal = new DataRecord();
                goal.put("name", name);
                goal.put("left", name);
                // Shows progress as done/total, for example 3 and 10 give "3/10".
                goal.put("right", "" + done + "/" + total);
                goal.put("mes", message);
                goalList.addItem(goal);
            }

            params.put("mhyd", packet.readShort());
            short rewardCount = packet.readShort();
            fs rewardList = (fs)screen.findChild("jilist");
            rewardList.clear();
            for(int i = 0; i < rewardCount; i++)
            {
                int id = packet.readInt();
                String name = packet.readString();
                byte state = packet.readByte();
                DataRecord reward = new DataRecord();
                reward.put("left", name);
                // State 1 and state 2 each have their own label, and every other value shares a
                // third; the raw state is also stored for later use.
                reward.put("right", state == 1 ? "\u53EF\u9886\u53D6" : state == 2 ? "\u5DF2\u9886\u53D6" : "\u672A\u8FBE\u6210");
                reward.put("id", id);
                reward.put("name", name);
                reward.put("state", state);
                rewardList.addItem(reward);
            }

            handled = true;
            break;
        }

        case 4145:
            // Replies at once with 16/48 and reads nothing from the packet.
            sender.newMessage((byte)16, (byte)48).send();
            handled = true;
            break;

        default:
            handled = false;
            break;
        }
        return handled;
    }

  /*
   * Handles way-finding commands from the "inff" and "wmap" screens, fills ranking-style lists from
   * server packets, and rebuilds the task list with way-finding links. On the "inff" screen, "findw"
   * stores a destination in targetMapId, targetX and targetY, and a later "senf" reads those fields back,
   * so the two commands must arrive in that order. On the "wmap" screen, "senf" takes its
   * coordinates straight from the command arguments instead. handleListPacket picks its target
   * screen and row layout from a type string at the head of packet 4140. updateTaskFindWays reads
   * GameState.current and writes generated link text back into each task.
   */

    /**
     * Returns true only when the "inff" screen exists and the command is "findw" or "senf"; any
     * other case returns false, leaving the command for another handler. For "findw", ao holds map
     * id, x and y as strings, in that order.
     */
    protected boolean handleInffCommand(Object obj, Object ao[]) {
        boolean flag = false;
        go uiscreen = MainMIDlet.findWidget("inff");
        if (uiscreen != null) {
            if ("findw".equals(obj)) {
                targetMapId = (String) ao[0];
                targetX = (String) ao[1];
                targetY = (String) ao[2];
                MainMIDlet.showScreen(MainMIDlet.findSubScreen(uiscreen, "menu"));
                flag = true;
            } else if ("senf".equals(obj)) {
                MainMIDlet.showScreen(instance.getRiskPage());
                // Strings stored by "findw" are converted here, e.g. "12", "30", "45" become int
                // 12 and Integer objects 30 and 45.
                sendTradeRequest(Integer.parseInt(targetMapId), Integer.valueOf(targetX),
                        Integer.valueOf(targetY));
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
        go uiscreen = MainMIDlet.findWidget("gam");
        if (uiscreen != null) {
            uiscreen.reset();
        }
        iconCache.clear();
    }

    /**
     * Returns true for commands 4140 and 4141; for any other command the packet is left unread and
     * false is returned.
     */
    protected boolean handleListPacket(Packet netpacket) throws java.io.IOException {
        boolean flag = false;
        switch (netpacket.getCommand()) {
            // Layout: type string, two shorts for pageText, a short row count, then per row an int
            // id, a string name, a short level and type-specific trailing fields.
            case 4140: {
                flag = true;
                gb widgets = DialogManager.getCurrent();
                currentAction = netpacket.readString();
                gb screen;
                fs list;
                if ("grade".equals(currentAction) || "money".equals(currentAction) ||
                        "day".equals(currentAction) || "time".equals(currentAction) ||
                        "charm".equals(currentAction)) {
                    // Reuses the active screen if it is already "pslt", so a later page refills
                    // the same screen instead of opening another.
                    screen = (!("pslt".equals(widgets.id))) ? ((gb) MainMIDlet.openScreen("pslt", null)) : widgets;
                    list = (fs) screen.findChild("list");
                } else if ("fgrade".equals(currentAction) || "fmoney".equals(currentAction)) {
                    screen = (!("gglt".equals(widgets.id))) ? ((gb) MainMIDlet.openScreen("gglt", null)) : widgets;
                    list = (fs) screen.findChild("list");
                    ((fj) screen.findChild(currentAction)).setChecked(true);
                } else if ("pet".equals(currentAction)) {
                    screen = (!("petlt".equals(widgets.id))) ? ((gb) MainMIDlet.openScreen("petlt", null)) : widgets;
                    list = (fs) screen.findChild("list");
                } else {
                    list = null;
                }
                // Clearing first makes each packet replace the rows, so only one page is ever
                // listed.
                list.clear();

                // Arguments are evaluated left to right, so the first short read is the first
                // argument.
                MainFrame.instance.applyPage(list, netpacket.readShort(), netpacket.readShort(), null);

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
                    if (currentAction.equals("grade")) {
                        netpacket.readShort();
                        netpacket.readString();
                        data.putString("left", name);
                        data.putInt("right", level);
                    } else if (currentAction.equals("money")) {
                        netpacket.readShort();
                        netpacket.readInt();
                        data.putString("left", name);
                        data.putInt("right", level);
                    } else if (currentAction.equals("day")) {
                        netpacket.readShort();
                        netpacket.readInt();
                        data.putString("left", name);
                        data.putInt("right", level);
                    } else if (currentAction.equals("time")) {
                        netpacket.readShort();
                        netpacket.readString();
                        data.putString("left", name);
                        data.putInt("right", level);
                    } else if (currentAction.equals("fgrade")) {
                        netpacket.readString();
                        netpacket.readShort();
                        data.putString("left", name);
                        data.putInt("right", level);
                    } else if (currentAction.equals("fmoney")) {
                        netpacket.readString();
                        netpacket.readInt();
                        data.putString("left", name);
                        data.putInt("right", level);
                    } else if (currentAction.equals("pet")) {
                        netpacket.readShort();
                        netpacket.readString();
                        String v = netpacket.readString();
                        // For level 3 and name "Rex" the left column reads "3.Rex"; the third
                        // string goes to the right, and the level is also kept as "right1".
                        data.putString("left", level + "." + name);
                        data.putString("right", v);
                        data.putInt("right1", level);
                    } else if (currentAction.equals("charm")) {
                        // "charm" rows carry one short and two ints after the level, all
                        // discarded.
                        netpacket.readShort();
                        netpacket.readInt();
                        netpacket.readInt();
                        data.putString("left", name);
                        data.putInt("right", level);
                    }
                    list.addItem(data);
                }

                break;
            }
            case 4147: // a pet's ranking, a reward's detail (free codes (16,51), (16,52))
            case 4148:
            case 4141: {
                flag = true;

                // The message string is shown in a one-button dialog whose action is "close".
                String s = netpacket.readString();
                MainMIDlet.showAlertNow(s, new String[]{"返回"}, new String[]{"close"});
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
        go widgets = MainMIDlet.findWidget("wmap");
        if (widgets == null) {
            flag1 = false;
        } else if (("wmpb".equals(obj))) {
            // Refreshes the game state before dispatching "!back".
            GameState2.instance.refresh();
            DialogManager.post(new BackCommand("!back"));
            flag1 = true;
        } else if ("menu".equals(obj)) {
            flag1 = true;
            MainMIDlet.showScreen(MainMIDlet.findSubScreen(widgets, "menu"));
        } else if ("mapm".equals(obj)) {
            flag1 = true;
            // "mapm" and "findw" send the same payload, the current map id, and differ only in the
            // second header byte (6 versus 7).
            sender.newMessage((byte) 3, (byte) 6).
                    addInt(GameState2.instance.getMapId()).send();
        } else if ("findw".equals(obj)) {
            flag1 = true;
            sender.newMessage((byte) 3, (byte) 7).
                    addInt(GameState2.instance.getMapId()).send();
        } else if ("senf".equals(obj)) {
            flag1 = true;
            // Unlike the "inff" path, coordinates come directly from ao here, so no earlier
            // "findw" is needed.
            int i = Integer.parseInt((String) ao[0]);
            Integer integer = Integer.valueOf((String) ao[1]);
            Integer integer1 = Integer.valueOf((String) ao[2]);
            GameState2.instance.refresh();
            MainMIDlet.showScreen(instance.getRiskPage());
            sendTradeRequest(i, integer, integer1);
        }
        return flag1;
    }

    /**
     * Rebuilds the "tasklt" list, one checkbox per non-null task, and in detail mode rewrites each
     * listed task's "text" into link markup.
     */
    public final void updateTaskFindWays() {
        if (mainPanel == null) {
            return;
        }

        fs list = (fs) mainPanel.findChild("tasklt");
        list.clear();
        fg mbutton = null;
        // 第一个可选任务的按钮
        fg obj = null;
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
                    mbutton = (fg) DialogManager.createTemplate((!flag) ?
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
                        // For mapid 5, x 10, y 20 the href becomes "findn(5,10,20)", shown in
                        // "cblue".
                        s76 = HtmlHelper.wrapTag(s76, "a",
                                new String[]{
                                        "href", "findn(" + j4 + "," + k5 + "," + l6 + ")",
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

                                    String s_findn = "findn(" + mapid + "," + npcx + "," + npcy + ")";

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
                                        String findn_M = "findn(" + cmpid + "," + cmpx + "," + cmpy + ")";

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
                    fj checkbox1 = (fj) list.addItem(taskD, mbutton);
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
                    mbutton = (fg) DialogManager.createTemplate(!reFlag ? "zywfn" : "zyyfn");

                    fj checkbox1 = (fj) list.addItem(taskD, mbutton);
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
        if (obj != null && mainPanel.isShown()) {
            SettingsHolder.helper.attach(obj, mainPanel);
        }

    }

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

    /**
     * Handles the commands of the stall-setup screen "stal". It returns false when that screen is
     * not open or the command is unknown, and true for every recognised command, even one that
     * ends up doing nothing.
     */
    protected boolean handleMenuAction(Object command, Object[] params) {
        boolean handled = true;
        // Every branch reads children of this screen, so if it is not open the command is left for
        // another handler.
        go screen = MainMIDlet.findWidget("stal");
        if (screen == null) {
            return false;
        }
        if ("chagbt".equals(command)) {
            // Flips whichever choice widget is currently shown inside the "iner" container.
            gi toggle = (gi) ((gf) screen.findChild("iner")).getContent().getFocused();
            toggle.toggle();
        } else if ("wpmenu".equals(command)) {
            // params[0] must be an ItemSlot, or the cast throws ClassCastException.
            ItemSlot item = (ItemSlot) params[0];
            // The selection is stored before the empty check, so a later "desc", "shelf" or
            // "inputitem" acts on this slot even when no menu opened.
            this.selectedItem = item;
            if (!item.isEmpty()) {
                gb factory = (gb) screen;
                go dialog = MainMIDlet.findSubScreen(factory, "stmu");
                String[] onArr = new String[1];
                // While stalling, "xj" is moved into the off array and the on array holds null.
                // Example: stalling gives on={null} and off={"fr","xj"}; not stalling gives
                // on={"xj"} and off={"fr",null}.
                onArr[0] = GameState.instance.hasStall() ? null : "xj";
                String[] offArr = new String[2];
                offArr[0] = "fr";
                offArr[1] = GameState.instance.hasStall() ? "xj" : null;
                MainFrame.setCheckedFlags(dialog, onArr, offArr);
                // Only small screens put the item description inside the menu itself.
                if (!MainMIDlet.isSmallScreen()) {
                    MainMIDlet.detectScreen();
                } else {
                    gm view = (gm) dialog.findChild("desc");
                    view.setText(item.getItemSummary());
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
                go dialog = MainMIDlet.findSubScreen((go) screen, "stmu");
                String[] onArr = new String[1];
                onArr[0] = GameState.instance.hasStall() ? null : "xj";
                String[] offArr = new String[2];
                offArr[0] = "fr";
                offArr[1] = GameState.instance.hasStall() ? "xj" : null;
                MainFrame.setCheckedFlags(dialog, onArr, offArr);
                MainMIDlet.detectScreen();
                if (MainMIDlet.isSmallScreen()) {
                    ((gm) dialog.findChild("desc")).setText(desc);
                }
                MainMIDlet.showScreen(dialog);
            }
            // On small screens the stall screen's own "desc" widget is also updated, and it shows
            // the placeholder when the slot is empty.
            MainMIDlet.detectScreen();
            if (MainMIDlet.isSmallScreen()) {
                ((gm) screen.findChild("desc")).setText(desc);
            }
        } else if ("desc".equals(command)) {
            // Does nothing when nothing has been selected yet.
            if (this.selectedItem != null) {
                if (this.selectedItem instanceof ItemSlot) {
                    RankDialog.showText(((ItemSlot) this.selectedItem).getItemSummary());
                } else if (this.selectedItem instanceof Pet) {
                    MainMIDlet.detectScreen();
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
                    MainMIDlet.detectScreen();
                    // The "wplb" label is an InputWidget on small screens and a CaptionView
                    // otherwise, so the cast must match the screen size.
                    if (MainMIDlet.isSmallScreen()) {
                        ((gl) screen.findChild("wplb")).setText("");
                    } else {
                        ((fr) screen.findChild("wplb")).setText("");
                    }
                    ItemSlot item = (ItemSlot) this.selectedItem;
                    // packid was written when the item was placed by "sell", so the item returns
                    // to the pack it came from.
                    GameState.instance.getBag(item.getInt("packid")).addItem(item);
                    // The slot is cleared only after addItem; clearing first would hand the pack
                    // an emptied slot.
                    this.selectedItem.clear();
                } else if (this.selectedItem instanceof Pet) {
                    Pet item = (Pet) this.selectedItem;
                    ((fs) screen.findChild("ptlist")).remove(item);
                    GameState.addPet(item);
                }
            }
        } else if ("inputitem".equals(command)) {
            // Checks whether the selected item may be traded, then opens the quantity and price
            // dialog for it.
            if (this.selectedItem != null) {
                if (this.selectedItem instanceof ItemSlot) {
                    ItemSlot catA = (ItemSlot) this.selectedItem;
                    Equipment catB = (Equipment) catA.getItem();
                    boolean canPut;
                    // Tradability rules: "prop" and "fmla" need flag cntra equal to 1, "fb" needs
                    // bind equal to 0, and any other category must be gear with both god and bind
                    // equal to 0. Example: a gear piece with bind=1 is refused.
                    if (catB.hasTag("prop") || catB.hasTag("fmla")) {
                        canPut = catB.getInt("cntra") == 1;
                    } else if (catB.hasTag("fb")) {
                        canPut = catB.getInt("bind") == 0;
                    } else {
                        canPut = catB.isGear();
                        if (canPut) {
                            canPut = catB.getInt("god") == 0;
                        }
                        if (canPut) {
                            canPut = catB.getInt("bind") == 0;
                        }
                    }
                    if (!canPut) {
                        // The refusal message is prefixed with the template's name.
                        MainMIDlet.showMessage(catA.getItem().getName() + "\u4e0d\u53ef\u4ea4\u6613");
                    } else {
                        go screen2 = MainMIDlet.findSubScreen((go) screen, "iptnum");
                        gn tf1 = (gn) screen2.findChild("mcnum");
                        // The quantity field starts at the full stack, so a stack of 20 shows 20,
                        // and the unit price field starts at "1".
                        short quantity = catA.getShort("num");
                        tf1.setText(String.valueOf(quantity));
                        tf1.setText(quantity + "");
                        gn tf2 = (gn) screen2.findChild("mcdj");
                        tf2.setText("1");
                        MainMIDlet.showScreen(screen2);
                    }
                } else if (this.selectedItem instanceof Pet) {
                    Pet catA = (Pet) this.selectedItem;
                    // Pets that are in battle or on display are refused. Otherwise a price box
                    // opens with no target widget, and the value comes back through "onac", which
                    // treats activityIndex 0 as the pet flow.
                    if (catA.isFighting() || catA.isShown()) {
                        MainMIDlet.showMessage("\u6218\u6597\u6216\u5c55\u793a\u5ba0\u7269\u4e0d\u80fd\u6446\u644a");
                    } else {
                        MainMIDlet.showInputBox("", 1, Integer.MAX_VALUE, null, "\u8f93\u5165\u4ef7\u683c");
                    }
                }
            }
        } else {
            // Small-screen-only input commands are tried first, then generic input keys, then the
            // remaining shared commands.
            MainMIDlet.detectScreen();
            if (!MainMIDlet.isSmallScreen()) {
                MainMIDlet.detectScreen();
            } else {
                // Setting activityIndex to 1 stops the following "onac" from running the pet
                // branch. The box writes straight into the dialog's "mcnum" field, with the stack
                // size as its upper bound.
                if ("salenum".equals(command)) {
                    this.activityIndex = 1;
                    ItemSlot item = (ItemSlot) this.selectedItem;
                    MainMIDlet.showInputBox("", 1, item.getShort("num"), DialogManager.getCurrent().findChild("mcnum"), null);
                    return handled;
                }
                if ("saleprice".equals(command)) {
                    this.activityIndex = 1;
                    MainMIDlet.showInputBox("", 1, Integer.MAX_VALUE, DialogManager.getCurrent().findChild("mcdj"), "\u8f93\u5165\u4ef7\u683c");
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
                    this.selectedItem.copyInto(newPet);
                    newPet.setInt("price", centsValue);
                    fs list = (fs) screen.findChild("ptlist");
                    newPet.put("left", newPet.getName());
                    list.addItem(newPet);
                    go dialog2 = MainMIDlet.findWidget("ptst");
                    fs petList = (fs) dialog2.findChild("ptlt");
                    petList.remove(this.selectedItem);
                    GameState.removePet((Pet) this.selectedItem);
                }
            } else if ("sell".equals(command)) {
                // Large screens keep the quantity and price fields in the "stmesl" widget; other
                // screens use the shared input dialog.
                go factory;
                if (MainMIDlet.isLargeScreen()) {
                    factory = MainMIDlet.findWidget("stmesl");
                } else {
                    factory = DialogManager.getCurrent();
                }
                gn tf1 = (gn) factory.findChild("mcnum");
                int numValue = Integer.parseInt(tf1.getText());
                if (numValue <= 0) {
                    MainMIDlet.showMessage("\u7269\u54c1\u6570\u91cf\u4e0d\u80fd\u4e3a0\u6216\u8d1f\u6570");
                } else {
                    gn tf2 = (gn) factory.findChild("mcdj");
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
                        fs list = (fs) screen.findChild("wplist");
                        // As used here, passing null starts the walk, passing the current entry
                        // returns the next one, and null marks the end.
                        go cur = findEnabledItem(list, (go) null);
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
                            srcItem.copyInto(targetItem);
                            targetItem.setInt("packid", this.activityState);
                            targetItem.setInt("num", numValue);
                            targetItem.setInt("price", centsValue);
                            targetItem.refresh();
                            // The slot's row shows the goods (a row shows its record as bound).
                            cur.setData(targetItem);
                            GameState.instance.getBag(this.activityState).removeItems(srcItem.getShort("index"), srcItem.getString("cate"), srcItem.getItemId(), numValue, "\u6446\u644a\u64cd\u4f5c");
                            // Outside large screens the "gname" caption is rebuilt from the
                            // source's current name and count, or left empty once the source is
                            // empty.
                            if (!MainMIDlet.isLargeScreen()) {
                                String labelText = "";
                                if (!srcItem.isEmpty()) {
                                    labelText = srcItem.getName() + "x" + srcItem.getShort("num");
                                }
                                fr caption = (fr) screen.findChild("gname");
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
                MainMIDlet.detectScreen();
                if (MainMIDlet.isSmallScreen()) {
                    ((gl) screen.findChild("wplb")).setText(labelText);
                } else {
                    ((fr) screen.findChild("wplb")).setText(labelText);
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
                        RankDialog.loadPack(pack, 1, (fs) screen.findChild("pklist"));
                    } else {
                        RankDialog.openPack(pack, 1);
                    }
                } else {
                    this.activityState++;
                    // page 2 is skipped
                    if (this.activityState == 2) {
                        this.activityState = GameState.instance.hasExtraBag() ? 3 : 0;
                    } else if (this.activityState > 3) {
                        this.activityState = 0;
                    }
                    fj toggle = (fj) DialogManager.getCurrent().findChild("pag" + this.activityState);
                    toggle.select();
                }
            } else if ("menu".equals(command)) {
                // Like "wpmenu", but the flags are fixed ("fr" on, "xj" off) and the menu dialog
                // carries the slot as its data.
                ItemSlot catA = (ItemSlot) params[0];
                this.selectedItem = catA;
                if (!catA.isEmpty()) {
                    gb factory = (gb) screen;
                    go dialog = MainMIDlet.findSubScreen(factory, "stmu");
                    dialog.setData(catA);
                    String[] onArr = new String[1];
                    onArr[0] = "fr";
                    String[] offArr = new String[1];
                    offArr[0] = "xj";
                    MainFrame.setCheckedFlags(dialog, onArr, offArr);
                    MainMIDlet.detectScreen();
                    if (MainMIDlet.isSmallScreen()) {
                        gm view = (gm) dialog.findChild("desc");
                        view.setText(catA.getItemSummary());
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
                go factory = DialogManager.getCurrent();
                fr caption = (fr) factory.findChild("gname");
                caption.setText(labelText);
            } else if ("frpet".equals(command)) {
                // Resets activityIndex to 0 so that the next confirmed price goes to the pet flow,
                // then opens the pet list with an empty DataMap.
                this.activityIndex = 0;
                ChatService.showList("\u5ba0\u7269\u5217\u8868", "\u5ba0\u7269\u540d\u79f0", "\u5ba0\u7269\u7b49\u7ea7", new DataRecord());
            } else if ("stobj".equals(command)) {
                // params[0] must be a Pet; the menu opens only for a non-empty one.
                this.selectedItem = (Pet) params[0];
                if (!this.selectedItem.isEmpty()) {
                    gb factory = (gb) screen;
                    go dialog = MainMIDlet.findSubScreen(factory, "stmu");
                    String[] onArr = new String[1];
                    onArr[0] = "fr";
                    String[] offArr = new String[1];
                    offArr[0] = "xj";
                    MainFrame.setCheckedFlags(dialog, onArr, offArr);
                    MainMIDlet.detectScreen();
                    if (MainMIDlet.isSmallScreen()) {
                        gm view = (gm) dialog.findChild("desc");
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
                gb factory = (gb) screen;
                go menu = MainMIDlet.findSubScreen(factory, "rdmu");
                go pgup = menu.findChild("pgup");
                boolean hasPrev = MainFrame.instance.hasPrevPage();
                pgup.setVisible(hasPrev);
                go pgdw = menu.findChild("pgdw");
                boolean hasNext = MainFrame.instance.hasNextPage();
                pgdw.setVisible(hasNext);
                go jump = menu.findChild("jump");
                boolean manyPages = MainFrame.instance.hasManyPages();
                jump.setVisible(manyPages);
                MainMIDlet.showScreen(menu);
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
                go factory = DialogManager.getCurrent();
                gn tf = (gn) factory.findChild("txt");
                tf.setText(String.valueOf(MainFrame.instance.currentPage));
                fi lfok = (fi) factory.findChild("lfok");
                lfok.setAction("inputpage");
            } else if ("inputpage".equals(command)) {
                go factory = DialogManager.getCurrent();
                gn tf = (gn) factory.findChild("txt");
                String txt = tf.getText();
                // The typed page is stored in pageIndex, and getPageOffset turns it into the
                // offset that is sent.
                MainFrame.instance.currentPage = Integer.parseInt(txt);
                Packet pk43e = sender.newMessage((byte) 16, (byte) 43);
                int offset = MainFrame.instance.getPageOffset();
                pk43e.writeShort(offset);
                pk43e.send();
            } else if ("chutan".equals(command)) {
                // Opens the stall. A name is required, and at least one non-empty item or pet must
                // be present.
                gn tfName = (gn) screen.findChild("twna");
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
                    fs list = (fs) screen.findChild("wplist");
                    go cur = findEnabledItem(list, (go) null);
                    while (cur != null) {
                        ItemSlot itm = (ItemSlot) cur.getData();
                        if (!itm.isEmpty()) {
                            cnt++;
                        }
                        cur = findEnabledItem(list, cur);
                    }
                    fs itemList = (fs) screen.findChild("ptlist");
                    go cur2 = findEnabledItem(itemList, (go) null);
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
                        list = (fs) screen.findChild("wplist");
                        cur = findEnabledItem(list, (go) null);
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
                        itemList = (fs) screen.findChild("ptlist");
                        cur2 = findEnabledItem(itemList, (go) null);
                        while (cur2 != null) {
                            Pet pet = (Pet) cur2.getData();
                            if (!pet.isEmpty()) {
                                // Pet records reuse the item layout with -1 for pack and index,
                                // category "pet", the pet uid as id and quantity 1. Example: 2
                                // items and 1 pet give a count of 3 followed by three records.
                                pk36.writeByte(-1);
                                pk36.writeShort(-1);
                                pk36.writeString("pet");
                                pk36.writeInt(pet.getId());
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
                MainMIDlet.showScreen((go) (go) mainPanel);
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
        gb factory = DialogManager.getCurrent();
        if ("vwbt".equals(factory.id)) {
            // Item tab: hides "xq" and selects the highlighted "imlist" entry, or clears the
            // selection when none is highlighted; the pet tab below does the same for "ptlist" but
            // shows "xq".
            if ("tabitem".equals(command)) {
                factory.findChild("xq").setVisible(false);
                fs list = (fs) factory.findChild("imlist");
                go liSel = list.getFocused();
                if (liSel != null) {
                    this.selectedItem = (ItemSlot) liSel.getData();
                } else {
                    this.selectedItem = null;
                }
                handled = true;
            } else if ("tabpet".equals(command)) {
                factory.findChild("xq").setVisible(true);
                fs list = (fs) factory.findChild("ptlist");
                go liSel = list.getFocused();
                if (liSel != null) {
                    this.selectedItem = (Pet) liSel.getData();
                } else {
                    this.selectedItem = null;
                }
                handled = true;
            } else if ("chag".equals(command)) {
                // Switching the view clears the selection so that no stale entry is bought.
                this.selectedItem = null;
                gf container = (gf) factory.findChild("iner");
                gi choice = (gi) container.getContent().getFocused();
                choice.toggle();
                handled = true;
            } else if ("mdes".equals(command)) {
                ItemSlot ic1 = (ItemSlot) params[0];
                this.selectedItem = ic1;
                // Small screens show the full description; others show "name x count" in "wpdes"
                // and the price in "wpric". An empty slot shows an empty label and price 0.
                MainMIDlet.detectScreen();
                if (MainMIDlet.isSmallScreen()) {
                    String txt = "";
                    if (!ic1.isEmpty()) {
                        txt = ic1.getItemSummary();
                    }
                    gm desc = (gm) factory.findChild("desc");
                    desc.setText(txt);
                } else {
                    String textlb = "";
                    int pri = 0;
                    if (!ic1.isEmpty()) {
                        textlb = ic1.getName() + "x" + ic1.getShort("num");
                        pri = ic1.getInt("price");
                    }
                    fr wpdes = (fr) factory.findChild("wpdes");
                    wpdes.setText(textlb);
                    gl wpric = (gl) factory.findChild("wpric");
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
                gl wpric = (gl) factory.findChild("ptpric");
                wpric.setText(pri + "");
                MainMIDlet.detectScreen();
                if (MainMIDlet.isSmallScreen()) {
                    String desc = "";
                    if (ic2 != null && !ic2.isEmpty()) {
                        desc = ItemSlot.describeRole(ic2);
                        ActionSender.instance.showPetInfo(ic2, true);
                    }
                    gm descView = (gm) factory.findChild("desc");
                    descView.setText(desc);
                }
                handled = true;
            } else if ("immenu".equals(command)) {
                ItemSlot ic1 = (ItemSlot) params[0];
                this.selectedItem = ic1;
                if (!ic1.isEmpty()) {
                    go buymu = MainMIDlet.findSubScreen(factory, "buymu");
                    MainMIDlet.showScreen(buymu);
                }
                handled = true;
            } else if ("ptmenu".equals(command)) {
                Pet ic2 = (Pet) params[0];
                this.selectedItem = ic2;
                if (ic2 != null && !ic2.isEmpty()) {
                    go buymu = MainMIDlet.findSubScreen(factory, "buymu");
                    MainMIDlet.showScreen(buymu);
                }
                handled = true;
            } else if ("desc".equals(command)) {
                if (this.selectedItem == null) {
                    handled = true;
                } else {
                    if (this.selectedItem instanceof ItemSlot) {
                        RankDialog.showText(((ItemSlot) this.selectedItem).getItemSummary());
                    } else if (this.selectedItem instanceof Pet) {
                        ActionSender.instance.showPetInfo((Pet) this.selectedItem, true);
                    }
                    handled = true;
                }
            } else if ("buy".equals(command)) {
                // Items ask for a quantity with the stack size passed as both numeric bounds. Pets
                // are bought at once with message 38: the lookid int, the lookId long, int -1,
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
                        pk38.writeInt(-1);
                        int indx = ((Pet) this.selectedItem).getId();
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
                // dropped silently. The record carries lookid, lookId, the slot index as an int
                // and the quantity as a short.
                ItemSlot ic1 = (ItemSlot) this.selectedItem;
                int num = MainMIDlet.getInputValue();
                if (num > 0 && num <= ic1.getShort("num")) {
                    Packet pk38 = sender.newMessage((byte) 16, (byte) 38);
                    int lk38 = GameState.instance.getInt("lookid");
                    pk38.writeInt(lk38);
                    pk38.writeLong(this.lookId);
                    pk38.writeInt(ic1.getShort("index"));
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
        chatLogsAlt = null;
        optionNormal = null;
        buyList = null;
        effectPane = null;
        dataTable = null;
        toolPanel = null;
        mapName = null;
        clickAnim = null;
        onlineMark = null;
        infoPanel = null;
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
        if (WorkerThread.incWorker.hasTask(this, 4368)) {
            WorkerThread.incWorker.removeTaskById(this, 4368);
        }
        cachedScreen = null;
        activeDialog = null;
        context = null;
        mainPanel = null;
    }

  /*
   * Turns menu and list commands from several screens into screen changes and server requests. Each
   * handleXxxCommand method first checks that its own screen is loaded or current, and returns false
   * if it is not. The list handlers share paging state through MainFrame.instance. They also share the
   * selectedItem or rankRecord field, which holds the row last picked from a pop-up menu, so a row
   * must be picked through the "menu" command before the per-row commands do anything. Every request
   * is built with sender.newMessage and finished with send. On the gang page, the static mode field
   * decides which list the paging commands request.
   */

	/**
	 * 帮派页面的处理
	 */
	protected boolean handleGangCommand(Object s, Object[] aobj)
	{
		boolean flag = false;
		// These two commands are matched before the gang widget is looked up, so they run even
		// when that screen is not loaded.
		if ("exitgang".equals(s)) {	//离开自己的帮派
			sender.newMessage((byte)12, (byte)7).putId(GameState.player.getUserId()).send();
			return true;
		}

		if ("disgang".equals(s)) {	//解散帮派
			sender.newMessage((byte)12, (byte)2).send();
			return true;
		}
		// Every command after this point needs the gang screen. Without it the method returns
		// false and leaves the command unhandled.
		Object obj = MainMIDlet.findWidget("gang");
		if (obj == null)
		{
			flag = false;
			return flag;
		}
		if ("chag".equals(s))
		{

			// Steps the choice widget in the focused row of the "iner" form to its next option.
			gi pidInfo = (gi)((gf)((go) (obj)).findChild("iner")).getContent().getFocused();
			pidInfo.toggle();
			return true;
		}
		if ("xx".equals(s))
		{	
			selectedItem = null;
			mode = "xx";
			// Clears the selection and passes "mu" and "page" in the third argument, the side the
			// bsst handler names as hidden, so the menu and paging controls are hidden.
			MainFrame.setCheckedFlags(((go) (obj)), null, new String[] {
				"mu", "page"
			});
			return true;
		}
		if ("cy".equals(s)){

			selectedItem = null;
			// Shows the "mu" and "page" controls, refreshes the "cylt" list and requests the page
			// at the current offset. Setting mode first makes later paging use this same request.
			mode = "cy";
			MainFrame.setCheckedFlags(((go) (obj)), new String[] {
				"mu", "page"
			}, null);
			MainFrame.instance.refreshList((fs)((go) (obj)).findChild("cylt"));
			 sender.newMessage((byte)12, (byte)3).putValue(MainFrame.instance.getPageOffset()).send();
			return true;
		}
		if("sq".equals(s)) //申请帮派成员
		{

			selectedItem = null;
			// Same steps as "cy", but for the "sqlt" list and its own request. Afterwards mode is
			// "sq", so paging follows this list.
			mode = "sq";
			MainFrame.setCheckedFlags(((go) (obj)), new String[] {
				"mu", "page"
			}, null);
			MainFrame.instance.refreshList((fs)((go) (obj)).findChild("sqlt"));
			 sender.newMessage((byte)12, (byte)15).putValue(MainFrame.instance.getPageOffset()).send();
			return true;
		}
		int typeId;
		if ("cymenu".equals(s))
		{
			// The list passes the clicked row. When isCurrentPanel holds for it, the click
			// requests the next page and clears the selection instead of opening the member menu.
			if(MainFrame.instance.isCurrentPanel((DataRecord)aobj[0]))
			{
				sender.newMessage((byte)12, (byte)3).putValue(MainFrame.instance.nextPage()).send();
				selectedItem = null;
				return true;
			}else{
				selectedItem = (DataRecord)aobj[0];
				gb linkcract = (gb)obj;
				go demo = MainMIDlet.findSubScreen(linkcract, "cymu");
				// detectScreen runs before each screen-size test in this class, so the
				// isSmallScreen and isLargeScreen results match the current display.
				MainMIDlet.detectScreen();
				String adivs1[] = null;
				String adivs2[] = null;
				// Small screens switch on only it3 to it7 and hide nothing. Other screens put each
				// of it0, it1 and it2 in exactly one of the two arrays, depending on the page
				// tests. For example, on the first page of several, it0 is hidden while it1 and
				// it2 are shown.
				if(MainMIDlet.isSmallScreen())
				{
					adivs1 = new String[] {
						"it3", "it4", "it5", "it6", "it7"
					};
				} else
				{
					adivs1 = new String[] {
						MainFrame.instance.hasPrevPage() ? "it0" : null, MainFrame.instance.hasNextPage() ? "it1" : null, MainFrame.instance.hasManyPages() ? "it2" : null, "it3", "it4", "it5", "it6", "it7"
					};
					adivs2 = new String[] {
						MainFrame.instance.hasPrevPage() ? null : "it0", MainFrame.instance.hasNextPage() ? null : "it1", MainFrame.instance.hasManyPages() ? null : "it2"
					};
				}
				MainFrame.setCheckedFlags(demo, adivs1, adivs2);
				MainMIDlet.showScreen(demo);

				return true;
			}
		}	
		if ("sqmenu".equals(s))
		{
			if(MainFrame.instance.isCurrentPanel((DataRecord)aobj[0]))
			{
				sender.newMessage((byte)12, (byte)15).putValue(MainFrame.instance.nextPage()).send();
				selectedItem = null;
				return true;
			}else{
				selectedItem = (DataRecord)aobj[0];
				gb linkcract = (gb)obj;
				go demo = MainMIDlet.findSubScreen(linkcract, "sqmu");
				MainMIDlet.detectScreen();
				String adivs1[] = null;
				String adivs2[] = null;
				// On small screens both arrays stay null. Elsewhere sq0 to sq2 are split between
				// shown and hidden by the same page tests used for the member menu.
				if(!MainMIDlet.isSmallScreen())
				{
					adivs1 = new String[] {
						MainFrame.instance.hasPrevPage() ? "sq0" : null, MainFrame.instance.hasNextPage() ? "sq1" : null, MainFrame.instance.hasManyPages() ? "sq2" : null							
					};
					adivs2 = new String[] {
						MainFrame.instance.hasPrevPage() ? null : "sq0", MainFrame.instance.hasNextPage() ? null : "sq1", MainFrame.instance.hasManyPages() ? null : "sq2"
					};
				}
				MainFrame.setCheckedFlags(demo, adivs1, adivs2);
				MainMIDlet.showScreen(demo);
				return true;
			}
		}

		if ("pgup".equals(s))// 上一页
		{
			 // Subtype 3 is the request sent by "cy", and 15 the one sent by "sq". Any mode other
			 // than "cy" pages with 15.
			 typeId="cy".equals(mode)?3:15;
			 sender.newMessage((byte)12, (byte)typeId).putValue(MainFrame.instance.prevPage()).send();
			return true;
		}
		if ("pgdw".equals(s))// 下一页
		{
			 typeId="cy".equals(mode)?3:15;
			 sender.newMessage((byte)12, (byte)typeId).putValue(MainFrame.instance.nextPage()).send();
			return true;
		}
		if ("jump".equals(s))
		{
			// Opens a numeric input limited to 1 through the page count. The "onac" branch below
			// reads the entered value.
			MainMIDlet.showInputBox("", 1, MainFrame.instance.getPageCount(), null, "输入页码");
			return true;
		}
		else if(MainMIDlet.handleInputKey(s, aobj))
		{
			return true;
		}	
		// Only reached when handleInputKey did not take the command.
		if ("onac".equals(s)){
			int _pg = MainMIDlet.getInputValue();
			// currentPage must be set before getPageOffset is called, because the offset sent is
			// derived from it.
			MainFrame.instance.currentPage = _pg;
			typeId="cy".equals(mode)?3:15;
			 sender.newMessage((byte)12, (byte)typeId).putValue(MainFrame.instance.getPageOffset()).send();
				return true;
		}
		if("cyif".equals(s)){
			if(selectedItem!=null)
				InfoViewer.instance.showDetails();
			return true;
		}
		if ("igameinfo".equals(s))
		{
			if(selectedItem != null)
				 sender.newMessage((byte)12, (byte)9).putId(selectedItem.getId()).send();
			return true;
		}
		if ("iroleinfo".equals(s))
		{
			if(selectedItem != null)
				InfoViewer.instance.showRole(selectedItem.getId());
			return true;
		}
		if ("addhy".equals(s))//加为好友
		{
			if(selectedItem != null)
				sendIntRequest(selectedItem.getId());
			return true;
		}
		if("pftk".equals(s)){
			if(selectedItem!=null){
				// "pftk" and "rmzw" only open the "pfmu" and "rmmu" menus. selectedItem stays set
				// for whichever command comes next.
				MainMIDlet.showScreen(MainMIDlet.findSubScreen((go) obj, "pfmu"));
			}
			return true;
		}
		//请当前成员做官
		if("rmzw".equals(s))
		{
			if(selectedItem!=null){
				MainMIDlet.showScreen(MainMIDlet.findSubScreen((go) obj, "rmmu"));
			}
			return true;
		}
		if("zcbp".equals(s)){ 
			if(selectedItem!=null){
				sender.newMessage((byte)12, (byte) 7).putId(selectedItem.getId()).send();
			}
			return true;
		}

		if("zqt".equals(s))
		{
			if(selectedItem!=null){
				 // Every post request carries the member id, a title text and a post text, repeats
				 // those two values as the "tk" and "zw" params, and has instance as its listener.
				 // "zqt", "bht", "xwt" and "qlt" send their title with post "bz". The "rm"
				 // variants send post "tz". "rmhbz" sends an empty title with "vboss". "none" and
				 // "rmbz" send an empty title with "bz".
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"zq").putText("bz");
				mes.putParam("tk","zq");
				mes.putParam("zw","bz");
				 mes.listener = instance;
				 mes.send();
			}
			return true;
		}
		if("bht".equals(s))
		{
			if(selectedItem!=null){
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"bh").putText("bz");
				mes.putParam("tk","bh");
				mes.putParam("zw","bz");
				 mes.listener = instance;
				 mes.send();
			}
			return true;
		}
		if("xwt".equals(s))
		{
			if(selectedItem!=null){
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"xw").putText("bz");
				mes.putParam("tk","xw");
				mes.putParam("zw","bz");
				 mes.listener = instance;
				 mes.send();
			}
			return true;
		}
		if("qlt".equals(s))
		{
			if(selectedItem!=null){
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"ql").putText("bz");
				mes.putParam("tk","ql");
				mes.putParam("zw","bz");
				 mes.listener = instance;
				 mes.send();
			}
			return true;
		}
		//免职

		if("none".equals(s))
		{	
			if(selectedItem!=null){
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"").putText("bz");
				mes.putParam("tk","");
				mes.putParam("zw","bz");
				 mes.listener = instance;
				 mes.send();
			}
			return true;

		}
		if("rmhbz".equals(s))
		{	if(selectedItem!=null){
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"").putText("vboss");
				mes.putParam("tk","");
				mes.putParam("zw","vboss");
				 mes.listener = instance;
				 mes.send();
			}
			return true;

		}
		if("rmzqt".equals(s))
		{
			if(selectedItem!=null){
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"zq").putText("tz");

				mes.putParam("tk","zq");
				mes.putParam("zw","tz");
				 mes.listener = instance;
				 mes.send();
			}
			return true;
		}
		if("rmbht".equals(s))
		{
			if(selectedItem!=null){
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"bh").putText("tz");
				mes.putParam("tk","bh");
				mes.putParam("zw","tz");
				 mes.listener = instance;
				 mes.send();
			}
			return true;
		}
		if("rmxwt".equals(s))
		{
			if(selectedItem!=null){
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"xw").putText("tz");
				mes.putParam("tk","xw");
				mes.putParam("zw","tz");
				 mes.listener = instance;
				 mes.send();
			}
			return true;
		}
		if("rmqlt".equals(s))
		{
			if(selectedItem!=null){
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"ql").putText("tz");
				mes.putParam("tk","ql");
				mes.putParam("zw","tz");
				 mes.listener = instance;
				 mes.send();
			}
			return true;
		}
		if("rmbz".equals(s))
		{
			if(selectedItem!=null){
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"").putText("bz");
				mes.putParam("tk","");
				mes.putParam("zw","bz");
				 mes.listener = instance;
				 mes.send();
			}
			return true;
		}

		if("pzsq".equals(s))//批准
		{
			if(selectedItem!=null){

				// Approval and refusal send the same request, keyed by the row's "sqid" number.
				// They differ only in the flag: 1 for "pzsq", 0 for "jjsq".
				sender.newMessage((byte)12, (byte)14).putNumber(selectedItem.getInt("sqid")).putFlag((int)1).send();
			}
			return true;
		}
		if("jjsq".equals(s))//拒绝
		{
			if(selectedItem!=null){
				sender.newMessage((byte)12, (byte)14).putNumber(selectedItem.getInt("sqid")).putFlag((int)0).send();
			}
			return true;
		}
		if("qklb".equals(s))//清空列表
		{

			// The only list command here that needs no selected row.
			sender.newMessage((byte)12, (byte)16).send();
			return true;
		}
		// Any command not matched above returns false.
		return false;
	}

	/**
	 * 申请帮派的处理
	 */
	protected boolean handleSqgaCommand(Object s, Object[] aobj)
	{
		boolean flag = false;
		// Every command in this handler needs the "sqga" screen to be loaded.
		Object obj = MainMIDlet.findWidget("sqga");
		if (obj == null)
		{
			flag = false;
			return flag;
		}
		if ("menu".equals(s))
		{
			if(MainFrame.instance.isCurrentPanel((DataRecord)aobj[0]))
			{
				sender.newMessage((byte)12, (byte)11).putValue(MainFrame.instance.nextPage()).send();
				selectedItem = null;
				return true;
			}else{
				selectedItem = (DataRecord)aobj[0];
				MainMIDlet.detectScreen();
				// The "sqjb" menu opens only on screens that are neither large nor small, with it1
				// to it3 enabled by the page tests. On large or small screens the row is still
				// stored, but no menu opens.
				if(!MainMIDlet.isLargeScreen() && !MainMIDlet.isSmallScreen())
				{
					gb linkcract = (gb)obj;
					go demo = MainMIDlet.findSubScreen(linkcract, "sqjb");
					demo.findChild("it1").setEnabled(MainFrame.instance.hasPrevPage());
					demo.findChild("it2").setEnabled(MainFrame.instance.hasNextPage());
					demo.findChild("it3").setEnabled(MainFrame.instance.hasManyPages());
					MainMIDlet.showScreen(demo);
				}
				return true;
			}
		}
		if ("pgup".equals(s))// 上一页
		{
			sender.newMessage((byte)12, (byte)11).putValue(MainFrame.instance.prevPage()).send();
			return true;
		}
		if ("pgdw".equals(s))// 下一页
		{
			sender.newMessage((byte)12, (byte)11).putValue(MainFrame.instance.nextPage()).send();
			return true;
		}
		if ("jump".equals(s))
		{
			MainMIDlet.showInputBox("", 1, MainFrame.instance.getPageCount(), null, "输入页码");
			return true;
		}
		else if(MainMIDlet.handleInputKey(s, aobj))
		{
			return true;
		}
		if ("onac".equals(s))
		{
			MainMIDlet.detectScreen();
			// The entered page is applied only on screens that are neither large nor small. On
			// others the command is taken with no effect.
			if(!MainMIDlet.isLargeScreen() && !MainMIDlet.isSmallScreen())
			{
				MainMIDlet.resetInput();
				int _pg = MainMIDlet.getInputValue();
				MainFrame.instance.currentPage = _pg;
				sender.newMessage((byte)12, (byte)11).putValue(MainFrame.instance.getPageOffset()).send();
			}
			return true;
		}
		if("findbp".equals(s))
		{
			MainMIDlet.detectScreen();
			// Medium screens open the separate "srbp" search screen. Large and small screens edit
			// this screen's "txt" field through an input box that starts from its current value.
			if(!MainMIDlet.isLargeScreen()&&!MainMIDlet.isSmallScreen())
				MainMIDlet.openScreen("srbp",null);
			else
			{
				gb form = (gb)obj;
				gn textF = (gn)form.findChild("txt");
				MainMIDlet.showInputBox("", 0, Integer.parseInt(textF.getText()),textF, "帮派编号");
			}
			return true;
		}
		if("bpbh".equals(s))
		{
			gn textF = (gn)DialogManager.getCurrent().findChild("txt");
			MainMIDlet.showInputBox("", 0, Integer.parseInt(textF.getText()),textF, "帮派编号");
			return true;
		}
		if("srchok".equals(s))
		{
			String bhStr = null;
			MainMIDlet.detectScreen();
			// The number is read from the same place "findbp" edits: this screen's "txt" child on
			// large or small screens, or the active dialog's otherwise.
			if(MainMIDlet.isLargeScreen()||MainMIDlet.isSmallScreen())
			{
				gb form = (gb)obj;
				fg btn = (fg)form.findChild("txt");
				bhStr = btn.getText();
			}else{
				fg btn = (fg)DialogManager.getCurrent().findChild("txt");
				bhStr = btn.getText();
			}
			if(bhStr != null && !"".equals(bhStr))
			{
				// A null or empty text sends nothing. Text that is not a whole number makes
				// Integer.parseInt throw NumberFormatException.
				int bh = Integer.parseInt(bhStr);
				sender.newMessage((byte)12, (byte)17).putNumber(bh).send();
			}
			return true;
		}
		if("sqjoy".equals(s))
		{
			if(selectedItem != null)
			{
				// Opens the "jyif" screen with the selected row as its data.
				MainMIDlet.openScreen("jyif", selectedItem);
			}
			return true;
		}
		if("sqjybp".equals(s))
		{
			if(selectedItem != null)
			{
				 sender.newMessage((byte)12, (byte)12).putId(selectedItem.getId()).send();
			}
			return true;
		}

		return flag;
	}

	protected boolean handleEmptyCommand(Object obj, Object[] aobj){
		return false;
	}

	@Override
	public final String getTaskName(){
		return "RiskFrameTask";
	}

	/**
	 * 充值处理
	 */
	protected boolean handlePayCommand(Object s, Object aobj[])
	{
		 boolean flag = false;
		 go scrTemp = DialogManager.getCurrent();
		 // Acts only while the current dialog has the id "paylt". Its data map supplies the title,
		 // type, option and description used below.
		 if(!"paylt".equals(scrTemp.id)){
			 return false;
		 }
		DataRecord newSeverInfo = null;
		newSeverInfo = (DataRecord)scrTemp.getData();
		if("select".equals(s)){
			//点确定
			DataRecord rchInfo=(DataRecord)aobj[0];
			rchInfo.put("title", newSeverInfo.getString("title"));
			rchInfo.put("type", newSeverInfo.getString("type"));
			String otype = (String)newSeverInfo.getString("opt");
			rchInfo.put("opt", otype);
			//需要显示二级页面
			if("scn".equals(otype))
			{
				 go superF =null;
				 MainMIDlet.detectScreen();
				 // Small screens open "rech" as a screen. Others load it as a widget and drop the
				 // first character of its "title" text, so a title of length 5 becomes its last 4
				 // characters. Either way the "box" child then gets desc with the row's money and
				 // jyb values filled in by HtmlHelper.format.
				 if(MainMIDlet.isSmallScreen())
					superF =  MainMIDlet.openScreen("rech",rchInfo);
				 else{
					 superF =  (gb)MainMIDlet.loadWidget("rech",rchInfo);
					 fg szTemp = (gl)superF.findChild("title");
					 String szSt = szTemp.getText();
					 szTemp.setText(szSt.substring(1));
				 }
				 String desc = (String)newSeverInfo.getString("desc");
				 String numt = HtmlHelper.format(desc, new String[] {rchInfo.getString("money"),rchInfo.getString("jyb")});
				 gm scrollc = (gm)superF.findChild("box");
				 scrollc.setText(numt);
			}else if("brw".equals(otype))
			{
				// The row's "pram" is split on '|' into key:=value parts. The first part whose key
				// is "url" has its value appended to a fixed scheme prefix and opened, and the
				// loop stops there. With "a:=1|url:=x", x is opened after the prefix; with no
				// "url" part, nothing opens.
				String rep = (String)rchInfo.getString("pram");
				String[] parms = HtmlHelper.split(rep, '|');
				//打开浏览器的链接
				String domUrl = "http://";
				for(int i=0;i < parms.length;i++)
				{
					String t[] = HtmlHelper.splitOn(parms[i], ":=");
					if("url".equals(t[0]))
					{
						domUrl+= t[1];
						MainMIDlet.openUrl(domUrl);
						break;
					}

				}
			}

			else if("clt".equals(otype))
			{
				// Shows the formatted description in an alert. Its first button runs
				// "hfcz(#paylt.datapd)" and its second closes the alert.
				String st = (String)newSeverInfo.getString("desc");
				String t = HtmlHelper.format(st, new String[] {rchInfo.getString("money"),rchInfo.getString("jyb")});
				MainMIDlet.showAlertNow(t, new String[] {
					"确定","返回"
				}, new String[] {
					"hfcz(#paylt.datapd)", "close"
				});
			}else if("sms".endsWith(otype))
			{
				//通知即时系统发送消息
				sender.newMessage((byte)20, (byte)6).putText((String)rchInfo.getString("money")).putText(MainMIDlet.getPhoneNumber()).send();
			}else if("pop".endsWith(otype))
			{
				//通知即时系统发送消息
				if("dxyhk".equals(paymentData.getString("type")))
				{
					// Sent only when paymentData's type is "dxyhk". Like the sms case, it carries
					// the money text and the device phone number.
					sender.newMessage((byte)20, (byte)7).putText((String)rchInfo.getString("money")).putText(MainMIDlet.getPhoneNumber()).send();
				}
			}

			// Every "select" returns true, even when opt matches none of the branches.
			return true;
		}

		 return flag;
	}

	protected boolean handleNoopCommand(Object obj, Object[] aobj)
	{
		return false;
	}

	/**
	 * bsst 列表的菜单与翻页处理
	 */
	protected boolean handleBsstCommand(Object s, Object[] aobj)
	{
		 boolean flag = false;
		 // flag starts true, so every matched branch returns true. Only a missing screen and the
		 // fall-through at the end return false.
		 flag = true;
		 Object obj = MainMIDlet.findWidget("bsst");
		 if (obj == null)
		 {
			 flag = false;
			 return flag;
		 }
		 if ("menu".equals(s))
		 {
			 if(MainFrame.instance.isCurrentPanel((DataRecord)aobj[0]))
			{
				 String worldStr = GameState.player.getOption("optionSTTag");
				 // Each list request starts with a flag taken from the player's optionSTTag
				 // option, 0 when it is "wybs" and 1 otherwise, then the page value.
				 sender.newMessage((byte)16, (byte)29).putFlag( ("wybs".equals(worldStr)?0:1)).putValue(MainFrame.instance.nextPage()).send();
				 selectedItem = null;
			}else{
				 selectedItem = (DataRecord)aobj[0];
				 boolean flag1 = MainFrame.instance.hasPrevPage();
				 boolean flag2 = MainFrame.instance.hasNextPage();
				 boolean flag3 = MainFrame.instance.hasManyPages();
				 // item6 is offered only when optionSTTag, read here with getValue, equals "tdlt".
				 boolean tdlt_visiable = "tdlt".equals(GameState.player.getOption("optionSTTag"));
				 MainMIDlet.detectScreen();
				 String ashow[] = null;
				 String ahide[] = null;
				 // Small screens switch items on this screen itself through setSwitchOnAlt and
				 // open no menu. Other screens open the "stmu" menu first, then set its items,
				 // with item1 to item3 shown or hidden by the page tests.
				 if(MainMIDlet.isSmallScreen())//小屏显示
				 {
					 ashow = new String[] {
							 "item4", "item5",tdlt_visiable ? "item6" : null
					 };

					 ahide = new String[] {
							 tdlt_visiable ? null : "item6"
					 };
					 MainFrame.setSwitchOnAlt((go)obj, ashow, ahide);									 
				 }
				 else{
					 gb linkcont = (gb)obj;
					 go demo1 = MainMIDlet.findSubScreen(linkcont, "stmu");
					 MainMIDlet.showScreen(demo1);						 
					 ashow = new String[] {
							 flag1 ? "item1" : null, flag2 ? "item2" : null, flag3 ? "item3" : null, 
							 "item4", "item5",tdlt_visiable ? "item6" : null
					 };
					 ahide = new String[] {
							 flag1 ? null : "item1", flag2 ? null : "item2", flag3 ? null : "item3", 
							 tdlt_visiable ? null : "item6"
					 };
					 MainFrame.setCheckedFlags(demo1, ashow, ahide);
				 }
			 }
			 return flag;
		 }
		 if ("pgup".equals(s))// 上一页
		 {
			 String worldStr = GameState.player.getOption("optionSTTag");
			 sender.newMessage((byte)16, (byte)29).putFlag((!"wybs".equals(worldStr)?1:0)).putValue(MainFrame.instance.prevPage()).send();
			 return flag;
		 }
		 if ("pgdw".equals(s))// 下一页
		 {
			 String worldStr = GameState.player.getOption("optionSTTag");
			 sender.newMessage((byte)16, (byte)29).putFlag((!"wybs".equals(worldStr)?1:0)).putValue(MainFrame.instance.nextPage()).send();
			 return flag;
		 } 
		 if ("jump".equals(s))
		 {
			 MainMIDlet.showInputBox("", 1, MainFrame.instance.getPageCount(), null, "输入页码");
			 return flag;
		 }
		 else if(MainMIDlet.handleInputKey(s, aobj))
		 {
			 return flag;
		 }
		 if ("onac".equals(s))
		 {
			 int _pg = MainMIDlet.getInputValue();
			 // A page that fails isValidPage is dropped before currentPage changes, so the command
			 // is taken and nothing is sent.
			 if(!MainFrame.instance.isValidPage(_pg))
			 {
				 return flag;
			 }else{
				 //设置当前页
				 String worldStr = GameState.player.getOption("optionSTTag");
				 MainFrame.instance.currentPage = _pg;
				 sender.newMessage((byte)16, (byte)29).putFlag((!"wybs".equals(worldStr)?1:0)).putValue(MainFrame.instance.getPageOffset()).send();
			 }
			 return flag;
		 }
		 if ("sliao".equals(s))//私聊
		 {
			 if(selectedItem != null)
			 {
				 ChatTaskBase.instance.openPrivateChat(selectedItem.getName());
			 }
			 return flag;
		 }
		 if ("lookinfo".equals(s))//查看信息 
		 {
			 if(selectedItem != null)
			 {
				 InfoViewer.instance.showDetails();
			 }
			 return flag;
		 }
		 if ("igameinfo".equals(s))//邀请游戏
		 {
			 if(selectedItem != null)
			 {
				 sendStatusRequest(selectedItem.getId());
			 }
			 return flag;
		 }
		 if ("iroleinfo".equals(s))
		 {
			 if(selectedItem != null)
			 {
				 InfoViewer.instance.showRole(selectedItem.getId());
			 }
			 return flag;
		 }
		 if ("zcsm".equals(s))
		 {
			 if(selectedItem != null)
			 {
				 sender.newMessage((byte)16, (byte)32).putId(selectedItem.getId()).send();
			 }
			 return flag;
		 }
		 // Unmatched commands reach here and return false.
		 flag = false;
		 return flag;
	}

	/**
	 * 排行曾 处理
	 */
	protected boolean handlePhbCommand(Object obj, Object[] aobj)
	{
		boolean flag = false;
		 // Only the ranking screens "pslt", "gglt" and "petlt" are handled, judged by the id of
		 // the current dialog.
		 go valInt = DialogManager.getCurrent();
		if (!"pslt".equals(valInt.id) && !"gglt".equals(valInt.id) && !"petlt".equals(valInt.id))
		{

			return false;
		}
		if("chag".equals(obj))
		{
			// With an argument, currentAction becomes that argument, paging is reset and sendNameCount
			// requests the page at the new offset. Without one, "pslt" cycles grade, money, day,
			// time, charm and back to grade, and "gglt" toggles fgrade and fmoney. The checkbox
			// whose id equals the new kind is then selected, and no request is sent here.
			if(aobj.length>0){
				currentAction = (String) aobj[0];
				MainFrame.instance.resetState();
				sendNameCount(currentAction,MainFrame.instance.getPageOffset());
			}else{
				//切换排行点击
				if ("pslt".equals(valInt.id))
				{ 

					if("grade".equals(currentAction))
						currentAction = "money";
					else if("money".equals(currentAction))
						currentAction = "day";
					else if("day".equals(currentAction))
						currentAction = "time";	
					else if("time".equals(currentAction))
						currentAction = "charm";
					else if("charm".equals(currentAction))
						currentAction = "grade";

				}else if ("gglt".equals(valInt.id))
				{
					if("fgrade".equals(currentAction))
						currentAction = "fmoney";
					else if("fmoney".equals(currentAction))
						currentAction = "fgrade";
				}
				((fj)valInt.findChild(currentAction)).select();
			}

			return true;
		}
		if("lookinfo".equals(obj))//查看排行信息
		{
			// Stores the row for the later per-row commands. On "pslt" only the "pmenu" menu
			// opens. Elsewhere a request goes out with the kind, the row id and the row's "right"
			// number, or "right1" when the kind is "pet".
			rankRecord = (DataRecord)aobj[0];
			if ("pslt".equals(valInt.id))
			{
				//打开个人信息
				gb valProduct = (gb)valInt;
				MainMIDlet.showScreen(MainMIDlet.findSubScreen(valProduct, "pmenu")) ;
				return true;
			}
			if(currentAction.equals("pet"))
			{
				//宠物排行榜
				 sender.newMessage((byte)16, (byte)45).putText(currentAction).putId(((DataRecord)aobj[0]).getId()).putValue(((DataRecord)aobj[0]).getNumber("right1")).send();
			}else{

				sender.newMessage((byte)16, (byte)45).putText(currentAction).putId(((DataRecord)aobj[0]).getId()).putValue(((DataRecord)aobj[0]).getNumber("right")).send();
			}
			return true;
		}
		if("zsxh".equals(obj))
		{
			gb valProduct = (gb)valInt;
			MainMIDlet.showScreen(MainMIDlet.findSubScreen(valProduct, "xhmenu")) ;
			return true;
		}
		if("zsegg".equals(obj))
		{
			gb valProduct = (gb)valInt;
			MainMIDlet.showScreen(MainMIDlet.findSubScreen(valProduct, "eggmenu")) ;
			return true;
		}

		if("info".equals(obj))
		{
			if(rankRecord != null)
			{
				InfoViewer.instance.showDetails();
			}
			return true;
		}
		if ("igameinfo".equals(obj))
		{
			 if(rankRecord != null)
			 {
				 sender.newMessage((byte)16, (byte)45).putText(currentAction).putId(rankRecord.getId()).putValue(rankRecord.getNumber("right")).send();
			 }
			 return true;
		}
		if ("iroleinfo".equals(obj))
		{
			 if(rankRecord != null)
			 {
				 InfoViewer.instance.showRole(rankRecord.getId());
			 }
			 return true;
		}
		if("zs".equals(obj))
		{
			// Takes a gift name and a numeric type text from the arguments and passes them to
			// sendAction with the stored ranking row's id. A type text that is not a number throws
			// NumberFormatException.
			String zsname = (String)aobj[0];
			String pdata = (String)aobj[1];
			int ptype = Integer.parseInt(pdata);
			sendAction(rankRecord.getId(),zsname,ptype);
			return true;
		}

		if ("pgup".equals(obj) || "pgdw".equals(obj))
		{
			// The previous or next page of the kind shown (the reply gave the page count).
			sendNameCount(currentAction, "pgup".equals(obj) ? MainFrame.instance.prevPage() : MainFrame.instance.nextPage());
			return true;
		}
		if("seltphbtype".equals(obj))
		{
			gb valProduct = (gb)valInt;
			go tempDist = MainMIDlet.findSubScreen(valProduct, "pspop");
			MainMIDlet.showScreen(tempDist);
			return true;
		}
		if("chags".equals(obj))
		{
			//修改标题
			String kdata = (String)aobj[1];
			// Sets the "phbty" button to the chosen label with "排行榜" taken out by
			// MainFrame.removeText. currentAction then becomes the first argument, and the list is
			// requested at the current offset.
			fg butcom = (fg)valInt.findChild("phbty");
			butcom.setText(MainFrame.removeText(kdata, "排行榜"));
			currentAction = (String)aobj[0];
			//切换排行点击
			sendNameCount(currentAction,MainFrame.instance.getPageOffset());

			 return true;
		}
		flag = false;
		return flag;
	}
}
