/*
 * Extends FindWaysController with handlers for the player's stall, team, gang, payment,
 * friend-list and rank screens, plus a few map and task commands. Each overriding hook matches a
 * command string or a packet type, does the work and returns true, or passes the call to the same
 * hook of its superclass. Command hooks mostly start by finding their screen with
 * MainMIDlet.findWidget and return false when it is not open. Packet hooks read payload fields
 * strictly in wire order and fill that screen's lists. The hooks share inherited state, chiefly
 * selectedItem (the row, slot or pet last picked), and also paymentData, currentAction, lookId,
 * context and activityIndex, so what one command selects is what a later command acts on.
 */
package unnamed;

import com.ea.product.MainMIDlet;

/**
 * Each hook runs on the object kept in FindWaysController.instance, so the inherited fields it
 * reads and writes carry over from one call to the next.
 */
public final class GameMenuHandler extends FindWaysController {
	
	/**
	 * Creates the handler lazily on the first call. If FindWaysController.instance already holds
	 * an object, that object is returned unchanged, and it need not be a GameMenuHandler.
	 */
	public static FindWaysController getInstance() {
    	if (FindWaysController.instance == null) {
    		FindWaysController.instance = new GameMenuHandler();
    	}
    	
    	return instance;
    }

	/**
	 * Set true by 'selectpet' (a pet from the player's own list) and false by 'stsalept' (a pet
	 * already listed). 'salepetprice' opens the price box only while it is true, so an already
	 * listed pet cannot be repriced through it.
	 */
	boolean petSelling = false;
	
	/**
	 * 'inac' rebuilds the list inside the 'acrl' sub-screen from entries. 'showtaskzy' and
	 * 'taskzyclose' form a pair that hides and then re-shows the 'taskzy' child of the risk
	 * widget. 'mailhp' opens the 'mailhp' sub-screen of 'risk'.
	 */
	@Override
	protected final boolean handleCommand2(Object command, Object[] params) {
		if ("inac".equals(command)) {
			go node = MainMIDlet.findSubScreen(getRiskPage(), "acrl");
			fs panel = (fs)node.findChild("rllt");
			panel.clear();
			// With entries null the list stays empty, but the screen is still shown below.
			if (entries != null) {
				for (int i = 0, j = entries.size(); i < j; i ++) {
					GameState state = (GameState)entries.elementAt(i);
					// Entries with an empty name are skipped. Each kept entry gets two display
					// keys written into the same GameState record.
					if (!"".equals(state.getName())) {
						// 'pname' prefers the alias and falls back to the name when the alias is
						// empty.
						state.put("pname", "".equals(state.getAlias()) ? state.getName() : state.getAlias());
						String type = state.getStringValue("job");
						String gender = state.getStringValue("sex");
						// The icon name joins the job and sex values, e.g. job 'x' and sex 'y'
						// give 'ui_xy.cpng'.
						state.put("icon", new StringBuffer("ui_").append(type).append(gender).append(".cpng").toString());
						panel.addItem(state);
					}
				}
			}
			
			MainMIDlet.showScreen(node);
		} else if ("showtaskzy".equals(command)) {
			go node = MainMIDlet.findWidget("risk");
			// If the risk widget is not open nothing happens, yet the command still counts as
			// handled.
			if (node != null) {
				node.findChild("taskzy").setVisible(false);
				// The superclass's reloadItems runs only once 'taskzy' has been hidden.
				super.reloadItems();
			}
		} else if ("taskzyclose".equals(command)) {
			go tkzy = MainMIDlet.findWidget("tkzy");
			if (tkzy != null)
				tkzy.close();
			
			// The risk page is taken from the shared singleton, and 'taskzy' is re-shown only if
			// that page has it.
			go parent = FindWaysController.getInstance().getRiskPage();
			go node = parent.findChild("taskzy");
			if (node != null)
				node.setVisible(true);
		} else if ("mailhp".equals(command)) {
			MainMIDlet.showScreen(MainMIDlet.findSubScreenByName("risk", "mailhp"));
		} else {
			return super.handleCommand2(command, params);
		}
		
		return true;
	}
	
