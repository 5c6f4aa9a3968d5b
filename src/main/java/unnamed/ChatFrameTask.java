package unnamed;

import com.ea.product.MainMIDlet;

import java.util.Vector;

public final class ChatFrameTask extends ChatTaskBase implements Task
{
	/**
	 * The draft carried between channel tabs by the "setc" command.
	 */
	protected String savedText = "";
    /**
     * Holds "clogs1" and the sender names whose indicators blink. It is created on the first
     * private message that queues one.
     */
    protected Vector pendingItems;
    /**
     * The partner of the last private packet, waiting to be shown by refreshPrivateList, which
     * clears it.
     */
    private String privateName;
	/**
	 * The send channel in use before openPrivateChat switched it to "prvte".
	 */
	private String savedChatMode = "";

    @Override
    public final String getTaskName() { return "DChatFrameTask";}

    /**
     * Lazily creates the shared instance kept in ChatTaskBase. If that field is already set, it is
     * returned whatever its class.
     */
    public static ChatTaskBase getInstance()
    {
        if (ChatTaskBase.instance == null)
            ChatTaskBase.instance = new ChatFrameTask();
        return ChatTaskBase.instance;
    }

    /**
     * Does nothing when no indicators are pending. Only the first equal entry is removed.
     */
    private void removePending(String s)
    {
        if (pendingItems != null && pendingItems.size() > 0)
            pendingItems.removeElement(s);
    }

    /**
     * Opens the list of the player's pets, as FindWaysController's "frpet" does. The pet picked
     * comes back as "stobj" with its row: "cid" its id, "left" its name.
     */
    private void openPetPicker()
    {
        ChatService.showList("\u5ba0\u7269\u5217\u8868", "\u5ba0\u7269\u540d\u79f0", "\u5ba0\u7269\u7b49\u7ea7", new DataRecord());
    }

    /**
     * Returns the private log rows whose name field equals name, oldest first. The result is an
     * empty vector when there are none.
     */
    private static Vector findPrivateEntries(String name)
    {
        Object[] entries = ChatManager.toArray(ChatManager.getLog("prvte"));
        Vector result = new Vector();
        for (int i = 0; i < entries.length; i++)
        {
            String[] parts = (String[])entries[i];
            if (parts[0].equals(name))
                result.addElement(parts);
        }
        return result;
    }

	/**
	 * The send channel is restored only when the chat log is showing. Otherwise it stays "prvte".
	 */
	private void restoreChatMode()
	{
		go screen = MainMIDlet.findWidget("clog");
		if (screen != null && screen.isShown())
			ChatManager.instance.sendChannel = savedChatMode;
	}

	/**
	 * Appends only the newest log entry instead of rebuilding the list. The current channel's log
	 * must hold at least one entry, or the index below throws.
	 */
	@Override
	protected final void addMenuItem(go screen)
    {
        Object[] entries = ChatManager.toArray(ChatManager.getLog(ChatManager.instance.currentChannel));
        fs list = (fs)screen.findChild(ChatManager.instance.currentChannel + "li");
        String[] last = (String[])entries[entries.length - 1];
        if ("prvte".equals(ChatManager.instance.currentChannel))
        {
			// Membership is checked before putContact, which always refreshes the icon. Checked
			// afterwards, the name would always be found and no row would be added.
			boolean found = ChatManager.getContacts().containsKey(last[0]);
			ChatManager.putContact(last[0], last[4]);
            if (!found)
            {
                DataRecord data = new DataRecord();
                data.put("pname", last[0]);
				data.put("icon", last[4]);
                fj item = (fj)list.addItem(data, (fg)DialogManager.createTemplate("it23"));
                item.id = last[0];
				item.setAction(new StringBuffer("gopriva(").append(last[0]).append(")").toString());
            }
        }
        else
        {
            fg item;
            DataRecord data = new DataRecord();
            item = (fj)list.addItem(data, createListItem(data, last));
			// Rows with an empty name get no action. Other rows carry "chatmenu(name,field5)",
			// which reaches handleChatCommand as args[0] and args[1].
			if (!"".equals(last[0]))
				item.setAction(new StringBuffer("chatmenu(").append(last[0]).append(",").append(last[5]).append(")").toString());
        }
    }

