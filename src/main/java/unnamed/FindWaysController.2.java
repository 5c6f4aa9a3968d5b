/*
 * Turns menu commands and server packets into screen updates and outgoing messages for a set of
 * game panels. handleUiCommand and handleBuildCommand read the command and its arguments, then
 * either send a request through the shared channel or open and fill a screen. onSend passes each
 * incoming packet along a chain of handlers until one of them takes it. The fields hold state
 * between a request and its reply, such as entryGrid, cycleMap and dataAd. closeScreens makes sure
 * at most one of the six hall panels stays open.
 */
package unnamed;

import com.ea.product.MainMIDlet;
import com.ea.product.ProductMenu;
import java.util.Hashtable;
import java.util.Vector;

public class FindWaysController implements ProductMenu, Task,
		MessageListener, Receiver, Callback {
	private static ScreenFactory screenFactory;

	public static FindWaysController instance;

	public static Dialog2 activeDialog;

	public static Vector pendingItems;

	public static UiScreen activeScreen;

	public static UiScreen activePanel;

	/**
	 * Every outgoing message in this class is built from this channel, which is read from
	 * MainMIDlet.channel when the class is initialised.
	 */
	public static Channel sender = MainMIDlet.channel;

	/**
	 * closeScreens passes this key to showFrame when it reopens the "frdy" panel.
	 */
	public static String commKey = "comm";

	protected DataRecord selectedItem;

	protected int activityIndex;

	protected String currentAction;

	protected DataRecord rankRecord;

	protected DataMap dataAd;

	/**
	 * Packet 4117 stores each activity here under its id, and Hashtable.put replaces any earlier
	 * record with the same id. The packet uses this field without a null check, so it must exist
	 * before 4117 arrives.
	 */
	protected Hashtable cycleMap;

	/**
	 * Packet 4116 rebuilds this grid as seven rows, one per tab. Only row 0 goes straight into the
	 * list; the other rows stay here.
	 */
	protected DataMap[][] entryGrid;
	
	protected GameState context;
	
	protected Vector entries;

	public UiScreen contentScreen;

	public UiScreen gangScreen;

	public UiScreen numberFrame;

	public UiScreen openFrame;

	public UiScreen mapScreen;

	public UiScreen mutedIcon;

	public UiScreen bufFrame;
	
	/**
	 * Set back to zero every time request 16/46 is sent, both from the "rewa" action and from
	 * packet 4143.
	 */
	protected int countAe = 0;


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
				countAe = 0;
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
				((CheckBox2) ((ScreenFactory) MainMIDlet.loadWidget("gglt", null))
						.findChild(currentAction)).select();
				handled = true;
			} else if ("petlt".equals(action)) {
				currentAction = "pet";
				MainMIDlet.loadWidget("petlt", null);
				showListPage(currentAction, MainFrame.instance.getPageOffset());
				handled = true;
			} else if ("payrd".equals(action)) {
				ScreenFactory payScreen = (ScreenFactory) MainMIDlet
						.loadWidget("payrd", null);
				TextItem title = (TextItem) payScreen.findChild("title");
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
					UiScreen stallScreen = MainMIDlet.findWidget("stal");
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
						UiScreen stallPage = MainMIDlet.openPage("stal",
								GameState.player);
						TextField stallName = (TextField) stallPage
								.findChild("twna");
						// The default stall name is the player's name followed by a fixed suffix.
						stallName.setText(new StringBuffer().append(
								GameState.player.getName()).append("的摊位").toString());
						ItemList goodsList = (ItemList) stallPage
								.findChild("wplist");
						goodsList.clear();
						ItemSlot slot;
						// The goods list always starts with 25 empty slots, whatever the player
						// owns.
						for (int i = 0; i < 25; i++) {
							slot = new ItemSlot();
							goodsList.add(slot);
						}
						// Large screens also bind the page and list the player's pets. Each pet
						// gets a "left" field set to its name so the row can show it.
						if (MainMIDlet.isLargeScreen()) {
							ActionSender.instance.bind(stallPage, 1);
							ItemList petList = (ItemList) stallPage
									.findChild("myptst");
							petList.clear();
							int size = GameState.player.getPets().size();
							for (int i = 0; i < size; i++) {
								Pet pet = (Pet) GameState.player.getPets()
										.get(i);
								pet.put("left", pet.getName());
								petList.add(pet);
							}
						}
					} else {
						GameState.player.setValue("lookid", GameState.player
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
				DialogNode npcScreen = MainMIDlet
						.findSubScreenByName("risk", "npcl");
				Vector pieces = GameState2.current.getScene().getPieces();
				ItemList npcList = (ItemList) npcScreen.findChild("rllt");
				npcList.clear();
				int size = pieces.size();
				for (int i = 0; i < size; i++) {
					Piece piece = (Piece) pieces
							.elementAt(i);
					Entity entity = piece.getEntity();
					// Only entities that are neither GameState nor Pet are cast to Dialog2. Each
					// listed one becomes a row: name on the left, "x,y" on the right, plus the raw
					// x, y and map id. An NPC at (12,30) shows "12,30".
					if (entity != null
							&& (!(entity instanceof GameState) && !(entity instanceof Pet))) {
						Dialog2 npc = (Dialog2) entity;
						if (npc.isListed()) {
							String name = npc.getName();
							String coords = new StringBuffer()
									.append(
											npc.getPosition().getX())
									.append(",")
									.append(
											npc.getPosition().getY())
									.toString();
							DataMap row = new DataMap();
							row.put("left", name);
							row.put("right", coords);
							row.put("x",
									npc.getPosition().getX());
							row.put("y",
									npc.getPosition().getY());
							row.put("mapid",
									GameState2.current
											.getMapId());
							npcList.add(row);
						}
					}
				}
				MainMIDlet.showScreen(npcScreen);
				handled = true;
			} else if ("uspop".equals(action)) {
				DialogNode usePopup = MainMIDlet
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
						int typeId = slot.getTypeId();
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
				ItemList itemList = (ItemList) usePopup.findChild("ptlt");
				itemList.clear();
				DataMap restoreAll = new DataMap();
				restoreAll.put("more", "一键恢复");
				// This fixed restore-all row always comes first, so item rows start at index 1.
				itemList.add(restoreAll);
				for (int i = 0; i < totals.size(); i++) {
					Object[] entry = (Object[]) totals.valueAt(i);
					DataRecord row = new DataRecord();
					row.put("item", (Equipment) entry[0]);
					row.put("left", entry[1]);
					row.put("right", entry[2]);
					itemList.add(row);
				}
				MainMIDlet.showScreen(usePopup);
				handled = true;
			} else if ("gam".equals(action)) {
				// The two arrays are parallel. Panel i's child "l"+name gets icon i; for example
				// "lacti" gets "ui_ri_hd.cpng". Every entry starts unhighlighted.
				String[] panelNames = { "acti", "magm", "frdy", "gang", "tdlb", "pslt" };
				String[] iconNames  = {"ui_ri_hd.cpng",
						"ui_ri_lx.cpng","ui_ri_jy.cpng","ui_ri_bp.cpng","ui_ri_st.cpng","ui_ri_ph.cpng"};
				ListPanelFactory hall = MainMIDlet
						.openPopup("gam", new DataMap());
				int i;
				for (i = 0; i < panelNames.length; i++) {
					CheckBox2 entry = (CheckBox2) hall.findChild(new StringBuffer(
							"l").append(panelNames[i]).toString());
					entry.setHighlighted(false);
					IconView icon = (IconView) entry.findChild("icon");
					icon.setImage(iconNames[i]);
				}
				closeScreens("frdy");
				handled = true;
			} else if ("bgxl".equals(action)) {
				UiScreen settings;
				// Opens as a popup on large screens and as a full screen otherwise. All seven
				// options are checked each time it opens, whatever they were before.
				if (MainMIDlet.isLargeScreen()) {
					settings = MainMIDlet.openPopup("bgxl", null);
				} else {
					settings = MainMIDlet.openScreen("bgxl",
							null);
				}
				ButtonComponent option = (ButtonComponent) settings.findChild("rolehp");
				option.setChecked(true);
				option = (ButtonComponent) settings.findChild("rolemp");
				option.setChecked(true);
				option = (ButtonComponent) settings.findChild("pethp");
				option.setChecked(true);
				option = (ButtonComponent) settings.findChild("petmp");
				option.setChecked(true);
				option = (ButtonComponent) settings.findChild("petzc");
				option.setChecked(true);
				option = (ButtonComponent) settings.findChild("zdxg");
				option.setChecked(true);
				option = (ButtonComponent) settings.findChild("zdbz");
				option.setChecked(true);
				handled = true;
			} else if ("hydf".equals(action)) {
				// Cleared before the request so the reply to 16/48 starts from empty.
				dataAd = null;
				MainMIDlet.loadWidget("hydf", new DataMap());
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
		UiScreen buildScreen = MainMIDlet.findWidget("bpjs");
		if (buildScreen == null) {
			handled = false;
		} else {
			DataMap data = buildScreen.getData();
			if ("chagbuild".equals(command)) {
				String flag = data.getText("updateflag");
				// A non-empty updateflag means a build is in progress, and changing is refused.
				if (!"".equals(flag)) {
					MainMIDlet.showMessage("当前有建筑正在建设中，不能更换");
				} else {
					DialogNode picker = MainMIDlet
							.loadScreen("ptst", data);
					TextItem title = (TextItem) picker.findChild("title");
					title.setText("选择建筑");
					CaptionView caption = (CaptionView) picker
							.findChild("ltme");
					caption.setCaption("建筑名称");
					caption = (CaptionView) picker
							.findChild("rtme");
					caption.setCaption("建筑等级");
					ItemList buildingList = (ItemList) picker.findChild("ptlt");
					// "list_buf" must hold an EntryList. Each record is changed in place, getting
					// a "left" name from its tag and a "right" grade, and the same objects are
					// added to the picker.
					EntryList list = (EntryList) data
							.get("list_buf");
					for (ListNode node = list.first(); node != null; node = node
							.next()) {
						DataRecord building = (DataRecord) node;
						building.setText("left", TextUtil.nameOf(building
								.getString("tag")));
						building.setValue("right", building.getShort("grade"));
						buildingList.add(building);
					}
					MainMIDlet.showScreen(picker);
				}
				handled = true;
			} else if ("upgrade".equals(command)) {
				// Sends curTag and then a flag byte: 1 when updateflag is non-empty, otherwise 0.
				sender.createMessage((byte) 12, (byte) 29).writeString(
						data.getText("curTag")).writeByte(
						!"".equals(data.getText("updateflag")) ? 1 : 0)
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
					TextItem nameText = (TextItem) buildScreen
							.findChild("name").findChild("text");
					nameText.setText(data.getText("name"));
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
	public final UiScreen findByIndex(ItemList list, int index) {
		UiScreen item = findEnabledItem(list, (UiScreen) null);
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
			UiScreen screen = MainMIDlet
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
				UiScreen activityScreen = MainMIDlet.findWidget("acti");
				// If the activity screen is closed, the packet still counts as handled but its
				// body is never read.
				if (activityScreen == null) {
					i = 1;
					break;
				}
				ItemList list = (ItemList) activityScreen
						.findChild("list");
				list.clear();
				int tabCount = 7;

				entryGrid = new DataMap[tabCount][];
				// The body is read in strict order. For each of seven tabs there is a short count,
				// then that many rows of an int cid and four strings. Reading out of order would
				// shift every later field.
				for (int tab = 0; tab < tabCount; tab++) {
					short count = packet.readShort();
					entryGrid[tab] = new DataMap[count];
					for (int row = 0; row < count; row++) {
						int cid = packet.readInt();
						String left = packet.readString();
						String left1 = packet.readString();
						String right = packet.readString();
						String right1 = packet.readString();
						DataMap entry = new DataMap();
						entry.put("cid", cid);
						entry.put("left", left);
						entry.put("left1", left1);
						entry.put("right", right);
						entry.put("right1", right1);
						if (tab == 0) {
							list.add(entry);
						}
						entryGrid[tab][row] = entry;
					}

				}
				// Large screens select the first tab after filling.
				if (MainMIDlet.isLargeScreen()) {
					ButtonComponent firstTab = (ButtonComponent) activityScreen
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

				UiScreen rewardScreen = MainMIDlet.findWidget("rewa");
				// An open reward screen is reused; otherwise one opens, as a screen on large
				// displays and as a page on others.
				if (rewardScreen == null) {
					if (MainMIDlet
							.isLargeScreen()) {
						rewardScreen = MainMIDlet.openScreen("rewa",
								new DataMap());
					} else {
						rewardScreen = MainMIDlet.openPage("rewa",
								new DataMap());
					}
				}
				ItemList rewardList = (ItemList) rewardScreen.findChild("rewali");
				rewardList.clear();
				for (int j = 0; j < rewards.length; j++) {
					DataMap entry = new DataMap();
					entry.put("left", rewards[j][2]);
					entry.put("right", rewards[j][3]);
					entry.put("id", rewards[j][0]);
					entry.put("tag", rewards[j][1]);
					rewardList.add(entry);
				}
				i = 1;
				break;
			}

			case 4143:
			{
				// Does the same as the "rewa" action: resets countAe and requests 16/46 again.
				countAe = 0;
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
}