	/**
	 * Packet 4135 fills a stall screen, 774 shows an alert, 775 lists NPC positions and 3090 fills
	 * two member lists. Reads must follow each payload's field order, because every readX call
	 * consumes the stream.
	 */
	@Override
	protected final boolean handlePacket(Packet packet) throws java.io.IOException {
		int type = packet.getType();

		switch (type) {
		case 4135:
			// The stall is the player's own when 'lookid' equals the player's id, and then 'stal'
			// is filled; otherwise 'vwbt' is filled. Both branches read the same order: stall
			// name, item count and items, pet count and pets, and lastly lookId.
			if (GameState.mainState.getNumber("lookid") == GameState.mainState.getId()) {
				go widget = MainMIDlet.findWidget("stal");
				if (widget == null)
					widget = MainMIDlet.openScreen("stal", GameState.mainState);
				// 'twna' and 'ptic' go to setSwitchOnAlt. 'stan' is passed as the first set of
				// setCheckedFlags and 'ctan', 'fr', 'xj' as the second.
				String[] on0 = new String[] {"twna", "ptic"};
				String[] on1 = new String[] {"stan"};
				String[] off1 = new String[] {"ctan", "fr", "xj"};
				MainFrame.instance.setSwitchOnAlt(widget, null, on0);
				MainFrame.instance.setCheckedFlags(widget, on1, off1);
				ActionSender.instance.bindTo(widget, 1);
				
				// Pets
				fs panel = (fs)widget.findChild("myptst");
				panel.clear();
				// The player's own pets come from local state, not from the packet, and each is
				// labelled by its name under 'left'.
				int count1 = GameState.mainState.getPets().size();
				for (int i = 0; i < count1; i ++) {
					Pet pet = (Pet)GameState.mainState.getPets().get(i);
					pet.put("left", pet.getName());
					panel.addItem(pet);
				}
				
				// The first field read from the packet is the stall name, which is shown in
				// 'twna'.
				String value = packet.readString();
				((gn)widget.findChild("twna")).setText(value);
				
				// Items
				panel = (fs)widget.findChild("wplist");
				panel.clear();
				// The grid is pre-filled with 25 empty slots. Incoming items are copied into the
				// slot whose 'index' matches, so the grid keeps a fixed size and any gaps stay as
				// empty slots.
				for(int i=0; i<25; i++)
					panel.addItem(new ItemSlot());
				byte count2 = packet.readByte();
				for (int i = 0; i < count2; i ++) {
					ItemSlot slot = new ItemSlot();
					// Each entry's item fields come from the payload map under 'itmz'. Only the
					// price is then read from the stream, with readId.
					slot.copyFrom(packet.payload.map, "itmz");
					int index = packet.readId();
					slot.putInt("price", index);
					slot.putString("name", slot.getItemName());
					go node = findByIndex(panel, slot.getShort("index"));
					// An item whose index matches no slot is dropped. Its price has already been
					// read, so the stream stays in step.
					if (node != null) {
						ItemSlot slt = (ItemSlot)node.getData();
						// The data is copied into the existing slot object and re-initialised, so
						// the grid node keeps its own slot.
						slot.copyInto(slt);
						slt.onInit();
						node.setData(slt);
					}
				}
				
				// Pet list
				panel = (fs)widget.findChild("ptlist");
				panel.clear();
				byte count3 = packet.readByte();
				// Listed pets arrive as item entries. Only entries whose cate is 'pet' become Pet
				// rows; the others are read and discarded.
				for (int i = 0; i < count3; i ++) {
					ItemSlot slot = new ItemSlot();
					slot.copyFrom(packet.payload.map, "itmz");
					int price = packet.readId();
					String cate = slot.getStringValue("cate");
					if ("pet".equals(cate)) {
						Pet p = new Pet();
						p.setSelected(false);
						DataRecord petData = slot.getItem();
						petData.copyInto(p.getPetData());
						// refresh is called after the item data is copied in and before getName
						// supplies the 'left' label.
						p.refresh();
						p.putString("left", p.getName());
						// Pets on the player's own stall keep their price under 'price', the key
						// 'stsalept' shows in 'xjpt'.
						p.putInt("price", price);
						panel.addItem(p);
					}
				}
			} else {
				// Another player's stall: the same fields go into 'vwbt', but here rows are added
				// directly instead of into a fixed grid.
				go widget = MainMIDlet.findWidget("vwbt");
				if (widget == null)
					widget = MainMIDlet.loadWidget("vwbt", GameState.mainState);
				
				// Name
				((gl)widget.findChild("name2")).setText(packet.readString());
				
				// Item
				fs panel = (fs)widget.findChild("imlist");
				panel.clear();
				byte count1 = packet.readByte();
				for (int i = 0; i < count1; i ++) {
					ItemSlot slot = new ItemSlot();
					slot.copyFrom(packet.payload.map, "itmz"); 
					int indexTimes = packet.readId();
					slot.putInt("price", indexTimes);
					slot.putString("name", slot.getItemName());
					// 'sepr' repeats the price just stored, e.g. price 500 gives sepr 500.
					// 'stitem' shows 'price', while the pets below carry their price only under
					// 'sepr'.
					slot.putInt("sepr", slot.getNumber("price"));
					panel.addItem(slot);
				}
				
				// Pets
				panel = (fs)widget.findChild("ptlist");
				panel.clear();
				byte count2 = packet.readByte();
				for (int i = 0; i < count2; i ++) {
					ItemSlot slot = new ItemSlot();
					slot.copyFrom(packet.payload.map, "itmz");
					int price = packet.readId();
					String cate = slot.getStringValue("cate");
					if ("pet".equals(cate)) {
						Pet p = new Pet();
						p.setSelected(false);
						DataRecord petData = slot.getItem();
						petData.copyInto(p.getPetData());
						p.refresh();
						p.putString("left", p.getName());
						// 'stpet' in handleTabAction shows this 'sepr' value in the 'ptmg' popup.
						p.putInt("sepr", price);
						panel.addItem(p);
					}
				}
			}
			
			// lookId is the last field. 'buy' in handleTabAction sends it back with the purchase.
			lookId = packet.readLookId();
			break;
			
		case 774:
			// The alert's single button posts 'findw', which handleInffCommand handles while
			// 'inff' is open.
			MainMIDlet.showAlertNow(packet.readString(), new String[] {"寻路"}, new String[] {"findw"});
			break;
			
		case 775:
			// Layout: the map id, a short row count, then a name and the x and y ints for each
			// row.
			int mapId = packet.readId();
			short total = packet.readShort();
			
			go node = null;
			fs panel = null;
			
			// The list screen is built only when there are rows. With none, the loop does not run
			// and nothing is shown.
			if (total > 0) {
				node = MainMIDlet.loadWidget("ptst", null);
				((fg)node.findChild("title")).setText("npc列表");
				((fr)node.findChild("ltme")).setText("npc名称");
				((fr)node.findChild("rtme")).setText("坐标");
				panel = (fs)node.findChild("ptlt");
				panel.clear();
			}
			
			for (int i = 0; i < total; i ++) {
				String name = packet.readString();
				int x = packet.readInt();
				int y = packet.readInt();
				
				if (node != null) {
					DataRecord item = new DataRecord();
					item.put("left", name);
					item.put("right", new StringBuffer("(").append(x).append(",").append(y).append(")").toString());
					fj box = (fj)panel.addItem(item);
					// Each row shows '(x,y)' and gets the action 'senf(map,x,y)', e.g. map 12, x
					// 30, y 45 give '(30,45)' and 'senf(12,30,45)', the command
					// handleWorldMapCommand handles.
					box.setAction(new StringBuffer("senf(").append(mapId).append(",").append(x).append(",").append(y).append(")").toString());
				}
			}
			
			if (node != null)
				MainMIDlet.showScreen(node);
			break;
			
		case 3090:
			// The selection is dropped because both lists are rebuilt.
			selectedItem = null;
			go node2 = MainMIDlet.findWidget("wpfn");
			if (node2 == null)
				node2 = MainMIDlet.loadWidget("wpfn", null);
			
			// The two lists come in a fixed order, 'pslt' then 'hslt', and each is led by a byte
			// count.
			String[] snapshot = new String[] {"ps", "hs"};
			for (int i = 0; i < snapshot.length; i ++) {
				fs list = null;
				
				if ("ps".equals(snapshot[i])) {
					list = (fs)node2.findChild("pslt");
				} else if ("hs".equals(snapshot[i])) {
					list = (fs)node2.findChild("hslt");
				}
				
				list.clear();
				
				byte count = packet.readByte();
				for (int j = 0; j < count; j ++) {
					// Six fields per row: id, name, zhiwei, tang, count and grade.
					DataRecord item = new DataRecord();
					item.putInt("id", packet.readId());
					item.putString("name", packet.readString());
					item.putString("zhiwei", packet.readString());
					item.putString("tang", packet.readString());
					item.putInt("count", packet.readShort());
					item.putInt("grade", packet.readShort());
					
					item.put("left", item.getName());
					item.put("mid", item.getGradeText());
					String tang = TextUtil.translate(item.getStringValue("tang"));
					StringBuffer buff = new StringBuffer();
					// A translated tang equal to '无' is blanked, so 'right' shows only the
					// translated zhiwei. Otherwise 'right' is tang followed by zhiwei.
					if ("无".equals(tang))
						tang = "";
					item.put("right", buff.append(tang).append(TextUtil.translate(item.getStringValue("zhiwei"))).toString());
					item.put("four", item.get("count"));
					list.addItem(item);
				}
			}
			break;

		default:
			return super.handlePacket(packet);
		}
		
		return true;
	}
	
	/**
	 * 'unfold' opens the 'mpob' sub-screen of the risk page. 'usefly' sends action (2, 31) with no
	 * arguments.
	 */
	@Override
	protected final boolean handleOpenMenu(Object command, Object[] params) {
		if ("unfold".equals(command)) {
			MainMIDlet.showScreen(MainMIDlet.findSubScreen(FindWaysController.getInstance().getRiskPage(), "mpob"));
		} else if ("usefly".equals(command)) {
			FindWaysController.sender.newAction((byte) 2, (byte) 31).send();
		} else {
			return super.handleOpenMenu(command, params);
		}
		
		return true;
	}
	
	/**
	 * 3080 updates the picked member row's 'tk' and 'zw' values. 3083 fills the 'sqga' list, 3085
	 * binds the gang record to 'gang', and 3087 fills the 'sqlt' list of 'gang'.
	 */
	@Override
	protected final boolean handleCommand(Packet msg) throws java.io.IOException {
		int type = msg.getType();
		
		switch (type) {
		case 3080:
			// tk and zw come as named fields of the message, not from the stream.
			String tk = (String)msg.getField((Object)"tk");
			String zw = (String)msg.getField((Object)"zw");
			
			// They are written onto selectedItem, which 'cymenu' sets. 'four' and 'right' get the
			// translations; these are the keys 'cymenu' copies into 'sttg' and 'stjb', so the row
			// and the buttons agree.
			selectedItem.putString("pash", tk);
			selectedItem.putString("post", zw);
			String atk = TextUtil.translate(tk);
			String azw = TextUtil.translate(zw);

			selectedItem.put("right", azw);
			selectedItem.put("four", atk);
			
			go node = MainMIDlet.findWidget("gang");
			((fg)node.findChild("sttg")).setText(atk);
			((fg)node.findChild("stjb")).setText(azw);
			break;
			
		case 3083:
			node = MainMIDlet.findWidget("sqga");
			if (node == null)
				node = MainMIDlet.loadWidget("sqga", null);
			
			fs panel = (fs)node.findChild("bplt");
			// Java evaluates arguments left to right, so the first short read goes first to
			// applyPage. The row count follows these two shorts.
			MainFrame.instance.applyPage(panel, msg.readShort(), msg.readShort(), node.findChild("page"));
			
			short count = msg.readShort();
			for (int i = 0; i < count; i ++) {
				DataRecord item = new DataRecord();
				int id = msg.readId();
				item.putInt("id", id);
				item.putString("name", msg.readString());
				int grade = msg.readShort();
				item.putInt("grade", grade);
				String boss = msg.readString();
				item.putString("boss", boss);
				int num = msg.readShort();
				item.putInt("num", num);
				
				// Columns: name, id, 'num' and grade.
				item.put("left", item.getName());
				item.put("mid", item.getItemId());
				item.put("right", item.getNumber("num"));
				item.put("four", item.getNumber("grade"));
				panel.addItem(item);
			}
			
			// updateMoreItem runs only after all rows are added.
			MainFrame.instance.updateMoreItem(panel);
			break;
			
		case 3085:
			node = MainMIDlet.findWidget("gang");
			if (node != null) {
				DataRecord item = new DataRecord();
				item.copyFrom(msg.payload.map, "gang");
				item.bindTo(node, true);
				// For a 'boss' post, 'jsg' is passed in the first set and 'extg' in the second.
				// For any other post the two swap.
				boolean isBoss = "boss".equals(item.getStringValue("post"));
				MainFrame.instance.setCheckedFlags(node, new String[] {isBoss ? "jsg" : "extg"}, new String[] {!isBoss ? "jsg" : "extg"});
			}
			break;
			
		case 3087:
			node = MainMIDlet.findWidget("gang");
			// The list is filled only while 'gang' is open; otherwise nothing is read from the
			// message.
			if (node != null) {
				panel = (fs)node.findChild("sqlt");
				MainFrame.instance.applyPage(panel, msg.readShort(), msg.readShort(), node.findChild("page"));
				
				count = msg.readShort();
				for (int i = 0; i < count; i ++) {
					DataRecord item = new DataRecord();
					// Five fields per row: sqid, id, name, grade and sqname. 'four' shows sqname.
					item.putInt("sqid", msg.readId());
					item.putInt("id", msg.readId());
					item.putString("name", msg.readString());
					item.putInt("grade", msg.readShort());
					item.putString("sqname", msg.readString());
					
					item.put("left", item.getName());
					item.put("right", item.getGradeText());
					item.put("four", item.get("sqname"));
					panel.addItem(item);
				}
				
				MainFrame.instance.updateMoreItem(panel);
			}
			break;
			
		default:
			return super.handleCommand(msg);
		}
		
		return true;
	}
	
