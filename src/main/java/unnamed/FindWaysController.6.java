/*
 * Drives the friend and blacklist window ("frdy"), builds the "risk" main screen once, and turns
 * team packets into list rows. handleCommand3 matches string commands from the UI and sends
 * requests on the shared channel: group 16 with subtype 8 for a friend-list page, 10 for a
 * blacklist page, 9 and 11 for removals, and 3 and 4 for team actions. A list click stores the
 * chosen record in selectedEntry, and later commands act on that record. A "jump" command stores
 * the list type in mail, and the following "onac" reads it back. getRiskPage keeps its result in a
 * static cache, so the widget lookups into instance fields run only on the first call.
 */
package unnamed;
import com.ea.product.MainMIDlet;
import com.ea.product.ProductMenu;
import java.util.Vector;

public class FindWaysController implements ProductMenu, EventHandler,
		MessageListener, PacketHandler, Callback {

	/**
	 * Null until the first getRiskPage call and never reset here, so every later call returns the
	 * same screen without looking up widgets again.
	 */
	private static ScreenFactory cachedScreen;
	public static FindWaysController instance;
	public static Dialog2 dialog;
	public static Vector sharedVector;
	public static UiScreen globalScreen;
	public static UiScreen globalScreenAlt;
	/**
	 * Read from MainMIDlet.channel once, when the class initialises, and shared by every request
	 * this class sends.
	 */
	public static Channel sender = MainMIDlet.channel;
	/**
	 * Compared with the "tag" value in the frdy layout data to decide which popup items a friend
	 * or blacklist click shows; any other tag means the plain friend window.
	 */
	public static String chatTag = "chat";
	public static String mailTag = "fmail";
	public Animation fieldA;
	public UiScreen petHp;
	public UiScreen petMp;
	public UiScreen petExp;
	public UiScreen petLevel;
	public UiScreen petAdd;
	public UiScreen petAddAlt;
	public UiScreen positionWidget;
	public Image fullPortrait;
	public UiScreen smallMap;
	public UiScreen goroInfo;
	public UiScreen gopeInfo;
	public UiScreen tkzyWidget;
	public UiScreen mapName;
	public UiScreen onMe;
	public UiScreen chatLogs;
	public UiScreen chatLogsAlt;
	public UiScreen optionButton;
	public Sprite optionNormal;
	public Sprite optionSelected;
	public Sprite optionNormalSprite;
	public Sprite optionSelectedSprite;
	public UiScreen rtraWidget;
	public AnimationModel clickAnim;
	public UiScreen roleUpgrade;
	public UiScreen serverShow;
	// 当前选中的好友或黑名单条目
	protected DataRecord selectedEntry;
	public UiScreen flyButton;
	public TextItem bzxdItem;
	// 页码跳转所针对的列表类型（"hy" 或 "hmd"）
	String mail;
	/**
	 * The only use shown here clears it when a team list packet arrives.
	 */
	protected GameState context;
	protected Vector itemVector;
	public UiScreen mainMap;
	public UiScreen carTimeText;
	public UiScreen kmText;
	public UiScreen energyText;
	public UiScreen roleHead;
	public UiScreen petHead;
	public UiScreen mutedIcon;
	public UiScreen bufFrame;
	public UiScreen roleHeadAnim;
	public UiScreen roleHp;
	public UiScreen roleMp;
	public UiScreen roleExp;
	public UiScreen roleLevel;
	public UiScreen addIcon;
	public UiScreen addIconAlt;

	/**
	 * Returns true for every recognised command and false when the frdy widget is not open or the
	 * command is unknown. Several branches depend on selectedEntry having been set by an earlier
	 * "sthylt" or "sthmdlt" click.
	 */
	protected boolean handleCommand3(Object cmdType, Object[] cmdParams) {
		boolean commandHandled = true; // 默认认为可以处理大部分命令
		
		// 获取frdy布局组件
		UiScreen frdyLayout = MainMIDlet.findWidget("frdy");
		// Without an open frdy window no command is handled, including paging and team commands
		// that never touch the layout.
		if (frdyLayout == null) {
			return false;
		}
		
		// 获取布局参数
		DataMap layoutFlags = frdyLayout.getData();
		
		// 处理切换选项卡命令
		if ("chag".equals(cmdType)) {
			((ChoiceWidget)((FormView)frdyLayout.findChild("iner")).getContent().getSelected()).apply();
		} else
		if ("sthyou".equals(cmdType)) { // 查看好友
			// Switching tabs drops the selection, so later commands cannot act on a record from
			// the other list.
			selectedEntry = null;
			MainFrame.instance.refreshList((ItemList)frdyLayout.findChild("hylt"));
			sender.newMessage((byte)16, (byte)8)
	              .writeInt(MainFrame.instance.currentPage()).send();
		} else if ("sthmd".equals(cmdType)) { // 查看黑名单
			selectedEntry = null;
			MainFrame.instance.refreshList((ItemList)frdyLayout.findChild("helt"));
			sender.newMessage((byte)16, (byte)10)
              .writeInt(MainFrame.instance.currentPage()).send();
		} else if ("schat".equals(cmdType)) {
			// On large screens the friend window closes before chat opens; on other screens a back
			// command is pushed instead. In both cases selectedEntry must already hold a record.
			if (MainMIDlet.isLargeScreen()) {
				frdyLayout.close();
			} else {
				DialogManager.push(new BackCommand("!back"));
			}
			ChatTaskBase.instance.selectTarget(selectedEntry.getName());
		} else if ("smail".equals(cmdType)) {
			if (MainMIDlet.isLargeScreen()) {
				frdyLayout.close();
				UiScreen mseRoot = MainMIDlet.findWidget("msed");
				if (mseRoot != null) {
					mseRoot.getData().put("snam", selectedEntry.getName()); 
				}
			} else {
				DialogManager.push(new BackCommand("!back"));
				DialogManager.current().getData().put("snam", selectedEntry.getName());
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
			if (MainFrame.instance.isNotMoreItem((DataRecord)cmdParams[0])) {
				// 重新刷新列表
				sender.newMessage((byte)16, (byte)8)
	              .writeInt(MainFrame.instance.nextPage()).send();
				selectedEntry = null;
			} else {							
				// Any record other than the trailing "more" row becomes the selection that the
				// menu commands act on.
				selectedEntry = (DataRecord)cmdParams[0];
				
				// 非小屏幕时弹出菜单
				MainMIDlet.isDemoMode();
				if (!MainMIDlet.isSmallScreen()) {
					PopupMenu popup;
					// Large screens use a ListPanelFactory popup that also gets the record as its
					// data; medium screens use a plain popup. Small screens get no popup, so the
					// flags below go to the frdy layout itself.
					if (MainMIDlet.isLargeScreen()) {
						popup = ((ListPanelFactory)frdyLayout).createPopup("hymu");
						frdyLayout = popup;
						frdyLayout.setData(selectedEntry);
						MainMIDlet.showScreen(popup);
					} else {
						popup = ((ScreenFactory)frdyLayout).createPopup("hymu");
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
				if (MainFrame.instance.isNotMoreItem((DataRecord)cmdParams[0])) {
					// 重新刷新列表
					sender.newMessage((byte)16, (byte)10)
			              .writeInt(MainFrame.instance.nextPage()).send();
					selectedEntry = null;
				} else {
					selectedEntry = (DataRecord)cmdParams[0];															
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
					MainMIDlet.isDemoMode();
					// Unlike the friend list, a popup opens only on medium screens; large and
					// small screens apply the flags to the frdy layout.
					if (!MainMIDlet.isSmallScreen() && !MainMIDlet.isLargeScreen()) {
						PopupMenu popup = ((ScreenFactory)frdyLayout).createPopup("hmdmu");
						frdyLayout = popup;
						MainMIDlet.showScreen(popup);
					}
					
					// 设置提示框是否显示
					MainFrame.instance.setCheckedFlags(frdyLayout, onItems, offItems);
					MainFrame.instance.setSwitchOnAlt(frdyLayout, onItems, offItems);
				}
			}
		} else if ("addfrid".equals(cmdType)) { // 添加好友
			MainMIDlet.isDemoMode();
			// Medium screens ask for text in a TextField whose callback re-enters as "addfridtx"
			// with the field in cmdParams[0]; other screens read the inline item9 field directly.
			if (!MainMIDlet.isLargeScreen() && !MainMIDlet.isSmallScreen()) {
				TextField t = new TextField();
				t.setInputMode(6);
				t.setCallback("addfridtx(this)");
				t.show();
			} else {
				UiScreen txt = (UiScreen)(((TextField)frdyLayout.findChild("item9")));
				String s_txt = ((TextField)txt).getText();
				sendTextMessage(s_txt);
			}
		} else if ("addfridtx".equals(cmdType)) {
			String s = ((TextField)cmdParams[0]).getText();
			sendTextMessage(s);
		} else if ("addhmd".equals(cmdType)) { // 添加黑名单
			MainMIDlet.isDemoMode();
			// Same two-step flow as adding a friend: "addhmdtx" receives the TextField, and other
			// screens read the inline hmu9 field.
			if (!MainMIDlet.isLargeScreen() && !MainMIDlet.isSmallScreen()) {
				TextField t = new TextField();
				t.setInputMode(6);
				t.setCallback("addhmdtx(this)");
				t.show();
			} else {
				UiScreen scr = (UiScreen)(((TextField)frdyLayout.findChild("hmu9")));
				String s = ((TextField)scr).getText();
				sendMessageText(s);
			}
		} else if ("addhmdtx".equals(cmdType)) {
			String s = ((TextField)cmdParams[0]).getText();
			sendMessageText(s);
		} else if ("look".equals(cmdType)) { // 查看角色信息
			if (MainMIDlet.isLargeScreen()) { 
				// Large screens pass the clicked record with the command; a null parameter keeps
				// the previous selection.
				if (cmdParams[0] != null) selectedEntry = (DataRecord)cmdParams[0];
			}
			if (selectedEntry != null) {
				InfoViewer.instance.show();
			}
		} else if ("igameinfo".equals(cmdType)) {
			if (selectedEntry != null) {
				sendTextMessage(selectedEntry.getId());
			}
		} else if ("iroleinfo".equals(cmdType)) {
			if (selectedEntry != null) {
				InfoViewer.instance.showRole(selectedEntry.getId());
			}
		} else if ("chat".equals(cmdType)) { // 与好友聊天
			if (MainMIDlet.isLargeScreen()) {
				if (cmdParams[0] != null) selectedEntry = (DataRecord)cmdParams[0]; 
			}
			if (selectedEntry != null) {
				ChatTaskBase.instance.openChat(selectedEntry.getName());
			}
		} else if ("delfrid".equals(cmdType)) {
			if (MainMIDlet.isLargeScreen()) { 
				if (cmdParams[0] != null) selectedEntry = (DataRecord)cmdParams[0];
			}
			if (selectedEntry != null) {
				sender.newMessage((byte)16, (byte)9)
		              .writeString(selectedEntry.getId()).send();
			}
		} else if ("delhmd".equals(cmdType)) { // 移除黑名单中的角色
			// Here a large-screen command replaces the selection even with null, and the null
			// check then skips the request.
			if (MainMIDlet.isLargeScreen()) selectedEntry = (DataRecord)cmdParams[0];
			if (selectedEntry != null) {
				sender.newMessage((byte)16, (byte)11)
	              .writeString(selectedEntry.getId()).send();
			}
		} else if ("pgup".equals(cmdType)) { // 向上翻页
			// cmdParams[0] selects the list: "hy" for friends, "hmd" for the blacklist. Any other
			// value sends nothing but still counts as handled.
			String type = (String)cmdParams[0];
			if ("hy".equals(type)) {
				sender.newMessage((byte)16, (byte)8)
	              .writeInt(MainFrame.instance.previousPage()).send();
			} else if ("hmd".equals(type)) {
				sender.newMessage((byte)16, (byte)10)
	              .writeInt(MainFrame.instance.previousPage()).send();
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
			mail = (String)cmdParams[0];
			MainMIDlet.showInputBox("", 1, MainFrame.instance.totalPages(), null, "输入页码");
		} else if (MainMIDlet.handleInputKey(cmdType, cmdParams)) { // 弹出键盘事件
			
		} else if ("onac".equals(cmdType)) { // 确认键盘事件
			int page = MainMIDlet.getInputValue();
			// An out-of-range page is ignored. A valid page becomes pageIndex first, so
			// currentPage returns it when the request is built.
			if (MainFrame.instance.isValidPage(page)) {
				MainFrame.instance.pageIndex = page;
				if ("hy".equals(mail)) {
					sender.newMessage((byte)16, (byte)8)
		              .writeInt(MainFrame.instance.currentPage()).send();
				} else if ("hmd".equals(mail)) {
					sender.newMessage((byte)16, (byte)10)
		              .writeInt(MainFrame.instance.currentPage()).send();
				}						
			}
		} else if("cgam".equals(cmdType)){//换个游戏
			clearCache();
		} else if ("addteam".equals(cmdType)) {
			if (selectedEntry != null) {
				// Subtype 3 and subtype 4 both send the selected record's id string and need a
				// prior selection.
				sender.newMessage((byte)16, (byte)3)
	              .writeString(selectedEntry.getId()).send();
			}
		} else if ("yqteam".equals(cmdType)) { // 邀请加入部队
			if (selectedEntry != null) {
				sender.newMessage((byte)16, (byte)4)
	              .writeString(selectedEntry.getId()).send();
			}
		} else {
			// "addbt" 执行后仍返回未处理
			if ("addbt".equals(cmdType) && selectedEntry != null) {
				GameHandler.sendRequest("", selectedEntry.getId());
			}
			commandHandled = false;
		}
		
		return commandHandled;
	}
	/**
	 * Builds the "risk" page on the first call and stores its widgets in fields. Because the cache
	 * is static, only the instance that made the first call gets its fields set.
	 */
	public final ScreenFactory getRiskPage() {
		if (cachedScreen == null) {
			cachedScreen = MainMIDlet.loadPage("risk", null);
			mainMap = cachedScreen.findChild("smap");
			carTimeText = cachedScreen.findChild("rtme");
			kmText = cachedScreen.findChild("rtkm");
			energyText = cachedScreen.findChild("rtsy");
			roleHead = cachedScreen.findChild("rhead");
			petHead = cachedScreen.findChild("phead");
			mutedIcon = cachedScreen.findChild("mured");
			bufFrame = cachedScreen.findChild("bful");
			positionWidget = cachedScreen.findChild("ppos");

			rtraWidget = cachedScreen.findChild("rtra");
			onMe = cachedScreen.findChild("onme");
			mapName = cachedScreen.findChild("mapn");
			tkzyWidget = cachedScreen.lookup("tkzy");
			roleUpgrade = cachedScreen.findChild("roleupge");
			serverShow = cachedScreen.findChild("sevshow");
			bzxdItem = (TextItem) cachedScreen.findChild("bzxd");
			
			// For channel group C the "91cent" widget is made visible when the page contains it.
			if(MainMIDlet.isChannelGroupC()){
				UiScreen widget = cachedScreen.findChild("91cent");
				if(null != widget){
					widget.setVisible(true);
				}
			}
			
			// Large screens load the option sprites and keep copies at opacity 100. The fly button
			// is shown only from grade 20, so grade 19 hides it and grade 20 shows it.
			if (MainMIDlet.isLargeScreen()) {
				optionButton = cachedScreen.findChild("opte");
				
				optionNormal = (Sprite)ResourceManager.INSTANCE.load("ui_op_00.cpng");
				optionSelected = (Sprite)ResourceManager.INSTANCE.load("ui_op_10.cpng");
				optionNormalSprite = (Sprite)optionNormal.copy((ImageFilter) null, true);
				optionNormalSprite.setOpacity(100);
				optionSelectedSprite = (Sprite)optionSelected.copy((ImageFilter) null, true);
				optionSelectedSprite.setOpacity(100);

				smallMap = cachedScreen.findChild("slmap");
				goroInfo = cachedScreen.findChild("goroinfo");
				gopeInfo = cachedScreen.findChild("gopeinfo");
				chatLogs = cachedScreen.findChild("clogs");
				chatLogsAlt = cachedScreen.findChild("clogs1");
				flyButton = cachedScreen.findChild("flybu");
				if (flyButton != null) {
					// 等级达到20级才显示
					if (GameState.current.getInt("grade") >= 20) {
						flyButton.setVisible(true);
					} else {
						flyButton.setVisible(false);
					}
				}
			} else {
				MainMIDlet.isOfflineMode();
				// Other screens build the recharge list. Entries come from "mitems.<prefix>",
				// where prefix is channelId up to its first dot (channelId "abc.x" gives
				// "mitems.abc"), falling back to "mitems".
				Counter bProperties = (Counter)ResourceManager.INSTANCE.load("pay.bprp");
				int an = MainMIDlet.channelId.indexOf(".");
				String cname = (an == -1)?MainMIDlet.channelId:MainMIDlet.channelId.substring(0, MainMIDlet.channelId.indexOf("."));
				String[] keks = bProperties.getList("mitems" + "." + cname);
				if(keks == null){
					keks = bProperties.getList("mitems");
				}
				if (keks != null) {
					ItemList recLst = (ItemList)cachedScreen.findChild("rech");
					if (recLst != null) {
						UiScreen tmp = recLst.findChild("czjl");
						// 各序号对应的按键值
						int[] values = {0,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288};
						// count starts at 1, so the n-th entry gets key values[n] and the trailing
						// row gets values[keks.length + 1]. The table therefore covers at most
						// nine entries plus that row.
						int count = 1;
						for (int i = 0; i < keks.length; i++){
							DataMap map = new DataMap();
							map.put("type", keks[i]);
							// Each entry names another list in the same properties, where [0] is
							// the title and [1] the "opt" value.
							String[] parts = bProperties.getList(keks[i]);
							map.put("opt", parts[1]);
							MainMIDlet.isDemoMode();
							// Small screens show titles without a number or key; other screens
							// prefix the running number, so the first title becomes "1" plus its
							// text and gets key 1024.
							if (MainMIDlet.isSmallScreen()) {
								parts[0] = MainFrame.truncateAtLast(parts[0], "充值");
								map.put("title", parts[0]);
								recLst.addItem(map).setData(map);
							} else {
								map.put("title", count + parts[0]);
								UiScreen tmpScr = recLst.addItem(map);
								tmpScr.setData(map);
								tmpScr.setProperty(values[count], "key");
								count ++;
							}
						}	
						MainMIDlet.isDemoMode();
						if (MainMIDlet.isSmallScreen()) {
							// The "czjl" template row is appended again after the generated rows,
							// so it always ends the list; off small screens it also gets the next
							// number and key.
							recLst.append(tmp);
						} else {
							String reshd = ((CaptionView)tmp.findChild("title")).getText();
							((CaptionView)tmp.findChild("title")).setText(count + reshd);
							recLst.append(tmp).setProperty(values[count], "key");
						}
						MainMIDlet.isDemoMode();
						if (MainMIDlet.isSmallScreen()) {
							UiScreen fhsj = recLst.findChild("fhsj");
							// Small screens pad with empty rows, then append "fhsj" last. With
							// three entries, i runs from 5 to 11, which adds seven blanks.
							for (int i = keks.length + 2; i < 12; i++) {
								DataMap map = new DataMap();
								recLst.addItem(map).setData(map);
							}
							recLst.append(fhsj);
						}
					}
				}
			}
			// These bar images are written to static fields of GameState2 on every first build of
			// the page.
			GameState2.hpImage = ResourceManager.INSTANCE.getBitmap("ui_hp_1.cpng").toImage();
			GameState2.mpImage = ResourceManager.INSTANCE.getBitmap("ui_mp_1.cpng").toImage();
			GameState2.expImage = ResourceManager.INSTANCE.getBitmap("ui_ex_1.cpng").toImage();
			
			GameState2.hpImageSmall = ResourceManager.INSTANCE.getBitmap("ui_hp_01.cpng").toImage();
			GameState2.mpImageSmall = ResourceManager.INSTANCE.getBitmap("ui_mp_01.cpng").toImage();
			GameState2.expImageSmall = ResourceManager.INSTANCE.getBitmap("ui_ex_01.cpng").toImage();

			roleHeadAnim = roleHead.findChild("hanmt");
			roleHp = roleHead.findChild("hpc");
			roleMp = roleHead.findChild("mpc");
			roleExp = roleHead.findChild("expc");
			roleLevel = roleHead.findChild("levc");

			// The plus icons on the role and pet heads start disabled whenever they exist.
			addIcon = roleHead.findChild("radd");
			this.addIconAlt = roleHead.findChild("radd1");
			if (addIcon != null)addIcon.setEnabled(false);
			if (addIconAlt != null)addIconAlt.setEnabled(false);
			fieldA = (Animation)petHead.findChild("hanmt");
			petHp = petHead.findChild("hpc");
			petMp = petHead.findChild("mpc");
			petExp = petHead.findChild("expc");
			petLevel = petHead.findChild("levc");
			petAdd = petHead.findChild("padd");
			petAddAlt = petHead.findChild("padd1");
			if (petAdd != null)petAdd.setEnabled(false);
			if (petAddAlt != null)petAddAlt.setEnabled(false);
			fullPortrait = ResourceManager.INSTANCE.getBitmap("ui_p_full.cpng").toImage();
			MainMIDlet.isDemoMode();
			// The click animation is loaded only on large or small screens and stays null on
			// medium ones.
			if (MainMIDlet.isLargeScreen() || MainMIDlet.isSmallScreen()) {
				clickAnim = (AnimationModel)ResourceManager.INSTANCE.load("dianji.anmt");
			}
		}
		return cachedScreen;
	}
	/**
	 * Returns false only for packet types it does not know. Each case reads fields in a fixed
	 * order that must match the packet layout, or every later read is shifted.
	 */
	protected boolean handlePacket2(Packet packet) {
		boolean handled = true;
		UiScreen root;
		ItemList lst;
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
					root = MainMIDlet.loadWidget("team", new DataMap());
				}
				lst = (ItemList)root.findChild("mytmlt");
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
				
				MainMIDlet.isDemoMode();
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
				lst = (ItemList)DialogManager.current().findChild("fdtmlt");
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
}