    /**
     * Fills dataMap as a side effect, so the caller must pass the same map to addItem. An empty
     * name means a system row, shown with field 1. The player's own name selects cit2, and anyone
     * else selects cit1, both showing fields 2 and 3.
     */
    private static fg createListItem(DataRecord dataMap, String[] strings)
    {
        fg result;
        dataMap.put("pname", strings[0]);
        if ("".equals(strings[0]))
        {
            result = (fg)DialogManager.createTemplate("cit3");
            dataMap.put("txt", strings[1]);
        }
        else if (GameState.current.getName().equals(strings[0]))
        {
            result = (fg)DialogManager.createTemplate("cit2");
            dataMap.put("txt", strings[2]);
            dataMap.put("icon", strings[3]);
        }
        else
        {
            result = (fg)DialogManager.createTemplate("cit1");
            dataMap.put("txt", strings[2]);
            dataMap.put("icon", strings[3]);
        }
        return result;
    }
	
	/**
	 * targetName changes only while the chat log exists. Otherwise the call is ignored.
	 */
	@Override
	public final void setPrivateName(String name)
    {
        go scrn = MainMIDlet.findWidget("clog");
        if (scrn != null) 
        {
            targetName = name;
            ((gn)scrn.findChild("cont")).setText(targetName);
        }
    }

    /**
     * While the all tab is open, every channel except private is appended. Otherwise only the
     * matching channel is. The private window is refreshed even when the chat log is closed.
     */
    @Override
    protected final void onChatChanged(String type)
    {
        go dlg = MainMIDlet.findWidget("clog");
        if (dlg != null)
        {
            if (ChatManager.instance.currentChannel.equals("chall"))
            {
                if (!"prvte".equals(type))
                    addMenuItem(dlg);
            }
            else if (type.equals(ChatManager.instance.currentChannel))
                addMenuItem(dlg);
        }
        refreshPrivateList();
    }
	
	/**
	 * Clears and refills the list for the current channel. The private tab lists contacts, not log
	 * rows. Focus goes to the last row added, or stays unchanged when the list is empty.
	 */
	@Override
	public final void populateList(go dlg)
    {
        fs list = null;
        go item = null;
        fj checkbox;
        DataRecord data;
		Object[] vector = ChatManager.toArray(ChatManager.getLog(ChatManager.instance.currentChannel));
        list = (fs)dlg.findChild(ChatManager.instance.currentChannel + "li");
		list.clear();
        // Only the channel's page, its list and its input, shows.
        for (go page = list.parent.parent.getFirstChild(); page != null; page = page.nextSibling)
            page.setVisible(page == list.parent);
        if ("prvte".equals(ChatManager.instance.currentChannel))
        {
            for (int i = 0; i < ChatManager.getContacts().size(); i++)
            {
                String[] vals = (String[])ChatManager.getContacts().valueAt(i);
                data = new DataRecord();
                data.put("pname", vals[0]);
                data.put("icon", vals[1]);
                item = (fj)list.addItem(data, (fg)DialogManager.createTemplate("it23"));
                checkbox = (fj)item;
                checkbox.id = vals[0];
                checkbox.setAction(new StringBuffer("gopriva(").append(vals[0]).append(")").toString());
            }
            if (item != null)
            {
				DialogManager.getRoot().resetFocus();
                FocusController node = DialogManager.getFocusGroup(item);
                if (node != null)
                    node.setFocused(item);
            }
        }
        else
        {
			int n = vector.length;
            for (int i = 0; i < n; i++)
            {
                String[] vals = (String[])vector[i];
                data = new DataRecord();
                item = list.addItem(data, createListItem(data, vals));
                if (!"".equals(vals[0]))
            		((fj)item).setAction(new StringBuffer("chatmenu(").append(vals[0]).append(",").append(vals[5]).append(")").toString());
            }
            if (item != null)
            {
				DialogManager.getRoot().resetFocus();
                FocusController node = DialogManager.getFocusGroup(item);
                if (node != null)
                    node.setFocused(item);
            }
        }
    }

    /*
     * Open the chat log screen on the current channel.
     * */
    @Override
    public final void showChatLog()
    {
        go screen = MainMIDlet.openScreen("clog", ChatManager.instance);
        populateList(screen);
        // Pressing and selecting the matching tab keeps the tab bar in step with the list just
        // filled.
        fg tab = (fg)((fs)screen.findChild("clis")).findChild(ChatManager.instance.currentChannel);
        if (tab != null)
        {
            tab.activate();
            tab.select();
        }
        ((fg)screen.findChild("talb")).setAction((ParentScreen.instance != null) ? "babc" : "cbak");
    }

    /*
     * Open the chat log on the private channel and stop its new-message indicator.
     * */
    @Override
    public final void showPrivateLog()
    {
        if (FindWaysController.instance.chatLogsAlt != null)
            FindWaysController.instance.chatLogsAlt.setVisible(false);
        if (FindWaysController.instance.chatLogs != null)
            FindWaysController.instance.chatLogs.setVisible(true);
        // Removing "clogs1" stops the blink task from toggling the alternate indicator.
        removePending("clogs1");
        // This must be set before showChatLog, which fills the list and picks the tab from
        // currentChannel.
        ChatManager.instance.currentChannel = "prvte";
        showChatLog();
    }
	