	/**
	 * Needs 'frdy' open. 'shelp' opens 'hyhelp' only while 'hy' is checked; otherwise it does
	 * nothing but still reports the command as handled.
	 */
	@Override
	protected final boolean handleCommand3(Object command, Object[] params) {
		go widget = MainMIDlet.findWidget("frdy");
		if (widget == null)
			return false;
		
		if ("shelp".equals(command)) {
			fj hy = (fj)widget.findChild("hy");
			if (hy.isChecked()) {
				go dialog = MainMIDlet.findSubScreen(widget, "hyhelp");
				MainMIDlet.showScreen(dialog);
			}
		} else {
			return super.handleCommand3(command, params);
		}
		
		return true;
	}
	
	/**
	 * Packet 4110 rebuilds the team list and the buttons for the player's role, then reads the
	 * title tag that ends the payload.
	 */
	@Override
	protected final boolean handlePacket2(Packet packet) throws java.io.IOException {
		int type = packet.getType();
		switch (type) {
		case 4110:
			go widget = MainMIDlet.findWidget("team");
			// context, the row picked by 'slmytm' or 'slfdtm', is dropped because the rows are
			// rebuilt.
			context = null;
			if (widget == null)
				widget = MainMIDlet.loadWidget("team", new DataRecord());
			
			fs teamList = (fs)widget.findChild("mytmlt");
			teamList.clear();
			// Each row holds id, name, zhiwei flags, grade text, role text and pet id. For the
			// player's own row, tmfl is 3 in row 0 with zhiwei 2, 2 in row 0 with zhiwei 0, and 1
			// in row 2 with zhiwei 2.
			short count = packet.readShort();
			for (int i = 0; i < count; i ++) {
				GameState state = new GameState();
				int id = packet.readId();
				String name = packet.readString();
				short zhiwei = packet.readShort();
				String s_grade = packet.readString();
				String s_juese = packet.readString();
				int petid = packet.readId();
				// The player's own row gives the player's place: 2 heads the team (row 0), 1 is
				// away (bit 2 of the flags).
				if (id == GameState.mainState.getId())
					GameState.mainState.putInt("tmfl", (i == 0 ? 2 : 0) | ((zhiwei & 2) >> 1));
				
				// A lone player gets no rows. Each row stores 'memb', the team size, which
				// 'slmytm' checks.
				if (count > 1) {
					state.putInt("id", id);
					state.putString("name", name);
					state.putInt("petid", petid);
					state.putInt("memb", count);
					// bit 2 marks a member who is temporarily away
					if (i == 0 && (zhiwei & 2) != 2) {
						// Row 0 gets the head suffix unless the member is away; an away member in
						// any row gets the away suffix instead.
						state.put("left", new StringBuffer().append(name).append("[队长]").toString());
					} else if ((zhiwei & 2) == 2) {
						state.put("left", new StringBuffer().append(name).append("[暂离]").toString());
					} else {
						state.put("left", name);
					}
					
					state.put("right", s_grade);
					state.put("mid", s_juese);
					
					teamList.addItem(state);
				}
			}
			
			String[] oncheck = null;
			String[] onblack = null;
			String[] offcheck = null;
			String[] offblack = null;
			// With count 1, only oncheck is set and the other three sets stay null. isLeader is
			// tested before isCaptain, so a player for whom both hold gets the leader sets.
			if (count == 1) {
				oncheck = new String[] {"awaytm", "retntm", "leavtm"};
			} else if (GameState.mainState.isLeader()) {
				offcheck = new String[] {"retntm", "leavtm"};
				oncheck = new String[] {"awaytm"};
				offblack = new String[] {"retntm", "leavtm"};
				onblack = new String[] {"awaytm"};
			} else if (GameState.mainState.isCaptain()) {
				offcheck = new String[] {"leavtm"};
				oncheck = new String[] {"retntm", "awaytm"};
				offblack = new String[] {"leavtm", "awaytm"};
				onblack = new String[] {"retntm"};
			} else {
				offcheck = new String[] {"awaytm", "leavtm"};
				oncheck = new String[] {"retntm"};
				offblack = new String[] {"awaytm", "leavtm"};
				onblack = new String[] {"retntm"};
			}
			
			MainFrame.instance.setCheckedFlags(widget, offblack, onblack);
			MainFrame.instance.setSwitchOnAlt(widget, offcheck, oncheck);
			
			// The payload ends with the title tag. Its display name (or '' when lookupName returns
			// null) and the tag go into the screen's data as 'zfnam' and 'zftag', the same keys
			// 'setzf' and 'ck' use.
			String id = packet.readString();
			String name = TextUtil.lookupName(id);
			DataRecord params = widget.getData();
			params.put("zfnam", name == null ? "" : name);
			params.put("zftag", id);
			break;

		default:
			return super.handlePacket2(packet);
		}
		
		return true;
	}
	
