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
package unnamed;

import com.ea.product.MainMIDlet;
import com.ea.product.ProductMenu;
import java.util.Hashtable;
import java.util.Vector;

public class FindWaysController implements ProductMenu, Task, MessageListener, Receiver, Callback
{

    private static Dialog2 cachedScreen;
    public static FindWaysController instance;
    public static DialogFrame activeDialog;
    public static Vector pendingItems;
    public static UiScreen activeScreen;
    public static UiScreen activePanel;
    /**
     * Copied once when the class is initialised, so a later reassignment of MainMIDlet.channel is
     * not seen here; all outgoing messages in this class use this reference.
     */
    public static Channel sender = MainMIDlet.channel;
    /**
     * Compared with the "tag" parameter of the "frdy" screen in packets 4104 and 4106 to decide
     * which menu items are hidden and which row flags are set.
     */
    public static String chatTag = "chat";
    public static String mailTag = "fmail";
    public Animation animation;
    public UiScreen boardFrame;
    public UiScreen expIcon;
    public UiScreen exitFrame;
    public UiScreen footerWidget;
    public Sprite dataTable;
    public UiScreen applyPanel;
    /**
     * Row removed from the "hylt", "helt" or "bsst" list when packets 4105, 4107 or 4128 arrive,
     * then reset to null so a repeated packet cannot remove it again.
     */
    protected DataRecord selectedItem;
    /**
     * Parameters used only when the "paylt" page must be loaded fresh for packet 5121; its "title"
     * text supplies the page title.
     */
    protected DataMap pageParams;
    protected String lastText;
    /**
     * Keyed by Integer cycle id with DataRecord values; "show" reads from it and asks the server
     * only on a miss, and nothing in this class fills it.
     */
    protected Hashtable cycleMap;
    /**
     * Set by "chose" and read by "setzf"; while it is null, "setzf" sends nothing.
     */
    protected DataRecord chosenItem;
    /**
     * Indexed as [row][k] by the "set" command, with each row holding the DataMaps to list; it
     * must be filled and the row index must be in range before "set" runs.
     */
    protected DataMap[][] entryGrid;
    /**
     * Member or team chosen by "slmytm" or "slfdtm"; "apptm", "kicktm", "tminfo", "prvtm",
     * "rinftm", "igameinfo" and "iroleinfo" report handled but do nothing while it is null.
     */
    protected GameState context;
    protected Vector entries;
    public UiScreen detailPanel;
    public UiScreen contentScreen;
    public UiScreen gangScreen;
    public UiScreen openFrame;
    public UiScreen mapScreen;
    public UiScreen bufFrame;
    public UiScreen buttonPanel;
    public UiScreen clearBtn;
    public UiScreen expCell;
    public UiScreen battleIcon;
    /**
     * Passed to loadJobIcon for every large-screen row in both friend lists, so it lives as long
     * as this controller.
     */
    public Hashtable cacheAs = new Hashtable<>();