    /*
	 * Open private chat window.
     * Param name is the player to chat with and passed as a data variable to the rpri screen.
     * */
    @Override
    public final void openPrivateChat(String name)
    {
		// The current send channel is saved before switching to "prvte", so restoreChatMode can
		// bring it back when the window is left.
		savedChatMode = ChatManager.instance.sendChannel;
		ChatManager.instance.sendChannel = "prvte";
        targetName = name;
        // create a param and push the name
        DataRecord params = new DataRecord();
        params.put("priname", targetName);
        // show the rpri screen
        go scrn = MainMIDlet.loadWidget("rpri", params);
        FocusController node;
        go item = null;
        fs list = (fs)scrn.findChild("rprili");
        list.reset();
        Vector entries = findPrivateEntries(name);
        int cnt;
        if ((cnt = entries.size()) > 0)
        {
            for (int i = 0; i < cnt; i++)
            {
                String[] items = (String[])entries.elementAt(i);
                DataRecord data = new DataRecord();
                // A non-empty field 3 marks the player's own message: cit2, no name, icon from
                // field 3. Other rows use cit1 with the sender's name and the icon from field 4.
                fg template;
                // one list item per stored message
                if (!"".equals(items[3]))
                {
                    template = (fg)DialogManager.createTemplate("cit2");
                    data.put("pname", "");
                    data.put("txt", items[2]);
                    data.put("icon", items[3]);
                }
                else
                {
                    template = (fg)DialogManager.createTemplate("cit1");
                    data.put("pname", items[0]);
                    data.put("txt", items[2]);
                    data.put("icon", items[4]);
                }
                item = list.addItem(data, template);
            }
        }
        MainMIDlet.showScreen(scrn);
        // need to set focus to some widget
        if (item != null)
        {
			// Focus moves to the last added row, which is the newest message. Nothing changes for
			// an empty conversation.
			DialogManager.getRoot().resetFocus();
            node = DialogManager.getFocusGroup(item);
            if (node != null)
                node.setFocused(item);
        }
		((fg)scrn.findChild("talb")).setAction((ParentScreen.instance != null) ? "babc" : "cbak");
    }