	/**
	 * Needs 'team' open and returns whether it was. Commands act on the screen's data record and
	 * on context, the row last picked.
	 */
	@Override
	protected final boolean handleTeamCommand(Object command, Object[] params) {
		go widget = MainMIDlet.findWidget("team");
		if (widget != null) {
			DataRecord stateData = widget.getData();
			
			if ("shelp".equals(command)) {
				fj wddw = (fj)widget.findChild("wddw");
				// Which help opens depends on whether the 'wddw' tab is checked.
				go dialog = wddw.isChecked() ? MainMIDlet.findSubScreen(widget, "wdhelp") : MainMIDlet.findSubScreen(widget, "xzhelp");
				MainMIDlet.showScreen(dialog);
			} else if ("slmytm".equals(command)) {
				context = (GameState)params[0];
				// A team of one has nothing to act on, so the pick is ignored.
				if (context.getNumber("memb") == 1)
					return true;
				
				// Picking one's own row only switches the self-service buttons for the role. Here
				// isCaptain is tested before isLeader.
				if (context.getId() == GameState.mainState.getId()) {
					String[] on1;
					String[] on2;
					if (GameState.mainState.isCaptain()) {
						on1 = new String[] {"leavtm"};
						on2 = new String[] {"awaytm", "retntm"};
					} else if (GameState.mainState.isLeader()) {
						on1 = new String[] {"leavtm", "retntm"};
						on2 = new String[] {"awaytm"};
					} else {
						on1 = new String[] {"leavtm", "awaytm"};
						on2 = new String[] {"retntm"};
					}
					
					MainFrame.instance.setSwitchOnAlt(widget, on1, on2);
					return true;
				}
				
				String[] on1 = null;
				String[] on2 = null;
				
				// On another member's row, a captain gets all four actions in the first set.
				// Anyone else gets 'rinftm' and 'prvtm' in the first set and 'kicktm' and 'apptm'
				// in the second.
				if (GameState.mainState.isCaptain()) {
					on1 = new String[] {"rinftm", "prvtm", "kicktm", "apptm"};
					on2 = null;
				} else {
					on1 = new String[] {"rinftm", "prvtm"};
					on2 = new String[] {"kicktm", "apptm"};
				}
				
				go dialog = (go)MainMIDlet.findSubScreen((go) widget, "mytmmn");
				MainFrame.instance.setSwitchOnAlt(dialog, on1, on2);
				MainMIDlet.showScreen(dialog);
			} else if ("slfdtm".equals(command)) {
				context = (GameState)params[0];
				if (context == null)
					return true;

				go dialog = (go)MainMIDlet.findSubScreen((go) widget, "fdtmmn");
				MainMIDlet.showScreen(dialog);
			} else if ("chsezf".equals(command)) {
				// Without titles the picker does not open. Otherwise it lists a '无' row with tag
				// '' first, then each title under its looked-up name.
				if (GameState.mainState.getTitles().size() == 0)
					return true;
				
				go dialog = MainMIDlet.loadWidget("zfxz", new DataRecord());
				fs listPanel = (fs)dialog.findChild("mlst");
				listPanel.clear();
				DataRecord item = new DataRecord();
				item.putString("left", "无");
				item.putString("tag", "");
				listPanel.addItem(item);
				for (int i = 0; i < GameState.mainState.getTitles().size(); i ++) {
					String tagName = (String)GameState.mainState.getTitles().get(i);
					item = new DataRecord();
					item.putString("left", TextUtil.lookupName(tagName));
					item.putString("tag", tagName);
					listPanel.addItem(item);
				}
				
				MainMIDlet.showScreen(dialog);
			} else if ("setzf".equals(command)) {
				// The picked title is kept as chosenItem and sent with action (16, 40). The
				// screen's 'zfnam' and 'zftag' are updated at once, without waiting for a reply.
				chosenItem = (DataRecord)params[0];
				if (chosenItem == null)
					return true;
				
				String tagName = chosenItem.getStringValue("tag");
				FindWaysController.sender.newAction((byte) 16, (byte) 40).setArg(tagName).send();
				
				String name = TextUtil.lookupName(tagName);
				stateData.put("zfnam", name == null ? "" : name);
				stateData.put("zftag", tagName);
			} else if ("ck".equals(command)) {
				String tagId = (String)stateData.get("zftag");
				// An empty tag means no title is set, so nothing is shown. Otherwise the alert
				// shows the DialogManager text keyed by the tag plus '_mes', e.g. tag 't1' reads
				// 't1_mes'.
				if ("".equals(tagId))
					return true;
				
				MainMIDlet.showAlertNow(DialogManager.getText(new StringBuffer().append(tagId).append("_mes").toString()), new String[] {"返回"}, new String[] {"close"});
			} else {
				return super.handleTeamCommand(command, params);
			}
		}
		
		return widget != null;
	}
	
	/**
	 * 5121 fills the payment options of the channel 'cz' picked. 5124 fills the 'payrd' list with
	 * one text per row.
	 */
	@Override
	protected final boolean handlePacket3(Packet msg) throws java.io.IOException {
		switch (msg.getType()) {
		// Payment
		case 5121: {
			// With no channel picked by 'cz', the reply is ignored and nothing is read.
			if (paymentData == null) {
				return true;
			}
			
			go node = MainMIDlet.findWidget("paylt");
			// A page that is not yet open is taken from 'payfs' and bound to paymentData.
			if (node == null) {
				node = MainMIDlet.findSubScreenByName("payfs", "paylt");
				paymentData.bindTo(node, true);
			}

			fs ptlt = (fs)node.findChild("pylt");
			ptlt.clear();
			// desc is stored into paymentData, the record 'cz' sets as the page's data, so
			// 'selectfs' reads it back for its texts.
			paymentData.put("desc", msg.readString());

			short count = msg.readShort();
			for (int i = 0; i < count; i ++) {
				// Each option has id, money and jyb as shorts, then a label and 'pram', which the
				// 'brw' channel parses.
				DataRecord selector = new DataRecord();
				selector.put("id", msg.readShort());
				selector.put("money", msg.readShort());
				selector.put("jyb", msg.readShort());
				selector.put("left", msg.readString());
				selector.put("pram", msg.readString());
				ptlt.addItem(selector);
			}
			
			// A 'pop' channel with no options shows desc as an alert instead of an empty list.
			if ("pop".equals(paymentData.getString("opt")) && count <= 0) {
				MainMIDlet.showAlertNow(paymentData.getString("desc"), new String[] {"返回"}, new String[] {"close"});
			} else {
				MainMIDlet.showScreen((go)node);
			}
		}
			break;
			
		case 5124: {
			go node = MainMIDlet.findWidget("payrd");
			if (node == null) {
				node = MainMIDlet.findSubScreenByName("payfs", "payrd");
			}
			
			fs ptlt = (fs)node.findChild("list");
			ptlt.clear();
			
			// Rows are a short count and one string each. This case fills the list but does not
			// open the page.
			short count = msg.readShort();
			for (int i = 0; i < count; i ++) {
				DataRecord selector = new DataRecord();
				selector.putString("left", msg.readString());
				ptlt.addItem(selector);
			}
		}
			break;
			
		default:
			return super.handlePacket3(msg);
		}
		
		return true;
	}
	
	/**
	 * Needs 'acti' open. 'setc' lists one row of entryGrid, whose index arrives as a numeric
	 * string, e.g. '2' lists entryGrid[2]. 'cgam' clears the cache, which 'findw' also triggers
	 * before closing 'acti'.
	 */
	@Override
	protected final boolean handleActionCommand(Object command, Object[] params) {
		go node = MainMIDlet.findWidget("acti");
		if (node == null)
			return false;
		
		if ("setc".equals(command)) {
			// A non-numeric argument throws NumberFormatException.
			int index = Integer.parseInt((String)params[0]);
			fs panel = (fs)node.findChild("list");
			panel.clear();
			for (int i = 0; i < entryGrid[index].length; i ++) {
				panel.addItem(entryGrid[index][i]);
			}
		} else if ("cgam".equals(command)) {
			clearCache();
		} else {
			return super.handleActionCommand(command, params);
		}

		return true;
	}
	
	/**
	 * 4125 fills 'bsst' and 4129 fills 'tdlb' with the same layout: two page shorts, a count, then
	 * id, name, grade and job for each row.
	 */
	@Override
	protected final boolean handleFriendPacket(Packet msg) throws java.io.IOException {
		switch (msg.getType()) {
		case 4125:
		case 4129: {
			go node = MainMIDlet.findWidget(msg.getType() == 4125 ? "bsst" : "tdlb");
			fs ptlt = (fs)node.findChild("list");
			MainFrame.instance.applyPage(ptlt, msg.readShort(), msg.readShort(), null);
			short count = msg.readShort();
			for (int i = 0; i < count; i ++) {
				DataRecord selector = new DataRecord();
				int id = msg.readId();
				selector.putInt("id", id);
				selector.putString("name", msg.readString());
				selector.putInt("grade", msg.readShort());
				selector.putString("job", msg.readString());
				
				// 'grade' and 'job' are first stored raw and then overwritten with display text:
				// 'Lv' plus getGradeText(), and the job looked up with TextUtil.lookupJob.
				selector.put("grade", new StringBuffer("Lv").append(selector.getGradeText()).toString());
				selector.put("job", TextUtil.lookupJob(selector.getStringValue("job")));
				ptlt.addItem(selector);
			}

			MainFrame.instance.updateMoreItem(ptlt);
		}
			break;
		default:
			return super.handleFriendPacket(msg);
		}
		
		return true;
	}
	
	/**
	 * Needs 'inff' open. 'findw' keeps the target map, x and y strings in fields, closes 'acti'
	 * after running its 'cgam', and sends the trade request with the parsed numbers. Non-numeric
	 * values throw NumberFormatException.
	 */
	@Override
    protected final boolean handleInffCommand(Object command, Object[] params) {
    	go node = MainMIDlet.findWidget("inff");
    	if (node == null)
    		return false;
    	
    	if ("findw".equals(command)) {
    		targetMapId = (String)params[0];
    		targetX = (String)params[1];
			targetY = (String)params[2];
			
			go node2 = MainMIDlet.findWidget("acti");
			if (node2 != null) {
				handleActionCommand("cgam", new String[0]);
				node2.close();
			}
			
			sendTradeRequest(Integer.parseInt(targetMapId), Integer.valueOf(targetX), Integer.valueOf(targetY));
    	} else {
    		return super.handleInffCommand(command, params);
    	}
    	
    	return true;
	}
	