    /**
     * Returns false at once when no "team" widget exists, so every team command needs that screen
     * open; a recognised command returns true even when a missing selection makes it a no-op.
     */
    protected boolean handleTeamCommand(Object command, Object args[])
    {
        boolean handled = false;
        UiScreen screen = MainMIDlet.findWidget("team");
        if(screen == null)
            return handled;
        // The team screen's parameters: "setzf" and "setz" write zfnam, zftag and desc here, and
        // "chsezf" reads zftag to pre-check the current choice.
        DataMap params = screen.getParams();
        if("chgtm".equals(command))
        {
            ((ScrollView)((UiContainer)DialogManager.getInstance().findWidget("inar")).getView().getContent()).reset();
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
                DialogNode panel = MainMIDlet.loadScreen("zfxz", new DataMap());
                ItemList list = (ItemList)panel.findWidget("mlst");
                list.clear();
                // The first row has an empty tag and stands for no choice; picking it makes
                // "chose" clear desc and "setzf" send an empty tag.
                DataRecord emptyRecord = new DataRecord();
                emptyRecord.putString("txt", "\u65E0");
                emptyRecord.putString("tag", "");
                list.add(emptyRecord);
                for(int i = 0; i < GameState.instance.getMemberList().size(); i++)
                {
                    String tag = (String)GameState.instance.getMemberList().get(i);
                    DataRecord record = new DataRecord();
                    record.putString("txt", TextUtil.lookupText(tag));
                    record.putString("tag", tag);
                    UiScreen item = list.add(record);
                    // Pre-checks the member row whose tag matches the stored zftag, so reopening
                    // the chooser shows the current pick; this loop never checks the empty first
                    // row.
                    if(tag.equals(params.getString("zftag")))
                        ((ButtonComponent)item).setChecked(true);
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
            MainMIDlet.findWidget("zfxz").getParams().put("desc", tag.equals("") ? "" : DialogManager.getString(tag + "_mes"));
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
            if(context.getValue("memb") == 1)
            {
                handled = true;
            } else
            {
                MainMIDlet.isDemoMode();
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
                    DialogNode panel = DialogManager.getInstance().getPanel("mytmmn");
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
                MainMIDlet.isDemoMode();
                if(MainMIDlet.isSmallScreen())
                {
                    // Small screens reveal "tminfo" and "jnteam" on the team screen and hide
                    // nothing.
                    MainFrame.instance.setSwitchOnAlt(screen, new String[] {
                        "tminfo", "jnteam"
                    }, null);
                } else
                {
                    MainMIDlet.showScreen(DialogManager.getInstance().getPanel("fdtmmn"));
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
                ChatTaskBase.instance.sendTo(context.getName());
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
                InfoViewer.instance.show();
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
                InfoViewer.instance.showInfo(context.getTeamId());
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Reads each packet's fields in the exact order the case expects; reading fewer or more values
     * would misalign every later field.
     */
    protected boolean handleTeamPacket(Packet packet)
    {
        boolean handled;
        switch(packet.getType())
        {
        case 5121:
        {
            // Reuses the current dialog when it is already "paylt"; otherwise loads it with
            // pageParams, and on larger screens sets the title without its first character (for
            // example "Xabc" becomes "abc"), so the title must not be empty.
            Dialog2 page = DialogManager.getInstance();
            if(!"paylt".equals(page.name))
            {
                page = MainMIDlet.loadPage("paylt", pageParams);
                MainMIDlet.isDemoMode();
                if(!MainMIDlet.isSmallScreen())
                {
                    String title = pageParams.getText("title");
                    ((ButtonComponent)page.findWidget("title")).setText(title.substring(1));
                }
            }
            DataMap params = page.getParams();
            ItemList list = (ItemList)page.findWidget("list");
            list.clear();
            // Payload layout: desc string, short count, then per entry three shorts (id, money,
            // jyb) and two strings (left, pram).
            params.put("desc", packet.readString());
            short count = packet.readShort();
            for(int i = 0; i < count; i++)
            {
                DataMap entry = new DataMap();
                entry.put("id", packet.readShort());
                entry.put("money", packet.readShort());
                entry.put("jyb", packet.readShort());
                entry.put("left", packet.readString());
                entry.put("pram", packet.readString());
                list.add(entry);
            }

            // When opt is "pop" and the list is empty or the screen is unsupported, only desc is
            // shown as an alert with a close button; for example opt "pop" with count 0 shows the
            // alert instead of the page.
            if("pop".equals(params.getText("opt")) && (count <= 0 || !MainMIDlet.isScreenSupported()))
                MainMIDlet.showAlertNow(params.getText("desc"), new String[] {
                    "\u8FD4\u56DE"
                }, new String[] {
                    "close"
                });
            else
                MainMIDlet.showPage(page);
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
            ItemList list = (ItemList)DialogManager.getInstance().findWidget("list");
            list.clear();
            short count = packet.readShort();
            for(int i = 0; i < count; i++)
            {
                DataRecord record = new DataRecord();
                record.putString("left", packet.readString());
                list.add(record);
            }

            handled = true;
            break;
        }

        case 5126:
        {
            // The first two strings are logged to ChatLog as a pair and the third is shown as a
            // message.
            String first = packet.readString();
            String second = packet.readString();
            String message = packet.readString();
            ChatLog.addEntry(first, second);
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
        UiScreen screen = MainMIDlet.findWidget("acti");
        if(screen == null)
            return handled;
        if("setc".equals(command))
        {
            // Reads the label currently on "cyclb", which "set" wrote, and maps it to the option
            // id used below.
            String day = ((ButtonComponent)screen.findWidget("cyclb")).getText();
            // weekday label to cycle option index, Monday and unknown labels map to "0"
            String index = "\u5468\u4E8C".equals(day) ? "1" : "\u5468\u4E09".equals(day) ? "2" : "\u5468\u56DB".equals(day) ? "3" : "\u5468\u4E94".equals(day) ? "4" : "\u5468\u516D".equals(day) ? "5" : "\u5468\u65E5".equals(day) ? "6" : "0";
            DialogNode panel = ((Dialog2)screen).getPanel("tmen");
            MainMIDlet.isDemoMode();
            // Only larger screens preselect the option widget whose id is the index string, for
            // example "3" for the fourth label.
            if(!MainMIDlet.isSmallScreen())
            {
                SkitWidget option = (SkitWidget)panel.findWidget(index);
                ((SkitHolder)panel.findWidget("cycle")).select(option, true);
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
            ((ButtonComponent)screen.findWidget("cyclb")).setText(label);
            // The list is taken from the current dialog, not from the "acti" screen.
            ItemList list = (ItemList)DialogManager.getInstance().findWidget("list");
            list.clear();
            for(int k = 0; k < entryGrid[row].length; k++)
                list.add(entryGrid[row][k]);

            handled = true;
        } else
        if("show".equals(command))
        {
            int cycleId = ((DataMap)args[0]).getInt("cid");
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

    protected boolean handleFriendPacket(Packet packet)
    {
        boolean handled;
        switch(packet.getType())
        {
        case 4095:
        {
            // Any task 4368 already scheduled for this controller is removed first, so at most one
            // exists; an interval of zero or less only cancels it.
            short interval = packet.readShort();
            if(WorkerThread.instance.hasTask(this, 4368))
                WorkerThread.instance.removeTaskById(this, 4368);
            if(interval <= 0)
            {
                handled = true;
                break;
            }
            // For example, interval 5 schedules task 4368 with a 60000 ms delay and period, passes
            // 5 along, stores 5 in GameState2.interval and shows the cheer message.
            WorkerThread.instance.schedule(this, 4368, 60000L, 60000L, interval);
            GameState2.interval = interval;
            FindWaysController.showCheerMessage();
            handled = true;
            break;
        }

        case 4104:
        {
            // When "frdy" is closed the packet is marked handled without reading its payload.
            UiScreen screen = MainMIDlet.findWidget("frdy");
            if(screen == null)
            {
                handled = true;
                break;
            }
            String tag = screen.getParams().getText("tag");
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
            ItemList list = (ItemList)screen.findWidget("hylt");
            // Two page shorts come before the row count, read left to right as arguments.
            MainFrame.instance.applyPage(list, packet.readShort(), packet.readShort(), screen.findWidget("page"));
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
                    record.put("mid", "\u53CB\u597D\u5EA6:" + record.getValue("yhdu"));
                    record.put("right", "\u7B49\u7EA7:" + record.getGradeText());
                } else
                {
                    record.put("left", record.getName() + (record.getInt("online") == 0 ? "(\u79BB\u7EBF)" : ""));
                    record.put("mid", record.getValue("yhdu"));
                    record.put("right", record.getGradeText());
                }
                UiScreen item = list.add(record);
                if(MainMIDlet.isLargeScreen())
                {
                    ((IconView)item.findWidget("icon")).setIcon(FindWaysController.loadJobIcon(record, cacheAs));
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
            UiScreen screen = MainMIDlet.findWidget("frdy");
            if(screen != null)
            {
                ((ItemList)screen.findWidget("hylt")).remove(selectedItem);
                selectedItem = null;
            }
            handled = true;
            break;
        }

        case 4106:
        {
            UiScreen screen = MainMIDlet.findWidget("frdy");
            if(screen == null)
            {
                handled = true;
                break;
            }
            // The second list "helt" uses a different field order from 4104: job before grade, and
            // no friendliness value.
            ItemList list = (ItemList)screen.findWidget("helt");
            MainFrame.instance.applyPage(list, packet.readShort(), packet.readShort(), screen.findWidget("page"));
            String tag = screen.getParams().getText("tag");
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
                UiScreen item = list.add(record);
                if(MainMIDlet.isLargeScreen())
                {
                    ((IconView)item.findWidget("icon")).setIcon(FindWaysController.loadJobIcon(record, cacheAs));
                }
            }

            MainFrame.instance.updateMoreItem(list);
            handled = true;
            break;
        }

        case 4107:
        {
            UiScreen screen = MainMIDlet.findWidget("frdy");
            if(screen != null)
            {
                ((ItemList)screen.findWidget("helt")).remove(selectedItem);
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
            UiScreen screen = MainMIDlet.findWidget("bsst");
            ItemList list = (ItemList)screen.findWidget("list");
            MainFrame.instance.applyPage(list, packet.readShort(), packet.readShort(), screen.findWidget("page"));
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
                list.add(record);
            }

            MainFrame.instance.updateMoreItem(list);
            handled = true;
            break;
        }

        case 4128:
        {
            UiScreen screen = MainMIDlet.findWidget("bsst");
            // Only when decreaseCount returns false is the selection cleared and, on small
            // screens, "item4" to "item6" hidden.
            if(screen != null && !MainFrame.instance.decreaseCount(screen.findWidget("list"), selectedItem, "", new Integer(0)))
            {
                selectedItem = null;
                MainMIDlet.isDemoMode();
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
            UiScreen screen = MainMIDlet.findWidget("hydf");
            if(screen == null)
            {
                handled = true;
                break;
            }
            DataMap params = screen.getParams();
            // Payload layout: goal count and goals, then the "mhyd" short, then reward count and
            // rewards; both lists are cleared first.
            short goalCount = packet.readShort();
            ItemList goalList = (ItemList)screen.findWidget("hydlist");
            goalList.clear();
            for(int i = 0; i < goalCount; i++)
            {
                String name = packet.readString();
                short done = packet.readShort();
                short total = packet.readShort();
                String message = packet.readString();
                DataMap goal = new DataMap();
                goal.put("name", name);
                goal.put("left", name);
                // Shows progress as done/total, for example 3 and 10 give "3/10".
                goal.put("right", "" + done + "/" + total);
                goal.put("mes", message);
                goalList.add(goal);
            }

            params.put("mhyd", packet.readShort());
            short rewardCount = packet.readShort();
            ItemList rewardList = (ItemList)screen.findWidget("jilist");
            rewardList.clear();
            for(int i = 0; i < rewardCount; i++)
            {
                int id = packet.readInt();
                String name = packet.readString();
                byte state = packet.readByte();
                DataMap reward = new DataMap();
                reward.put("left", name);
                // State 1 and state 2 each have their own label, and every other value shares a
                // third; the raw state is also stored for later use.
                reward.put("right", state == 1 ? "\u53EF\u9886\u53D6" : state == 2 ? "\u5DF2\u9886\u53D6" : "\u672A\u8FBE\u6210");
                reward.put("id", id);
                reward.put("name", name);
                reward.put("state", state);
                rewardList.add(reward);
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
}