    @Override
    protected final boolean handleRpriCommand(Object cmd, Object[] args)
    {
        boolean result = false;
        go screen = MainMIDlet.findWidget("rpri");
        if (screen != null)
        {
			DataRecord params = screen.getData();	// to get the priname variable
			if ("cbak".equals(cmd))
            {
				restoreChatMode();
				screen.close();
				result = true;
            }
			else if ("babc".equals(cmd))
			{
				restoreChatMode();
				screen.close();
				result = true;
			}
            else if ("addfi".equals(cmd))
            {
                FindWaysController.instance.sendTextMessage(params.getString("priname"));
                result = true;
            }
            else if ("pputp".equals(cmd))
            {
				messageText = (args[0] instanceof String && args[0] != null) ? (String)args[0] : "";
               openPetPicker();
               result = true;
            }
            else if ("stobj".equals(cmd))
            {
                MainMIDlet.refreshScreen();
				DataRecord data = (DataRecord)args[0];
                // "cid" must be numeric, or Integer.parseInt throws.
                int cnt = Integer.parseInt(data.getString("cid"));
                String left = data.getString("left");
                String _str = ChatManager.instance.buildLink(cnt, "pet", left, "green", messageText);
				messageText += _str;
                ((gn)screen.findChild("rpridesc")).setText(messageText);
                result =true;
            }
            else if ("pputi".equals(cmd))
            {
				pageIndex = 0;
				messageText = (args[0] instanceof String && args[0] != null) ? (String)args[0] : "";
                // put item to screen
                ActionSender.instance.showPicker(1);
                result = true;
            }
            else if ("chag".equals(cmd))
            {
                // switch page
                if (args.length > 0)
                {
					int n = Integer.parseInt((String)args[0]);
					pageIndex = (short)n;
					RankDialog.openPack(n, 1);
				}
                else
                {
					pageIndex++;
                    // Stepping without an argument cycles the pages and never reaches page 2. With
                    // the extra page the order is 0→1→3→0; without it, 0→1→0. The check on the
                    // next line wraps 3→4 back to 0.
                    if (pageIndex == 2)
                        pageIndex = GameState.current.hasExtraBag() ? (short)3 : (short)0;
					if (pageIndex > 3)
						pageIndex = 0;
                    ((fj)screen.findChild("pag" + pageIndex)).select();
                }
                result = true;
            }
            else if ("menu".equals(cmd))
            {
                ItemSlot item = (ItemSlot)args[0];
                MainMIDlet.refreshScreen();
                if (item.isEmpty())
                {
                    result = true;
                }
                else
                {
					String left = ChatManager.instance.buildLink(item.getItemId(), item.getAttribute("cate"), item.getName(),
                        item.getItem().getAttribute("color"), messageText);
					messageText += left;
                    ((gn)screen.findChild("rpridesc")).setText(messageText);
                    result = true;
                }
            }
            else if ("pputb".equals(cmd))
            {
                // put face to screen
				messageText = (args[0] instanceof String && args[0] != null) ? (String)args[0] : "";
                go faces = MainMIDlet.findSubScreen(screen, "pfaces");
                fs list = (fs)faces.findChild("cfac");
				list.clear();
				ListNode node = getFaces().first();
				do
				{
					if (node == null)
						break;
					ListNode node2 = node;
					list.addItem((DataRecord)node2);
				}
				while ((node = node.next()) != null);
                MainMIDlet.showScreen(faces);
                result = true;
            }
            else if ("face".equals(cmd))
            {
                String cid = ((DataRecord)args[0]).getString("cid");
				int cnt = messageText.length();
                ChatManager fnd = ChatManager.instance;
                // A face code that does not fit the length limit is dropped without any message.
                if (ChatManager.fitsLength(cnt, cid.length()))
                {
                    messageText = messageText.concat(cid);
                    ((gn)screen.findChild("rpridesc")).setText(messageText);
                }
                result = true;
            }
            else if ("psend".equals(cmd))
            {
                gn input = (gn)args[0];
                if (input.getText() == null)
                {
                    MainMIDlet.showMessage(DialogManager.getText("chat_send_msg"));
                    result = true;
                }
                else
                {
                    String text = ChatManager.trimInput(input.getText());
                    if ("".equals(text))
                    {
                        MainMIDlet.showMessage(DialogManager.getText("chat_send_msg"));
                        result = true;
                    }
                    else
                    {
                    	messageText = ChatTaskBase.limitMarkers(text, '#', 3);
                    	messageText = ChatTaskBase.filterText(messageText);
                        // The recipient is targetName, which openPrivateChat sets when the window
                        // opens.
                        if (sendMessage("prvte", targetName, messageText))
							input.setText("");
                        result = true;
                    }
                }
            }
            else
            	result = super.handleRpriCommand(cmd, args);
        }
        return result;
    }

