/*
 * Drives the map screen. It handles server packets that load a map, place the player, NPCs and
 * groups of roles on it, and start a route walk, and it maps UI command strings to menus and
 * network requests. A role picked with "actrl" is kept in context, and most later action commands
 * use that role and then clear it. Packet 771 fills entries, which "inac" reads to build the
 * nearby-role list. Packet 772 fills pendingItems, which processNextEntry consumes before the
 * "fnwy" route screen opens. boardProps caches stored board versions for each map id.
 */
package unnamed;

import com.ea.engine.core.EaMIDlet;
import com.ea.product.MainMIDlet;
import com.ea.product.ProductMenu;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

public class FindWaysController implements ProductMenu, Task,
		MessageListener, Receiver, Callback {
	private static ScreenFactory cachedScreen;
	protected int boxCount = 0;
	public boolean busy = false;
	public Hashtable table = new Hashtable();
	public static Channel sender = MainMIDlet.gameTab;
	public static UiScreen activePanel, activeScreen;
	public static MapActor activeComponent;
	private Counter boardProps;
	public static FindWaysController instance;
	public static String chatTag = "chat";
	public static String mailTag = "fmail";
	public static int pageIndex;
	public static Vector pendingItems;
	protected GameState context;
	protected DataRecord selectedItem;
	protected Vector entries;
	public static String[][] dlistRows;
	public Sprite effectPane;
	public Sprite dataTable;
	public UiScreen exitFrame;
	public UiScreen bufFrame;
	public UiScreen buttonPanel;
	public UiScreen boardFrame;
	public UiScreen contentScreen;
	public UiScreen handMenuItem;
	public UiScreen addButtonAlt;
	public UiScreen pageScreen;
	public UiScreen addIcon;
	public UiScreen addIconAlt;
	public UiScreen openFrame;
	public UiScreen numberFrame;
	public UiScreen chatLogsAlt;
	public UiScreen auxFrame;
	public UiScreen mapScreen;
	public UiScreen mutedIcon;
	public UiScreen expCell;
	public UiScreen jobFrame;
	public UiScreen detailPanel;
	public UiScreen gangScreen;
	public AnimationModel clickAnim;
	public ImageView fullPortrait;
	public Animation animation;

	/**
	 * Opens the "frdy" dialog for the given tag, then always requests page data with the current
	 * page offset, whatever the screen width. On wide screens each of item3, item4 and item5 goes
	 * into exactly one of the two arrays, depending on its paging flag. For example, with chat and
	 * only prev true, firstItems is {item3, null, null, item7} and secondItems holds item4 and
	 * item5.
	 */
	public final void showFrame(String tag) {
		MainFrame.instance.resetState();
		final ParamMap hta = new ParamMap();
		hta.put("tag", tag);
		// Cleared so that no selection carries over from an earlier frame.
		this.selectedItem = null;
		UiScreen dialog = MainMIDlet.openDialog("frdy", hta);
		MainMIDlet.checkScreen();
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
				MainFrame.applyEnabled(dialog, null, audioItems);
			} else if (mailTag.equals(tag)) {
				firstItems = new String[] { prev ? "item3" : null,
						next ? "item4" : null, pref ? "item5" : null, "item8" };
				secondItems = new String[] { "item1", "item0", "item2",
						prev ? null : "item3", next ? null : "item4",
						pref ? null : "item5", "item7", "item10", "item11",
						"item12" };
				MainFrame.applyEnabled(dialog, null, audioItems);
			} else {
				firstItems = new String[] { "item1", "item0", "item2",
						prev ? "item3" : null, next ? "item4" : null,
						pref ? "item5" : null, "hmu1", "hmu2", "item10",
						"item11", "item12" };
				secondItems = new String[] { prev ? null : "item3",
						next ? null : "item4", pref ? null : "item5", "item7",
						"item8" };
				MainFrame.applyEnabled(dialog, audioItems, null);
			}

			MainFrame.applyVisibility(dialog, firstItems, secondItems);
			MainFrame.applyEnabled(dialog, null, firstItems);
		}

		sender.begin((byte) 16, (byte) 8)
				.writeShort(MainFrame.instance.getPageOffset()).send();
	}

	@Override
	public final boolean onReceive(final Packet packet) {
		boolean handled = false;
		switch (packet.getCommand()) {
		case 3098:
			NoticeHandler.instance.handle(5256704);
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
		DialogNode menu;
		ScreenFactory pageRef;
		UiScreen dialog;
		String[] firstItems = null;
		boolean handled = false;
		if ("showtaskzy".equals(obj)) {
			// Reloads only while the "risk" screen exists, but still reports the command as
			// handled.
			if (MainMIDlet.findScreen("risk") != null) {
				this.reloadItems();
			}
			handled = true;
		} else if ("taskfindways".equals(obj)) {
			// args[0] must be a DataRecord carrying mapid, x and y.
			DataRecord record = (DataRecord) args[0];
			sendTradeRequest(record.getAsInt("mapid"), new Integer(
					record.getAsInt("x")), new Integer(record.getAsInt("y")));
			handled = true;
		} else if ("taskzyclose".equals(obj)) {
			UiScreen ref = MainMIDlet.findScreen("tkzy");
			if (ref != null) {
				ref.close();
			}
			handled = true;
		} else if ("inac".equals(obj)) {
			// Rebuilds the "rllt" list from the roles collected by packet 771, and each entry
			// shows its stall name in the left column when it has one.
			menu = this.getRiskPage().create("acrl");
			ItemList rl = (ItemList) menu.find("rllt");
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
										.getAsString("fana")
										.equals(GameState.player
												.getAsString("fana"))) {
							role.put(
									"left",
									"".equals(role.getStallName()) ? role.getName() : role
											.getStallName());
							role.put("right", role.getDetail());
							rl.add(role);
						}
					}
				}
			}
			if (MainMIDlet.hasCenterButton()) {
				dialog = menu.find("91cent");
				if (dialog != null) {
					dialog.setVisible(true);
				}
			}
			MainMIDlet.show(menu);
			handled = true;
		} else if ("actrl".equals(obj)) {
			// Stores the picked role for the follow-up commands. A role with a stall name gets the
			// "batmu" menu, and any other role gets "acmn" with its item visibility decided by
			// team state.
			this.context = (GameState) args[0];
			if (!this.context.getStallName().equals("")) {
				menu = this.getRiskPage().create("batmu");
			} else {
				String[] secondItems;
				if (this.context.isTeammate()) {
					menu = this.getRiskPage().create("acmn");
					secondItems = new String[] { "yqdw", "jrdw", "qcuo" };
					firstItems = new String[] { "guanz" };
				} else {
					menu = this.getRiskPage().create("acmn");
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

				MainFrame.applyVisibility(menu, firstItems, secondItems);
			}
			MainMIDlet.show(menu);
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
			dialog = MainMIDlet.findScreen("acrl");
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
				MainMIDlet.show(cachedScreen.create("ckmes"));
			}

			handled = true;
		} else if ("gameinfo".equals(obj)) {
			sendStatusRequest(this.context.getId());
			this.context = null;
			handled = true;
		} else if ("roleinfo".equals(obj)) {
			InfoViewer.instance.show(this.context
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
			pageRef = (ScreenFactory) MainMIDlet
					.findScreen("risk");
			dialog = pageRef.get((Object) "bmap");
			if (dialog != null && dialog.isShowing()) {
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
					dialog = MainMIDlet.findScreen("bmap");
					if (dialog != null) {
						dialog.close();
					}

					sendTradeRequest(record.getAsInt("mapid"),
							new Integer(record.getAsInt("x")),
							new Integer(record.getAsInt("y")));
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
			} else if ("showsme".equals(obj)) {
				dialog = MainMIDlet.openDialog("dljl",
						new ParamMap());
				ReflowBox col2 = (ReflowBox) dialog.find("desc1");
				if (col2 != null) {
					// pageIndex is zero-based, so the message shows it plus one.
					col2.setText("登陆成功!当前为第" + (pageIndex + 1) + "天!");
				}

				ItemList tab1 = (ItemList) dialog.find("dlist");
				tab1.clear();

				UiScreen item;
				item = null;

				// Each row of dlistRows supplies the left and right text. The row whose index
				// equals pageIndex is remembered so it can be selected and scrolled into view; if
				// pageIndex is out of range, no row is selected.
				for (int row = 0; row < dlistRows.length; ++row) {
					ParamMap params = new ParamMap();
					params.put("index", row);
					params.put("left", dlistRows[row][0]);
					params.put("right", dlistRows[row][1]);
					if (row == pageIndex) {
						item = tab1.add(params);
					} else {
						tab1.add(params);
					}
				}

				if (item != null) {
					item.select();
					item.ensureVisible();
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
	 * Handles map and scene commands, and always returns whether the packet status is 3, whichever
	 * case ran.
	 */
	protected boolean handlePacket(final Packet packet) {
		switch (packet.getCommand()) {
		case 759:
			MapScene.current.setMode(packet.readInt());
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
			EaMIDlet.getInstance()
					.getEngine()
					.setScene((Scene) EaMIDlet.getSession());
			final MapScene risk = MapScene.current;
			risk.add(GameState.player);
			risk.getCamera().follow(GameState.player.getSprite());
			risk.init();
			final ScreenFactory page = getRiskPage();
			MainMIDlet.show(page);
			final ButtonComponent button = (ButtonComponent) page
					.find("rik");
			button.attach(1, risk);
			DialogManager.getInstance().closeAll();
			// The visible map area is sized from the "rik" button that the scene was just attached
			// to.
			MapScene.viewWidth = button.getWidth();
			MapScene.viewHeight = button.getHeight();
			risk.getCamera().setSize(MapScene.viewWidth,
					MapScene.viewHeight);
			risk.getCamera().setActive(true);
			risk.getCamera().update();
			ResourceManager.INSTANCE.trimCache();
			MapScene.pending = null;
			// Caching, turned on while packet 767 built the scene, is switched off now that
			// loading is done.
			ResourceManager.cacheEnabled = false;
			// When route entries remain, the "fnwy" screen is reopened, but only if the earlier
			// route panel was showing.
			if (FindWaysController.processNextEntry()) {
				if (FindWaysController.activePanel != null
						&& FindWaysController.activePanel.isShowing()) {
					FindWaysController.activePanel.close();
					if (MainMIDlet.isFloatingMode())
						FindWaysController.activeScreen = MainMIDlet
								.openFloating("fnwy", null);
					else
						FindWaysController.activeScreen = MainMIDlet.openEmbedded(
								"fnwy", null);
				}
			}
			if (FindWaysController.instance.animation != null)
				FindWaysController.instance.animation
						.setModel(GameState.player.getCompanion() == null ? null : GameState.player
								.getCompanion().getModel());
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

							final String currentFly = role.getAsString("flyf");
							final AnimationModel model = role.getAnimationModel();
							// Flight is reloaded only when the name changed and an animation model
							// exists.
							if (!flyName.equals(currentFly)
									&& model != null) {
								role.setField("flyf", flyName);
								role.reloadFlight();
							}

							final String treasure = role.getAsString("fbxx");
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
					extraRole.setField("name", packet.readString());
					extraRole.setInt("grade", packet.readShort());
					extraRole.setField("job", packet.readString());
					extraRole.setField("sex", packet.readString());
					extraRole.setField("stanm", packet.readString());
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
				if (MainMIDlet.isFloatingMode()) {
					FindWaysController.activeScreen = MainMIDlet.openFloating(
							"fnwy", null);
				} else {
					FindWaysController.activeScreen = MainMIDlet
							.openEmbedded("fnwy", null);
				}
			}
			break;
		}
		case 774: {
			final String erMsg = packet.readString();
			MainMIDlet.showMessage(erMsg, new String[] { "返回" },
					new String[] { "close" });
			break;
		}
		case 775: {
			final DialogNode panelM;
			final ItemList pl;
			final int groupIdx775 = packet.readInt();
			final short s775 = packet.readShort();
			// The NPC list opens only when there is at least one entry. Wide screens also get a
			// title, column headers, and coordinates in the right column.
			if (s775 > 0) {
				MainMIDlet.checkScreen();
				if (MainMIDlet.isWideScreen()) {
					panelM = MainMIDlet.openList("ptst", null);
					final ButtonComponent t776 = (ButtonComponent) panelM
							.find("title");
					t776.setTitle("npc列表");
					final CaptionView ta = (CaptionView) panelM
							.find("ltme");
					ta.setText("npc名称");
					final CaptionView tb = (CaptionView) panelM
							.find("rtme");
					tb.setText("坐标");
				} else {
					panelM = MainMIDlet.openList("splt", null);
				}
				pl = (ItemList) panelM.find("ptlt");
			} else {
				panelM = null;
				pl = null;
			}
			for (int idx775 = 0; idx775 < s775; ++idx775) {
				final String februIdx = packet.readString();
				final int februIdx2 = packet.readCoordinate();
				final int marchIdx = packet.readCoordinate();
				if (panelM != null) {
					final ParamMap piParams1 = new ParamMap();
					piParams1.put("left", februIdx);
					MainMIDlet.checkScreen();
					if (MainMIDlet.isWideScreen()) {
						piParams1.put("right", "(" + februIdx2 + ","
								+ marchIdx + ")");
					}
					final ButtonComponent btn1 = (ButtonComponent) pl
							.add(piParams1);
					// The row action carries the group and coordinates, for example
					// "senf(5,12,30)" for group 5 at (12, 30).
					btn1.setAction("senf(" + groupIdx775 + "," + februIdx2 + ","
							+ marchIdx + ")");
				}
			}
			if (panelM != null) {
				MainMIDlet.show(panelM);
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
							.readObject(stream);
					MapScene.current.setBoard(board);
					if (ResourceManager.initialized) {
						final boolean save = ResourceManager.INSTANCE.save(
								board.name, buf);
						if (save) {
							final String mapId = MapScene.current.getMapId();
							final int n = board.version;
							// remember the stored version of this map's board
							if (this.getBoardProp(mapId) != n) {
								this.boardProps.setInt(mapId, n);
								ResourceManager.INSTANCE.save("mapv.bprp",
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
			MainMIDlet.show(this.getRiskPage().create("opmn"));
			handled = true;
		}
		return handled;
	}
}