	/**
	 * 4140 fills the rank list. If 'pslt' is not open, the packet goes to the superclass instead.
	 */
	@Override
	protected final boolean handleListPacket(Packet msg) throws java.io.IOException {
		switch (msg.getType()) {
		case 4140:
			go node = MainMIDlet.findWidget("pslt");
			if (node == null)
				return super.handleListPacket(msg);
			
			// The rank type leads the payload and is kept in currentAction, which the headers and
			// 'lookmsg' use.
			currentAction = msg.readString();
			FindWaysController.fillRankHeaders(node, currentAction);
			
			fs ptlt = (fs)node.findChild("list");
			ptlt.clear();
			MainFrame.instance.applyPage(ptlt, msg.readShort(), msg.readShort(), null);

			short count = msg.readShort();
			for (int i = 0; i < count; i ++) {
				DataRecord selector = new DataRecord();
				int id = msg.readId();
				selector.putInt("id", id);
				// Fields common to every row: id, a 'mid' string and a 'left' short. The rest
				// depends on the rank type.
				selector.putString("mid", msg.readString());
				selector.putInt("left", msg.readShort());

				// The 'fgrade' and 'fmoney' types read a string for 'right'; the other known types
				// read a short. For 'day', the id is shown as a count of days, e.g. 30 gives
				// '30天'. 'pet' adds 'boss'.
				if (currentAction.equals("grade")) { // Grade
					selector.putInt("right", msg.readShort());
					selector.putString("four", TextUtil.translate(msg.readString()));
				} else if (currentAction.equals("money")) { // Money
					selector.putInt("right", msg.readShort());
					selector.putInt("four", msg.readId());
				} else if (currentAction.equals("day")) {
					selector.putInt("right", msg.readShort());
					selector.putString("four", new StringBuffer().append(msg.readId()).append("天").toString());
				} else if (currentAction.equals("time")) {
					selector.putInt("right", msg.readShort());
					selector.putString("four", msg.readString());
				} else if (currentAction.equals("fgrade")) {
					selector.putString("right", msg.readString());
					selector.putInt("four", msg.readShort());
				} else if (currentAction.equals("fmoney")) {
					selector.putString("right", msg.readString());
					selector.putInt("four", msg.readId());
				} else if (currentAction.equals("pet")) {
					selector.putInt("right", msg.readShort());
					selector.putString("four", msg.readString());
					selector.putString("boss", msg.readString());
				} else if (currentAction.equals("charm")) {
					selector.putInt("right", msg.readShort());
					selector.putInt("four", msg.readId());
					// This id is not shown, but it must be read to reach the next row.
					msg.readId();
				}
				
				ptlt.addItem(selector);
			}
			break;
			
		default:
			return super.handleListPacket(msg);
		}

		return true;
	}
	
	/**
	 * Needs 'wmap' open. 'menu' sends action (3, 6) with the current map id. 'senf', the action
	 * set on the NPC rows of packet 775, posts a back command, closes the map and sends the trade
	 * request for map, x and y.
	 */
	@Override
	protected final boolean handleWorldMapCommand(Object command, Object[] params) {
		go node = MainMIDlet.findWidget("wmap");
		if (node == null)
			return false;
		
		if ("menu".equals(command)) {
			FindWaysController.sender.newAction((byte) 3, (byte) 6).setArg(GameState2.map.getMapId()).send();
		} else if ("senf".equals(command)) {
			int mapId = Integer.parseInt((String)params[0]);
			Integer x = Integer.valueOf((String)params[1]);
			Integer y = Integer.valueOf((String)params[2]);
			
			if (node != null) {
				DialogManager.post(new BackCommand("!back"));
				GameState2.map.close();
			}
			
			sendTradeRequest(mapId, x, y);
		} else {
			return super.handleWorldMapCommand(command, params);
		}
		
		return true;
	}
	