    @Override
    protected final boolean handleChatCommand(Object cmd, Object[] args)
    {
        String _str;
        int n;
        boolean result = false;
        go screen = MainMIDlet.findWidget("clog");
        if (screen != null)
        {
			if ("cbak".equals(cmd))
            {
				DialogManager.post(new BackCommand("!back"));
				result = true;
            }
			else if ("babc".equals(cmd))
			{
				// With a parent screen, going back returns to it. Without one, the current screen
				// is closed.
				if (ParentScreen.instance != null)
				{
					DialogManager.post(new BackCommand("!back"));
					ParentScreen dlg = ParentScreen.instance;
					dlg.returnTo();
				}
				else
					DialogManager.getCurrent().close();
				result = true;
			}
            else if ("setc".equals(cmd))
            {
                // These five channels are the ones with an input field named channel + "de". The
                // draft typed on one of them is carried over to the next tab that has one.
                if ("world".equals(ChatManager.instance.currentChannel) ||
                        "map".equals(ChatManager.instance.currentChannel) ||
                        "factn".equals(ChatManager.instance.currentChannel) ||
						"group".equals(ChatManager.instance.currentChannel) ||
                        "prvte".equals(ChatManager.instance.currentChannel))
                {
					// savedText is reset first, so a null field yields an empty draft instead of
					// the previous one.
					savedText = "";
                    fg contentField = (gn)screen.findChild(ChatManager.instance.currentChannel + "de");
					savedText = contentField.getText() == null ? "" : contentField.getText();
                }
                ChatManager.instance.currentChannel = (String)args[0];
                // Picking "chall" keeps the previous send channel, so messages sent from the all
                // tab go to the last specific channel.
                ChatManager.instance.sendChannel = "chall".equals((String)args[0]) ? ChatManager.instance.sendChannel : (String)args[0];
                populateList(screen);
                if ("world".equals(ChatManager.instance.currentChannel) ||
                        "map".equals(ChatManager.instance.currentChannel) ||
                        "factn".equals(ChatManager.instance.currentChannel) ||
						"group".equals(ChatManager.instance.currentChannel) ||
                        "prvte".equals(ChatManager.instance.currentChannel))
                    ((gn)screen.findChild(ChatManager.instance.currentChannel + "de")).setText(savedText);
                result = true;
            }
            else if ("putp".equals(cmd))
            {
				messageText = (String)args[0] == null ? "" : (String)args[0];
               	openPetPicker();
               	result = true;
            }
            else if ("stobj".equals(cmd))
            {
                MainMIDlet.refreshScreen();
				DataRecord data = (DataRecord)args[0];
                int cnt = Integer.parseInt(data.getString("cid"));
                String left = data.getString("left");
                _str = ChatManager.instance.buildLink(cnt, "pet", left, "green", messageText);
				messageText += _str;
                ((gn)screen.findChild(ChatManager.instance.currentChannel + "de")).setText(messageText);
                result =true;
            }
            else if ("puti".equals(cmd))
            {
				pageIndex = 0;
				messageText = (String)args[0] == null ? "" : (String)args[0];
                // put item to screen
                ActionSender.instance.showPicker(1);
                result = true;
            }
            else if ("chag".equals(cmd))
            {
                // switch page
                if (args.length > 0)
                {
					n = Integer.parseInt((String)args[0]);
					pageIndex = (short)n;
					RankDialog.openPack(n, 1);
				}
                else
                {
					pageIndex++;
                    if (pageIndex == 2)
                        pageIndex = GameState.current.hasExtraBag() ? (short)3 : (short)0;
					if (pageIndex > 3)
						pageIndex = 0;
                    ((fj)screen.findChild("pag" + pageIndex)).select();
                }
                result = true;
            }
            else if ("menu".equals(cmd))
            {
                ItemSlot item = (ItemSlot)args[0];
                MainMIDlet.refreshScreen();
                if (item.isEmpty())
                {
                    result = true;
                }
                else
                {
                    _str = ChatManager.instance.buildLink(item.getItemId(), item.getAttribute("cate"), item.getName(), item.getItem().getAttribute("color"), messageText);
				    messageText += _str;
                    ((gn)screen.findChild(ChatManager.instance.currentChannel + "de")).setText(messageText);
                    result = true;
                }
            }
            else if ("putb".equals(cmd))
            {
				messageText = (String)args[0] == null ? "" : (String)args[0];
                go faces = MainMIDlet.findSubScreen(screen, "faces");
                fs list = (fs)faces.findChild("cfac");
				list.clear();
				ListNode it = getFaces().first();
                if (it != null)
                {
                     do
                     {
                         list.addItem((DataRecord)it);
					} while ((it = it.next()) != null);
                }
                MainMIDlet.showScreen(faces);
                result = true;
            }
            else if ("face".equals(cmd))
            {
                String cid = ((DataRecord)args[0]).getString("cid");
				int cnt = messageText.length();
                ChatManager fnd = ChatManager.instance;
                if (ChatManager.fitsLength(cnt, cid.length()))
                {
                    messageText = messageText.concat(cid);
                    ((gn)screen.findChild(ChatManager.instance.currentChannel + "de")).setText(messageText);
                }
                result = true;
            }
            else if ("chof".equals(cmd))
            {
                FindWaysController.instance.showFrame(FindWaysController.chatTag);
                result = true;
            }
            else if ("gopriva".equals(cmd))
            {
                fs clist = (fs)screen.findChild("prvteli");
                if (clist != null)
                {
                    fg item = (fg)clist.findChild((String)args[0]);
                    if (item != null)
                    {
                        // The icon is made visible before the name leaves pendingItems. Blinking
                        // may have left it hidden, and nothing toggles it afterwards.
                        go staticNode = item.findChild("icon");
                        staticNode.setVisible(true);
                    }
                }
                removePending((String)args[0]);
                openPrivateChat((String)args[0]);
                result = true;
            }
            else if ("send".equals(cmd))
            {
                gn input = (gn)args[0];
                if (input.getText() == null)
                {
                    MainMIDlet.showMessage(DialogManager.getText("chat_send_msg"));
                    result = true;
                }
                else
                {
                    String text = ChatManager.trimInput(input.getText());
                    if ("".equals(text))
                    {
                        MainMIDlet.showMessage(DialogManager.getText("chat_send_msg"));
                        result = true;
                    }
                    else
                    {
                        // A private send takes the recipient from the "cont" field. setPrivateName
                        // fills it in, or the user types it. An empty recipient is rejected with
                        // chat_send_msg0.
                        if ("prvte".equals(ChatManager.instance.sendChannel))
                        {
							fg contentField = (gn)screen.findChild("cont");
							targetName = contentField.getText() == null ? "" : contentField.getText();
                        }
                        else
							targetName = "";
                        if ("".equals(targetName) && "prvte".equals(ChatManager.instance.sendChannel))
						{
                            MainMIDlet.showMessage(DialogManager.getText("chat_send_msg0"));
                            result = true;
                        }
                        else {
                        	messageText = ChatTaskBase.limitMarkers(text, '#', 3);
                        	messageText = ChatTaskBase.filterText(messageText);
                            // The input is cleared only when sendMessage succeeds, so failed text
                            // stays in the field for a retry.
                            if (sendMessage(ChatManager.instance.sendChannel, targetName, messageText))
								input.setText("");
                            result = true;
                        }
                    }
                }
            }
            else if ("chatmenu".equals(cmd))
            {
                String pname = (String)args[0];
                String rid = (String)args[1];
                // Clicks on system rows (empty name) and on the player's own rows open no menu.
                if (pname == null || "".equals(pname) || pname.equals(GameState.current.getName()))
                    result = true;
                else
				{
					menuPlayerName = pname;
					menuPlayerId = rid;
					MainMIDlet.showScreen(MainMIDlet.findSubScreen((go) screen, "clme"));
					result = true;
				}
            }
            else if ("tapv".equals(cmd))
            {
                // private chat
                openPrivateChat(menuPlayerName);
                result = true;
            }
            else if ("taad".equals(cmd))
            {
                FindWaysController.instance.sendTextMessage(menuPlayerName);
                result = true;
            }
            else if ("titeam".equals(cmd))
            {
                // menuPlayerId comes from field 5 of the clicked row through the "chatmenu"
                // action. It must parse as an int here, or Integer.parseInt throws.
                if (!"".equals(menuPlayerId))
                    ChatTaskBase.packetFactory.create((byte)16, (byte)4).writeInt(Integer.parseInt(menuPlayerId)).send();
                result = true;
            }
            else if ("jiteam".equals(cmd))
            {
                if (!"".equals(menuPlayerId))
                    ChatTaskBase.packetFactory.create((byte)16, (byte)3).writeInt(Integer.parseInt(menuPlayerId)).send();
                result = true;
            }
            else if ("chtbt".equals(cmd))
            {
                if (!"".equals(menuPlayerId))
                {
                    GameHandler handler = GameHandler.instance;
					handler.requestBattle("", Integer.parseInt(menuPlayerId));
                }
                result = true;
            }
            else
            	result = super.handleChatCommand(cmd, args);
        }
        return result;
    }

    @Override
    protected final boolean handleRataCommand(Object cmd, Object[] args)
    {
        boolean result = false;
        go screen = MainMIDlet.findWidget("rata");
        if (screen != null)
        {
            if ("puti".equals(cmd))
            {
                messageText = (String)args[0] == null ? "" : (String)args[0];
                go pages = MainMIDlet.findSubScreenByName("rata", "cpag");
                pageIndex = 0;
                // Exactly one array lists "pag3", depending on whether the extra page exists. The
                // other array has null in that slot.
                String[] shown = {"pag0", "pag1", GameState.current.hasExtraBag() ? "pag3" : null};
                String[] hidden = {"pag2", !GameState.current.hasExtraBag() ? "pag3" : null};
                MainFrame.setCheckedFlags(pages, shown, hidden);
                ((fg)pages.findChild("cpag0")).select();
                MainMIDlet.showScreen(pages);
                result = true;
            }
            else if ("cchag".equals(cmd))
            {
                if (args.length > 0)
                {
                    pageIndex = (short)Integer.parseInt((String)args[0]);
                    go popup = MainMIDlet.findSubScreen((go) screen, "cpag");
                    if (popup != null)
                    {
                        // The page index doubles as the bag index. The tab number chosen is the
                        // bag page shown.
                        EntryList items = GameState.current.getBag(pageIndex).getItems(1);
                        fs list = (fs)popup.findChild("palic");
                        list.reset();
                        for (ListNode node = items.first(); node != null; node = node.next())
                            list.addItem((ItemSlot)node);
                    }
                }
                else
                {
                    pageIndex++;
                    if (pageIndex == 2)
                        pageIndex = GameState.current.hasExtraBag() ? (short)3 : (short)0;
                    if (pageIndex > 3)
                        pageIndex = 0;
                    ((fj)screen.findChild("cpag" + pageIndex)).select();
                }
                result = true;
            }
            else if ("cmenu".equals(cmd))
            {
                ItemSlot item = (ItemSlot)args[0];
                MainMIDlet.refreshScreen();
                if (item.isEmpty())
                {
                    result = true;
                }
                else
                {
                    String link = ChatManager.instance.buildLink(item.getItemId(), item.getAttribute("cate"), item.getName(), item.getItem().getAttribute("color"), messageText);
                    messageText += link;
                    // On this screen the draft with the new link is stored as the "mesc" value,
                    // not written into a text field.
                    ChatManager.instance.put("mesc", messageText);
                    result = true;
                }
            }
            else
                result = super.handleRataCommand(cmd, args);
        }
        return result;
    }