	/**
	 * Commands of the player's own stall 'stal': picking, pricing, listing and withdrawing items
	 * and pets, and closing the stall. activityIndex records which price box is open (0 for a pet,
	 * 1 for an item) for the 'onac' check.
	 */
	@Override
	protected final boolean handleMenuAction(Object command, Object[] params) {
		go node = MainMIDlet.findWidget("stal");
		if (node == null)
			return false;
		
		if ("shelp".equals(command)) {
			fj btwp = (fj)node.findChild("btwp");
			MainMIDlet.showScreen(btwp.isChecked() ? MainMIDlet.findSubScreen(node, "wphelp") : MainMIDlet.findSubScreen(node, "cwhelp"));
		} else if ("selectwp".equals(command)) {
			ItemSlot slot = (ItemSlot)params[0];
			selectedItem = slot;
			
			// Both detail popups are closed first, so only one is open at a time.
			go nd = MainMIDlet.findWidget("stmesl");
			if (nd != null)
				nd.close();
			
			nd = MainMIDlet.findWidget("stmesr");
			if (nd != null)
				nd.close();

			if (!slot.isEmpty()) {
				// Tradable rules: 'prop' or 'fmla' items need cntra 1, and 'fb' items need bind 0.
				// Any other item qualifies only when equipped with god 0 and bind 0, so an
				// unequipped one is refused.
				boolean sellable = false;
				DataRecord itemZ = slot.getItem();
				Equipment item = (Equipment)itemZ;
				if (item.hasTag("prop") || item.hasTag("fmla")) {
					sellable = item.getInt("cntra") == 1;
				} else if (item.hasTag("fb")) {
					sellable = item.getInt("bind") == 0;
				} else {
					if (item.isEquipped()) {
						sellable = item.getInt("god") == 0 && item.getInt("bind") == 0;
					}
				}
				
				if (sellable) {
					go view = (go)MainMIDlet.findSubScreen((go) node, "stmesl");
					MainMIDlet.showScreen(view);
					((gm)view.findChild("desc")).setText(slot.getItemDetail());
					// The quantity box is limited to the stack size and starts at the full stack,
					// e.g. a stack of 12 gives maximum 12 and text '12'. The price starts at '1'.
					gn mcnum = (gn)view.findChild("mcnum");
					short amount = slot.getShort("num");
					mcnum.setMaxLength(amount);
					mcnum.setText(new StringBuffer().append(amount).toString());
					((gn)view.findChild("mcdj")).setText("1");
					// For a chief, 'wpfr' goes in the second set and the first set holds null; for
					// anyone else the two swap.
					MainFrame.instance.setSwitchOnAlt(view, new String[] {GameState.mainState.isChief() ? null : "wpfr"}, new String[] {GameState.mainState.isChief() ? "wpfr" : null});
				} else {
					MainMIDlet.showMessage(new StringBuffer().append(slot.getItem().getName()).append("不可交易").toString());
				}
			}
		} else if ("salenum".equals(command)) {
			go nd = MainMIDlet.findWidget("stmesl");
			if (nd != null) {
				// Both item boxes set activityIndex to 1 before opening. Quantity is capped at the
				// slot's num and price at Integer.MAX_VALUE.
				activityIndex = 1;
				MainMIDlet.showInputBox("", 0x01, ((ItemSlot)selectedItem).getShort("num"), nd.findChild("mcnum"), null);
			}
		} else if ("saleprice".equals(command)) {
			go nd = MainMIDlet.findWidget("stmesl");
			if (nd != null) {
				activityIndex = 1;
				MainMIDlet.showInputBox("", 0x01, Integer.MAX_VALUE, nd.findChild("mcdj"), "输入价格");
			}
		} else if ("wpmenu".equals(command)) {
			ItemSlot slot = (ItemSlot)params[0];
			selectedItem = slot;
			
			go nd = MainMIDlet.findWidget("stmesl");
			if (nd != null)
				nd.close();
			
			nd = MainMIDlet.findWidget("stmesr");
			if (nd != null)
				nd.close();
			
			if (!slot.isEmpty()) {
				gb factory = (gb)node;
				go view = MainMIDlet.findSubScreen(factory, "stmesr");
				MainMIDlet.showScreen(view);
				((gm)view.findChild("desc")).setText(slot.getItemDetail());
				((gl)view.findChild("mcnum")).setText(new StringBuffer().append(slot.getShort("num")).toString());
				((gl)view.findChild("mcdj")).setText(new StringBuffer().append(slot.getNumber("price")).toString());
				MainFrame.instance.setSwitchOnAlt(view, new String[] {GameState.mainState.isChief() ? null : "wpxj"}, new String[] {GameState.mainState.isChief() ? "wpxj" : null});
			}
		} else if ("shelfitem".equals(command)) {
			// The listed slot goes back into the bag numbered by its 'packid' and is then cleared,
			// leaving an empty slot in the grid.
			if (selectedItem != null && !selectedItem.isEmpty()) {
				ItemSlot slot = (ItemSlot)selectedItem;
				GameState.mainState.getBag(slot.getNumber("packid")).addItem(slot);
				selectedItem.clear();
			}
		} else if ("selectpet".equals(command)) {
			// A pet from the player's list: petSelling marks it as not yet listed, and its model
			// is shown. 'sjpt' starts at the pet's price, or '1' when that is empty.
			selectedItem = (Pet)params[0];
			if (!selectedItem.isEmpty()) {
				petSelling = true;
				Pet pet = (Pet)selectedItem;
				((fh)node.findChild("ptanm")).setModel(pet.getIcon());
				go dialog = (go)MainMIDlet.findSubScreen((go) node, "sjpt");
				
				String price = selectedItem.getStringValue("price");
				((gn)dialog.findChild("ptic")).setText("".equals(price) ? "1" : price);
				if (GameState.mainState.isChief()) {
					MainFrame.instance.setSwitchOnAlt(dialog, null, new String[] {"ptic", "sj"});
				} else {
					MainFrame.instance.setSwitchOnAlt(dialog, new String[] {"ptic", "sj"}, null);
				}
				
				MainMIDlet.showScreen(dialog);
			}
		} else if ("salepetprice".equals(command)) {
			// Allowed only for a pet picked by 'selectpet'. The box edits 'ptic' of the dialog
			// currently on top.
			if (selectedItem == null || selectedItem.isEmpty() || !petSelling)
				return true;
			
			activityIndex = 0;
			go current = DialogManager.getCurrent();
			MainMIDlet.showInputBox("", 0x01, Integer.MAX_VALUE, current.findChild("ptic"), "输入价格");
		} else if ("inputpet".equals(command)) {
			if (selectedItem == null || selectedItem.isEmpty())
				return true;
			
			Pet pet = (Pet)selectedItem;
			// Fighting or shown pets cannot be listed.
			if (pet.isFighting() || pet.isShown()) {
				MainMIDlet.showMessage("战斗或展示宠物不能摆摊");
				return true;
			}
			
			go current = DialogManager.getCurrent();
			// The price is parsed from 'ptic'; non-numeric text throws NumberFormatException.
			int price = Integer.parseInt(((gn)current.findChild("ptic")).getText());
			
			// The listed row is a separate Pet carrying the price. The original leaves 'myptst',
			// is passed to GameState.addPet and is cleared at the end.
			Pet item = new Pet();
			selectedItem.copyInto(item);
			item.putInt("price", price);
			fs panel = (fs)node.findChild("ptlist");
			item.putString("left", item.getName());
			panel.addItem(item);
			
			panel = (fs)node.findChild("myptst");
			panel.remove(selectedItem);
			
			GameState.addPet((Pet)selectedItem);
			((fh)node.findChild("ptanm")).setModel(null);
			
			selectedItem.clear();
		} else if ("stsalept".equals(command)) {
			// A listed pet: petSelling turns false, so the price box cannot be reopened for it.
			// 'xjpt' shows its price, with 'xj' switched by chief.
			selectedItem = (Pet)params[0];
			if (!selectedItem.isEmpty()) {
				petSelling = false;
				Pet pet = (Pet)selectedItem;
				((fh)node.findChild("ptanm")).setModel(pet.getIcon());
				go dialog = (go)MainMIDlet.findSubScreen((go) node, "xjpt");
				((fg)dialog.findChild("ptic")).setText(selectedItem.getStringValue("price"));
				boolean chief = GameState.mainState.isChief();
				MainFrame.instance.setSwitchOnAlt(dialog, new String[] {chief ? null : "xj"}, new String[] {chief ? "xj" : null});
				MainMIDlet.showScreen(dialog);
			}
		} else if ("shelfpet".equals(command)) {
			if (selectedItem == null || selectedItem.isEmpty())
				return true;
			
			// Reverses 'inputpet': the pet moves from 'ptlist' back to 'myptst',
			// GameState.removePet is called and the selection is dropped.
			Pet pet = (Pet)selectedItem;
			fs panel = (fs)node.findChild("ptlist");
			panel.remove(pet);
			panel = (fs)node.findChild("myptst");
			panel.addItem(pet);
			
			GameState.removePet(pet);
			((fh)node.findChild("ptanm")).setModel(null);
			selectedItem = null;
		} else {
			// Input-box keys go to MainMIDlet first, and any key it consumes ends here.
			if (MainMIDlet.handleInputKey(command, params))
				return true;
    		
    		if ("onac".equals(command)) {
    			// A price of 0 or less is refused with a message.
    			if (MainMIDlet.getInputValue() <= 0) {
    				MainMIDlet.showMessage("售价不能为0或负数");
    				return true;
    			}
    			
    			if (activityIndex == 0) {
    				// A pet's price box without a field (the pet picker's): FindWaysController's onac lists it.
    				if (MainMIDlet.getInputWidget() == null)
    					return super.handleMenuAction(command, params);
	    		} else {
	    			
	    		}
    		} else if ("desc".equals(command)) {
    			if (selectedItem != null && !selectedItem.isEmpty()) {
    				if (selectedItem instanceof Pet)
    					PetInfoView.show((Pet)selectedItem);
    			}
    		} else if ("giveback".equals(command)) {
    			// Closing the stall clears the selection, cancels and then clears the trade,
    			// closes the screen and both popups, and posts a back command.
    			activityIndex = 0;
    			selectedItem = null;
    			GameState.mainState.cancelTrade();
    			GameState.mainState.clearTrade();
    			node.close();
    			go nd = MainMIDlet.findWidget("stmesl");
    			if (nd != null)
    				nd.close();
    			
    			nd = MainMIDlet.findWidget("stmesr");
    			if (nd != null)
    				nd.close();
    			DialogManager.post(new BackCommand("!back"));
    		} else {
    			return super.handleMenuAction(command, params);
    		}
		}
		
		return true;
	}
	
	/**
	 * Commands of 'vwbt', another player's stall. Picking an item or pet opens its popup, and
	 * 'buy' sends the purchase.
	 */
	@Override
	protected final boolean handleTabAction(Object command, Object[] params) {
		go node = MainMIDlet.findWidget("vwbt");
		if (node == null)
			return false;
		
		if ("stitem".equals(command)) {
			ItemSlot slot = (ItemSlot)params[0];
			selectedItem = slot;
			if (!slot.isEmpty()) {
				go other = MainMIDlet.findWidget("ptmg");
				if (other != null)
					other.close();
				
				other = MainMIDlet.findWidget("wpmg");
				if (other != null)
					other.close();
				
				// 'wpmg' shows the item's detail, count and 'price'.
				go me = (go)MainMIDlet.findSubScreen((go) node, "wpmg");
				((gm)me.findChild("desc")).setText(slot.getItemDetail());
				((fg)me.findChild("num")).setText(new StringBuffer().append(slot.getShort("num")).toString());
				((fg)me.findChild("price")).setText(slot.getStringValue("price"));
				MainMIDlet.showPopup(me);
			}
		} else if ("stpet".equals(command)) {
			Pet pet = (Pet)params[0];
			selectedItem = pet;
			if (!pet.isEmpty()) {
				go other = MainMIDlet.findWidget("ptmg");
				if (other != null)
					other.close();
				
				other = MainMIDlet.findWidget("wpmg");
				if (other != null)
					other.close();
				
				// 'ptmg' shows the pet's role text and its 'sepr' price.
				go me = (go)MainMIDlet.findSubScreen((go) node, "ptmg");
				((gm)me.findChild("desc")).setText(ItemSlot.describeRole(pet));
				((fg)me.findChild("price")).setText(new StringBuffer().append(pet.getNumber("sepr")).toString());
				MainMIDlet.showPopup(me);
			}
		} else if ("buynum".equals(command)) {
			go me = MainMIDlet.findWidget("wpmg");
			if (selectedItem != null && !selectedItem.isEmpty() && me != null) {
				DataRecord item = (ItemSlot)selectedItem;
				// The quantity box is capped at the slot's num.
				MainMIDlet.showInputBox("", 1, item.getShort("num"), me.findChild("num"), null);
			}
		} else {
			if (MainMIDlet.handleInputKey(command, params))
				return true;
			
			if ("onac".equals(command)) {
				
			} else if ("buy".equals(command)) {
				if (selectedItem == null || selectedItem.isEmpty())
					return true;
				
				if (selectedItem instanceof ItemSlot) {
					go me = MainMIDlet.findWidget("wpmg");
					if (me == null)
						return true;
					
					// An empty or zero quantity is refused with a message; non-numeric text throws
					// NumberFormatException.
					String numText = ((gn)me.findChild("num")).getText();
					if ("".equals(numText)) {
						MainMIDlet.showMessage("请输入需要购买的数量");
						return true;
					}
					
					int num = Integer.parseInt(numText);
					if (num == 0) {
						MainMIDlet.showMessage("要购买的数量不能为0");
						return true;
					}
					
					me.close();
					DataRecord item = (ItemSlot)selectedItem;
					// Purchase action (16, 38): the target is the viewed player's 'lookid', the
					// arguments are lookId from packet 4135 and the slot index, and the count is
					// the quantity.
					FindWaysController.sender.newAction((byte) 16, (byte) 38).setTarget(GameState.mainState.getNumber("lookid")).setArg(lookId).setArg(item.getShort("index")).setCount(num).send();
				} else if (selectedItem instanceof Pet) {
					go me = MainMIDlet.findWidget("ptmg");
					if (me != null) 
						me.close();
					
					// For a pet, the slot argument is -1, setTarget is called a second time with
					// the pet id, and the count is 1.
					FindWaysController.sender.newAction((byte) 16, (byte) 38).setTarget(GameState.mainState.getNumber("lookid")).setArg(lookId).setArg(-1).setTarget(((Pet)selectedItem).getPetId()).setCount(1).send();
				}
			} else if ("lookpetinfo".equals(command)) {
				if (selectedItem != null && selectedItem instanceof Pet) {
					PetInfoView.show((Pet)selectedItem);
				}
			} else if ("closeviewtw".equals(command)) {
				go me = MainMIDlet.findWidget("ptmg");
				if (me != null) 
					me.close();
				
				me = MainMIDlet.findWidget("wpmg");
				if (me != null)
					me.close();
			} else {
				return super.handleTabAction(command, params);
			}
		}
		
		return true;
	}
	