    /**
     * No finish code is handled.
     */
    @Override
    public final void onFinished(int i)
	{
		
		switch(i)
		{
		default:
			break;
		}
	}
	
	@Override
	public final boolean execute(int cmd)
	{
		boolean result = false;
		switch(cmd)
		{
		// Each run toggles the icon of every pending entry, which makes it blink. The task keeps
		// running after entries are removed. It just has nothing left to toggle.
		case 4353: // blink the new-message indicators
			if (pendingItems != null && pendingItems.size() > 0)
			{
                go chat = MainMIDlet.findWidget("clog");
                go staticNode;
				for (int i = 0; i < pendingItems.size() && i <= pendingItems.size(); i++)
				{
					String item =(String)pendingItems.elementAt(i);
                    if ("clogs1".equals(item))
                    {
						FindWaysController.instance.chatLogsAlt.setVisible(true);
                        staticNode = FindWaysController.instance.chatLogsAlt.findChild("icon");
                        staticNode.setVisible(!staticNode.isVisible());
                    }
                    else if (chat != null && "prvte".equals(ChatManager.instance.currentChannel))
                    {
                        // Contact icons are toggled only while the chat log is open on the private
                        // tab. Otherwise only the "clogs1" indicator blinks.
                        fs clist = (fs)chat.findChild("prvteli");
                        if (clist != null)
                        {
                        	fg item2 = (fg)clist.findChild(item);
                            if (item2 != null)
                            {
                            	staticNode = item2.findChild("icon");
                                staticNode.setVisible(!staticNode.isVisible());
                            }
                        }
                    }
				}
			}
			break;
		default:
			break;
		}
		return result;
	}
	
    @Override
    public final boolean handleMessage(Packet pkt) throws java.io.IOException
    {
        boolean result;
        switch (pkt.getType())
        {
        // Handled only while the send channel is "prvte". Otherwise the packet is consumed without
        // reading its fields and still returns true. The fields must be read in this order: an
        // int, then two strings.
        case 3841:
            if ("prvte".equals(ChatManager.instance.sendChannel))
            {
                int cnt = pkt.readInt();
                String cid = pkt.readString();
                String rid = pkt.readString();
                String icon = (new StringBuffer("ui_")).append(cid).append(rid).append(".cpng").toString();
                String jhat = (new StringBuffer("ui_")).append(GameState.current.getAttribute("job")).append(GameState.current.getAttribute("sex")).append(".cpng").toString();
                ChatManager.instance.setPartner(targetName);
                privateName = targetName;
                StringBuffer content = new StringBuffer();
                content.append(ChatManager.channelPrefix("prvte"));
                content.append(ChatManager.privatePrefix(targetName));
                content.append(messageText);
                // The row is built from targetName and messageText as they are when the packet
                // arrives. Both must still hold the partner and text given to sendMessage, or the
                // log records the wrong message.
                ChatManager.addRecord("prvte", targetName, content.toString(), messageText, jhat, icon, String.valueOf(cnt));
                ChatManager.instance.appendText("prvte", content.toString(), (byte)1);
                // When the private tab is open, onChatChanged adds the row and the contact through
                // addMenuItem. Otherwise the contact is stored here from the row just added, which
                // is taken to be the last one in the log.
                if (ChatManager.instance.currentChannel.equals("prvte") && MainMIDlet.findWidget("clog") != null)
                    onChatChanged("prvte");
                else
                {
                    Object[] items = ChatManager.toArray(ChatManager.getLog("prvte"));
                    String items2[] = (String[])items[items.length - 1];
                    ChatManager.putContact(items2[0], items2[4]);
                    refreshPrivateList();
                }
            }
            result = true;
            break;
        case 3839:
            String type = pkt.readString();
            int cnt = pkt.readInt();
            String name = pkt.readString();
            String motd = pkt.readString();
            String cid = pkt.readString();
            String rid = pkt.readString();
            String icon = (new StringBuffer("ui_")).append(cid).append(rid).append(".cpng").toString();
            StringBuffer content = new StringBuffer();
            content.append(ChatManager.channelPrefix(type));
            content.append(ChatManager.formatSender(name, type));
            content.append(motd);
			String text = content.toString();
            // Routing by type. "ctask" is only appended and never recorded. "top" is recorded
            // under "systm". "cast" is recorded under both "chall" and "cast". "prvte" is recorded
            // only under "prvte". Any other type goes to "chall" and to its own log. Only the last
            // two groups get "<br/>" and call onChatChanged.
            if ("ctask".equals(type))
                ChatManager.instance.appendText(type, text, (byte)1);
            else if ("top".equals(type))
            {
                ChatManager.instance.appendText(type, text, (byte)1);
                ChatManager.addRecord("systm", name, text, motd, icon, "", String.valueOf(cnt));
            }
            else if ("cast".equals(type))
            {
                ChatManager.instance.appendText(type, text, (byte)1);
                ChatManager.addRecord("chall", name, text, motd, icon, "", String.valueOf(cnt));
                ChatManager.addRecord(type, name, text, motd, icon, "", String.valueOf(cnt));
            }
            else
            {
                if ("prvte".equals(type))
                {
					privateName = name;
                    if (MainMIDlet.findWidget("clog") == null || !"prvte".equals(ChatManager.instance.currentChannel))
                        ChatManager.putContact(name, icon);
                    // Received private rows pass an empty string before the icon. The own rows
                    // from the 3841 branch pass the player's icon in that position instead.
                    ChatManager.addRecord(type, name, text, motd, "", icon, String.valueOf(cnt));
                    // With no alternate indicator widget, nothing is queued and the blink task is
                    // never scheduled.
                    if (FindWaysController.instance.chatLogsAlt != null)
                    {
                        if (pendingItems == null)
                        	pendingItems = new Vector();
                        // "clogs1" blinks the chat indicator. It is queued only while the chat log
                        // screen is not showing, and the plain indicator is hidden so that the
                        // alternate one shows.
                        if (!pendingItems.contains("clogs1"))
                        {
                            go chat = MainMIDlet.findWidget("clog");
                            if (chat == null || !chat.isShown())
                            {
                                pendingItems.addElement("clogs1");
								FindWaysController.instance.chatLogs.setVisible(false);
                            }
                        }
                        // The sender is queued for blinking unless the private window is already
                        // showing a conversation with that same sender. A name that is already
                        // pending is never added twice.
                        boolean put = true;
                        if (!pendingItems.contains(name))
                        {
                            go _rpri = MainMIDlet.findWidget("rpri");
                            if (_rpri != null)
                            {
                                if (_rpri.isShown() && name.equals(targetName))
                                    put = false;
                            }
                            if (put)
                                pendingItems.addElement(name);
                        }
                        // no blinking while the conversation with this sender is open
                        if (put && !WorkerThread.incWorker.hasTask(this, 4353))
                            WorkerThread.incWorker.schedule(this, 4353, 0L, 500L);
                    }
                }
                else
                {
                    ChatManager.addRecord("chall", name, text, motd, icon, "", String.valueOf(cnt));
                    ChatManager.addRecord(type, name, text, motd, icon, "", String.valueOf(cnt));
                }
				StringBuffer buffer = new StringBuffer();
				buffer.append(text);
				buffer.append("<br/>");
				ChatManager.instance.appendText(type, buffer.toString(), (byte)1);
				onChatChanged(type);
            }
            result = true;
            break;
        default:
            result = super.handleMessage(pkt);
            break;
        }
        return result;
    }

	/**
	 * Called after every chat change. privateName is set by handleMessage for each private packet
	 * and cleared here, so each received message appends at most one row to an open private
	 * window.
	 */
	@Override
	protected final void refreshPrivateList()
    {
        fs list;
        fg item;
        go _rpri = MainMIDlet.findWidget("rpri");
        if (_rpri != null)
        {
			DataRecord params = _rpri.getData();    // to get the priname variable
            String pname = params.getString("priname");
            // If the open window belongs to another partner, the pending name is dropped and no
            // row is added.
            if (!"".equals(pname) && !pname.equals(privateName))
            	privateName = "";
            else
            {
                // Only the newest entry is appended, so the list keeps its existing rows and its
                // scroll state.
                Vector entries = findPrivateEntries(pname);
                if (entries.size() > 0)
                {
                    String items[] = (String[])entries.elementAt(entries.size() - 1);
                    DataRecord data = new DataRecord();
                    list = (fs)_rpri.findChild("rprili");
                    if (!"".equals(items[3]))
                    {
                        item = (fg)DialogManager.createTemplate("cit2");
                        data.put("pname", "");
                        data.put("txt", items[2]);
                        data.put("icon", items[3]);
                    }
                    else
                    {
                        item = (fg)DialogManager.createTemplate("cit1");
                        data.put("pname", items[0]);
                        data.put("txt", items[2]);
                        data.put("icon", items[4]);
                    }
                    list.addItem(data, item);
                }
				privateName = "";
            }
        }
    }
	
}