	/**
	 * Needs 'gang' open. Commands act on selectedItem, which 'cymenu' and 'sqmenu' set.
	 */
	@Override
	protected final boolean handleGangCommand(Object command, Object[] params) {
    	go node = MainMIDlet.findWidget("gang");
    	if (node == null)
    		return false;
    	
    	// Opens the help of the first checked tab, in the order 'bbxx', 'cygl', 'sqlb'; nothing
    	// opens if none is checked.
    	if ("shelp".equals(command)) {
    		fj bbxx = null;
    		if ((bbxx = (fj)node.findChild("bbxx")).isChecked()) {
    			MainMIDlet.showScreen(MainMIDlet.findSubScreen(node, "xxhelp"));
    		} else if ((bbxx = (fj)node.findChild("cygl")).isChecked()) {
    			MainMIDlet.showScreen(MainMIDlet.findSubScreen(node, "cyhelp"));
    		} else if ((bbxx = (fj)node.findChild("sqlb")).isChecked()) {
    			MainMIDlet.showScreen(MainMIDlet.findSubScreen(node, "sqhelp"));
    		}
    	} else if ("exitgang".equals(command)) {
    		node.close();
    		// Leaving sends action (12, 7) with the player's id, and 'disgang' sends (12, 2). Both
    		// close the screen first.
    		FindWaysController.sender.newAction((byte) 12, (byte) 7).setTarget(GameState.mainState.getId()).send();
    	} else if ("disgang".equals(command)) {
    		node.close();
    		FindWaysController.sender.newAction((byte) 12, (byte) 2).send();
    	} else if ("closegang".equals(command)) {
    		clearCache();
    	} else if ("pftk".equals(command)) {
    		if (selectedItem != null) {
    			MainMIDlet.showScreen(MainMIDlet.findSubScreen((go) node, "pfmu"));
    		}
    	} else if ("rmzw".equals(command)) {
    		if (selectedItem != null)
    			MainMIDlet.showScreen(MainMIDlet.findSubScreen((go) node, "rmmu"));
    	} else if ("cymenu".equals(command)) {
    		// When isCurrentPanel holds for the picked record, the next page is requested with
    		// action (12, 3) and the selection is dropped. Otherwise the row becomes selectedItem,
    		// and its 'four' and 'right' go to 'sttg' and 'stjb'.
    		if (MainFrame.instance.isCurrentPanel((DataRecord)params[0])) {
    			FindWaysController.sender.newAction((byte) 12, (byte) 3).setCount(MainFrame.instance.nextPage()).send();
    			selectedItem = null;
    		} else {
    			selectedItem = (DataRecord)params[0];
    			fg btn = (fg)node.findChild("sttg");
    			btn.setText(selectedItem.getString("four"));
    			btn = (fg)node.findChild("stjb");
    			btn.setText(selectedItem.getString("right"));
    		}
    	} else if ("sqmenu".equals(command)) {
    		selectedItem = (DataRecord)params[0];
    	} else {
			return super.handleGangCommand(command, params);
		}
    	
    	return true;
	}
	
	@Override
	protected final boolean handleSqgaCommand(Object command, Object[] params) {
		go node = MainMIDlet.findWidget("sqga");
		if (node == null)
			return false;
		
		if ("sqjoy".equals(command)) {
			if (selectedItem != null) {
				// Sends action (12, 12) with the picked row's id; nothing is sent without a
				// selection.
				FindWaysController.sender.newAction((byte) 12, (byte) 12).setTarget(selectedItem.getItemId()).send();
			}
		} else {
			return super.handleSqgaCommand(command, params);
		}
		
		return true;
	}
	
	/**
	 * Needs 'payfs' open. 'cz' picks a payment channel, and 'czjl' sends action (20, 4) with no
	 * arguments.
	 */
	@Override
	protected final boolean handleEmptyCommand(Object command, Object[] params) {
    	go node = MainMIDlet.findWidget("payfs");
		if (node == null)
			return false;
		
		if ("cz".equals(command)) {
			paymentData = (DataRecord)params[0];
			// A null channel returns false, leaving the command unhandled here.
			if (paymentData == null)
				return false;
			// The options page is the picked channel's (its title, type and opt): the page inside
			// payfs is found, so 5121 does not bind it.
			MainMIDlet.findSubScreen(node, "paylt").setData(paymentData);
			// The in-game SDK's channel (opt "sdk" in pay.bprp) opens its recharge centre for the
			// logged-in account, as the player.
			if ("sdk".equals(paymentData.getString("opt"))) {
				SdkSettings settings = new SdkSettings();
				settings.roleId = String.valueOf(GameState.current.getId());
				settings.roleName = GameState.current.getName();
				OnlineService.getInstance().recharge(settings);
				return true;
			}
			
			// Other channels ask for their options with action (20, 1) and the channel type.
			// handlePacket3's 5121 then fills the options while paymentData is set.
			FindWaysController.sender.newAction((byte) 20, (byte) 1).setArg(paymentData.getString("type")).send();
		} else if ("czjl".equals(command)) {
			FindWaysController.sender.newAction((byte) 20, (byte) 4).send();
		} else {
			return super.handleEmptyCommand(command, params);
		}
		
		return true;
	}
	
	@Override
	protected final boolean handlePayCommand(Object command, Object[] params) {
		// Needs 'paylt' open. Its data is the channel record that 'cz' set.
		go node = MainMIDlet.findWidget("paylt");
    	if (node == null)
    		return false;
    	
    	DataRecord data = node.getData();

    	if ("selectfs".equals(command)) {
    		DataRecord selector = (DataRecord)params[0];
    		// The option takes the channel's title, type and opt, and opt then chooses the flow.
    		selector.put("title", data.getString("title"));
    		selector.put("type", data.getString("type"));
    		String opt = data.getString("opt");
    		selector.put("opt", opt);
			if ("scn".equals(opt)) {
				// Show input screen
				go dialog = MainMIDlet.findSubScreenByName("payfs", "rech");
				((gn)dialog.findChild("num")).setText((String)null);
				((gn)dialog.findChild("psd")).setText((String)null);
				// desc is filled with the option's money and jyb through HtmlHelper.formatText,
				// both here and in the 'clt' alert.
				String text = HtmlHelper.formatText(data.getString("desc"), new String[] {selector.getString("money"), selector.getString("jyb")});
				((gm)dialog.findChild("box")).setText(text);										
				// The option is bound to the recharge form so the form shows its values.
				selector.bindTo(dialog, true);
				MainMIDlet.showScreen(dialog);
			} else if ("brw".equals(opt)) {
				// Open browser
				String[] params1 = HtmlHelper.splitText(selector.getString("pram"), '|');
				for (int i = 0; i < params1.length; i ++) {
					String[] params2 = HtmlHelper.splitText(params1[i], ":=");
					if ("url".equals(params2[0])) {
						MainMIDlet.openUrl(new StringBuffer("http://").append(params2[1]).toString());
						break;
					}
				}
			} else if ("clt".equals(opt)) {
				// The first button runs 'hfcz' with paylt's record; the second closes the alert.
				MainMIDlet.showAlertNow(HtmlHelper.formatText(data.getString("desc"), new String[] {selector.getString("money"), selector.getString("jyb")}), new String[] {"确定", "返回"}, new String[] {"hfcz(#paylt.datapd)", "close"});
			} else if ("sms".endsWith(opt)) {
				// Sends action (20, 6) with the money and the phone number. The 'pop' case with
				// type 'dxyhk' sends (20, 7) the same way.
				FindWaysController.sender.newAction((byte) 20, (byte) 6).setArg(selector.getString("money")).setArg(MainMIDlet.getPhoneNumber()).send();
			} else if ("pop".endsWith(opt) && "dxyhk".equals(paymentData.getString("type"))) {
				FindWaysController.sender.newAction((byte) 20, (byte) 7).setArg(selector.getString("money")).setArg(MainMIDlet.getPhoneNumber()).send();
			}
    		
    	} else if ("hfcz".equals(command)) {
			// The "clt" alert's OK: the option picked in pylt is recharged as the channel of the
			// argument (paylt's record) has it, with no card (the recharge form's request).
			DataRecord selector = (DataRecord)((fs)node.findChild("pylt")).getSelected();
			// The alert is closed before the message is sent.
			MainMIDlet.closeDialog();
			// Field order: the type string, id and money as shorts, then two empty strings.
			FindWaysController.sender.newMessage((byte) 20, (byte) 2).writeString(((DataRecord)params[0]).getString("type")).writeShort(selector.getInt("id")).writeShort(selector.getInt("money")).writeString("").writeString("").send();
    	} else {
    		return super.handlePayCommand(command, params);
    	}
    	
    	return true;
	}
	
	/**
	 * Needs 'tdlb' open. Commands act on the row picked by 'menu' and do nothing without one.
	 */
	@Override
	protected final boolean handleNoopCommand(Object command, Object[] params) {
		go node = MainMIDlet.findWidget("tdlb");
		if (node == null)
			return false;
		
		if ("menu".equals(command)) {
			if (MainFrame.instance.isCurrentPanel((DataRecord)params[0])) {
				// When isCurrentPanel holds, the next page is requested with action (16, 33);
				// otherwise the row is selected.
				FindWaysController.sender.newAction((byte) 16, (byte) 33).setCount(MainFrame.instance.nextPage()).send();
				selectedItem = null;
			} else {
				selectedItem = (DataRecord)params[0];
			}
		} else if ("sliao".equals(command)) {
	    	if (selectedItem != null) {
	    		ChatFrameTask.getInstance().openPrivateChat(selectedItem.getName());
	    	}
		} else if ("zcsm".equals(command)) {
			if (selectedItem != null) {
				// Sends action (16, 32) with the picked row's id as target.
				FindWaysController.sender.newAction((byte) 16, (byte) 32).setTarget(selectedItem.getItemId()).send();
			}
		} else if ("lookinfo".equals(command)) {
			if (selectedItem != null) {
				InfoViewer.instance.showDetails();
			}
		} else if ("igameinfo".equals(command)) {
			if (selectedItem != null) {
				FindWaysController.sendStatusRequest(selectedItem.getItemId());
			}
		} else if ("iroleinfo".equals(command)) {
			if (selectedItem != null) {
				InfoViewer.instance.showRole(selectedItem.getItemId());
			}
		} else if ("closebsst".equals(command)) {
			clearCache();
		} else {
			return super.handleNoopCommand(command, params);
		}
		
		return true;
	}
	
	/**
	 * Needs 'bsst' open. The next-page request (16, 29) carries flag 0 when the player's
	 * 'optionSTTag' is 'wybs', and 1 otherwise.
	 */
	@Override
	protected final boolean handleBsstCommand(Object command, Object[] params) {
		go node = MainMIDlet.findWidget("bsst");
		if (node == null)
			return false;
		
		if ("menu".equals(command)) {
			if (MainFrame.instance.isCurrentPanel((DataRecord)params[0])) {
				String tag = GameState.mainState.getStringValue("optionSTTag");
				FindWaysController.sender.newAction((byte) 16, (byte) 29).putFlag("wybs".equals(tag) ? 0 : 1).setCount(MainFrame.instance.nextPage()).send();
				selectedItem = null;
			} else {
				selectedItem = (DataRecord)params[0];
				// The row's menu (stmu) opens as the fuller handler shows it.
				return super.handleBsstCommand(command, params);
			}
		} else if ("sliao".equals(command)) {
			if (selectedItem != null) {
	    		ChatFrameTask.getInstance().openPrivateChat(selectedItem.getName());
	    	}
		} else {
			return super.handleBsstCommand(command, params);
		}
		
		return true;
	}
	
	/**
	 * Rank screen 'pslt'. While it is closed, every command goes to the superclass.
	 */
	@Override
	protected final boolean handlePhbCommand(Object command, Object[] params) {
		go node = MainMIDlet.findWidget("pslt");
		if (node == null)
			return super.handlePhbCommand(command, params);

		if ("seltphbtype".equals(command)) {
			go typeNode = MainMIDlet.findSubScreen((go) node, "pspop");
			MainMIDlet.showScreen(typeNode);
		} else if ("change".equals(command)) {
			// params[0] is the rank type and params[1] the display name, shown without the '排行榜'
			// text. The headers are refilled and a list request is sent for the page offset;
			// packet 4140 then fills the rows.
			String name = (String)params[1];
			((fg)node.findChild("phbty")).setText(MainFrame.removeText(name, "排行榜"));
			currentAction = (String)params[0];
			FindWaysController.fillRankHeaders(node, currentAction);
			
			FindWaysController.sendNameCount(currentAction, MainFrame.instance.getPageOffset());

			// 'petm0' and 'petm1' show only for the 'pet' rank, and 'petm1' is blanked on each
			// change.
			if (currentAction.equals("pet")) {
				node.findChild("petm0").setVisible(true);
				node.findChild("petm1").setVisible(true);
				((gl)node.findChild("petm1")).setText("");
			} else {
				node.findChild("petm0").setVisible(false);
				node.findChild("petm1").setVisible(false);
			}
		} else if ("seltdata".equals(command)) {
			selectedItem = (DataRecord)params[0];
			// 'petm1' shows the row's 'boss', a key that packet 4140 writes only for pet rows.
			if (node.findChild("petm1").isVisible()) {
				((gl)node.findChild("petm1")).setText(selectedItem.getStringValue("boss"));
			}
		} else if ("lookmsg".equals(command)) {
			if (selectedItem != null && currentAction != null) {
    			// 'grade', 'money', 'day', 'time' and 'charm' rows open the player details, and
    			// 'pet' rows open the pet rank dialog. 'fgrade' and 'fmoney' rows open nothing.
    			if (currentAction.equals("grade") || currentAction.equals("money") || currentAction.equals("day") || currentAction.equals("time") || currentAction.equals("charm")) {
    				InfoViewer.instance.showDetails();
    			}
    			
    			else if (currentAction.equals("pet")) {
    				RankDialog.instance.showRank(selectedItem.getItemId(), "pet");
    			}
    		}
		} else if ("igameinfo".equals(command)) {
			if (selectedItem != null) {
				FindWaysController.sendStatusRequest(selectedItem.getItemId());
			}
		} else if ("iroleinfo".equals(command)) {
			if (selectedItem != null) {
				InfoViewer.instance.showRole(selectedItem.getItemId());
			}
		} else if ("closephb".equals(command)) {
			clearCache();
		} else if ("zsxh".equals(command)) {
			// Both gift menus need a picked row and a rank type.
			if (selectedItem != null && currentAction != null) {
				go xhmenu = MainMIDlet.findSubScreen((go) node, "xhmenu");
				MainMIDlet.showScreen(xhmenu);
			}
		} else if ("zsegg".equals(command)) {
			if (selectedItem != null && currentAction != null) {
				go egg = MainMIDlet.findSubScreen((go) node, "eggmenu");
				MainMIDlet.showScreen(egg);
			}
		} else if ("zs".equals(command)) {
			String itemName = (String)params[0];
    		int itemNum = Integer.parseInt((String)params[1]);
    		// The params are an item name and a numeric count string; sendAction targets the
    		// selected row's id.
    		sendAction(selectedItem.getItemId(), itemName, itemNum);
		} else {
			return super.handlePhbCommand(command, params);
		}
		
		return true;
	}
}
