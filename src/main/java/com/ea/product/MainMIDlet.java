package com.ea.product;

import cn.uc.gamesdk.R;
import com.ea.android.eadroid.core.EaActivity;
import com.ea.android.eadroid.core.PluginManager;
import com.ea.engine.core.EaMIDlet;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import unnamed.Channel;
import unnamed.ChatFrameTask;
import unnamed.DialogManager;
import unnamed.FindWaysController;
import unnamed.GameMenuHandler;
import unnamed.GameState;
import unnamed.GameState2;
import unnamed.MainFrame;
import unnamed.NetworkException;
import unnamed.MessageConnection;
import unnamed.Log;
import unnamed.MessageListener;
import unnamed.OnlineService;
import unnamed.Connector;
import unnamed.ConnectionFactory;
import unnamed.EditableText;
import unnamed.Packet;
import unnamed.PetActionHandler;
import unnamed.ResourceManager;
import unnamed.SceneManager;
import unnamed.ShopHandler;
import unnamed.SkillScene;
import unnamed.TextUtil;
import unnamed.fi;
import unnamed.fr;
import unnamed.gn;
import unnamed.go;

/**
 * The game's MIDlet: its first start brings up the engine.
 */
public class MainMIDlet extends EaMIDlet
{
    private boolean started;

    /** The game's packet channel, under both names that the game files use. */
    public static Channel channel = Channel.instance;
    public static Channel gameTab = channel;

    /**
     * The game server's "host:port", a setting: string resource game_server unless set before
     * connect().
     */
    public static String serverAddress;

    /** The distribution channel (the key of its entries in pay.bprp: "mitems." + channelId). */
    public static String channelId = "";

    /** True while the game has no connection to its server. */
    public static boolean isOfflineMode()
    {
        return channel.connection == null;
    }

    /**
     * Opens the game's socket connection to serverAddress on the channel; resources are asked for
     * with (1,1).
     */
    public static MessageConnection connect()
    {
        if (serverAddress == null)
        {
            serverAddress = PluginManager.getActivity().getString(R.string.game_server);
        }
        MessageConnection connection = MessageConnection.create(0);
        connection.setName("game");
        connection.setAddress(serverAddress);
        channel.setConnection(connection);
        // A request is matched with its reply only when it has a listener.
        Packet resources = channel.newPacket((byte) 1, (byte) 1);
        resources.listener = channel;
        ResourceManager.INSTANCE.netRequest = resources;
        return connection;
    }

    /**
     * Connects and enters the world as account, (2,1) [account]: the reply is the player (schema
     * "role"), who becomes GameState.current; the server goes on with the map.
     */
    public static void enterWorld(String account)
    {
        connect();
        // The game's handlers take their replies and notices from the channel from now on.
        SkillScene.getInstance();
        ShopHandler.getInstance();
        ChatFrameTask.getInstance();
        PetActionHandler.getInstance();
        // The menus' handler takes the commands of the screens and the replies that no other takes.
        FindWaysController menus = GameMenuHandler.getInstance();
        channel.addListener(menus);
        DialogManager.handler = menus;
        TextUtil.load();
        Packet enter = channel.newPacket((byte) 2, (byte) 1).writeString(account);
        enter.listener = new MessageListener()
        {
            @Override
            public boolean onSend(Packet packet)
            {
                try
                {
                    GameState player = new GameState();
                    player.load(packet.stream, "role");
                    player.makeCurrent();
                }
                catch (java.io.IOException e)
                {
                    channel.reportError(e, "process", packet.describe());
                }
                return true;
            }

            @Override
            public boolean onReceive(Packet packet)
            {
                return false;
            }
        };
        enter.send();
    }

    /**
     * The player's display settings (name: number, such as "umap"), kept in the record store as
     * "sets" by saveSettings and read back on the first start.
     */
    public static Hashtable settings = new Hashtable();

    /** Writes the settings to the record store. */
    public static void saveSettings()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(settings.size());
            for (Enumeration keys = settings.keys(); keys.hasMoreElements();)
            {
                String key = (String) keys.nextElement();
                out.writeUTF(key);
                out.writeInt(((Integer) settings.get(key)).intValue());
            }
            ResourceManager.INSTANCE.saveRoot("sets", bytes.toByteArray());
        }
        catch (IOException e)
        {
            Log.warn("saveSettings", e);
        }
    }

    /** A saved setting, else the value given. */
    private static int setting(String name, int value)
    {
        Integer saved = (Integer) settings.get(name);
        return saved == null ? value : saved.intValue();
    }

    private static void loadSettings()
    {
        InputStream stream = ResourceManager.getRmsStream("sets");
        if (stream == null)
        {
            return;
        }
        try
        {
            DataInputStream in = new DataInputStream(stream);
            for (int n = in.readShort(); n > 0; n--)
            {
                settings.put(in.readUTF(), new Integer(in.readInt()));
            }
            // The display settings (系统 → 地图显示, 名字显示) as they were saved.
            GameState2.showMap = setting("umap", GameState2.showMap);
            GameState2.showHalfMap = setting("uhmp", GameState2.showHalfMap);
            GameState2.nameMode = GameState2.titleMode = setting("oname", GameState2.nameMode);
        }
        catch (IOException e)
        {
            Log.warn("loadSettings", e);
        }
    }

    /** The phone's own number (the SIM's line 1), which the phone-bill recharge sends. */
    public static String getPhoneNumber()
    {
        return EaActivity.getInstance().getPhoneNumber();
    }

    /** Opens a web address in the phone's browser; one the device cannot open is told. */
    public static void openUrl(String url)
    {
        try
        {
            PluginManager.getInstance().openResource(url);
        }
        catch (NetworkException e)
        {
            showMessage(url);
        }
    }

    /** Sends a text message through the platform's sms:// connection. */
    public static void sendSms(String number, String words)
    {
        try
        {
            Connector connection = (Connector) ConnectionFactory.openConnection("sms://" + number);
            try
            {
                EditableText message = (EditableText) connection.createText("text");
                message.setEditedText(words);
                connection.send(message);
            }
            finally
            {
                connection.close();
            }
        }
        catch (Exception e)
        {
            showMessage(e.toString());
        }
    }

    public MainMIDlet()
    {
    }

    @Override
    protected void onStart()
    {
        if (!this.started)
        {
            this.started = true;
            startEngine();
            loadSettings();
            SceneManager.attach(this).changeScene(MainFrame.instance);
            if (OnlineService.getInstance() == null)
            {
                new OnlineService(this).start();
            }
        }
    }

    @Override
    protected void onStop()
    {
        this.started = false;
    }

    // ---------------------------------------------------------------- the game's screens

    /** The open or loaded widget with this id. */
    public static go findWidget(String id)
    {
        return DialogManager.find(id);
    }

    public static go findScreen(String id)
    {
        return findWidget(id);
    }

    /**
     * A part of a screen that is shown on its own (a help or a menu popup of the screen's
     * markup); once shown it is found among the parts shown (before another open screen's
     * widget of the same id, such as risk's list "rech" beside payfs's form).
     */
    public static go findSubScreen(go screen, String id)
    {
        go part = screen == null ? null : screen.findChild(id);
        return part != null ? part : DialogManager.findPart(id);
    }

    public static go findSubScreenByName(String screen, String id)
    {
        return findSubScreen(DialogManager.load(screen), id);
    }

    /** Lays the open screens out again. */
    public static void refreshScreen()
    {
        DialogManager.refresh();
    }

    /** The screen class, from the device's screen: 0 small, 1 medium, 2 large. */
    private static int screenClass = -1;

    /** Works out the screen class again (small below 400 pixels wide, large from 640). */
    public static void detectScreen()
    {
        int width = MainFrame.instance.getWidth();
        screenClass = width < 400 ? 0 : width < 640 ? 1 : 2;
    }

    public static boolean isSmallScreen()
    {
        if(screenClass < 0)
        {
            detectScreen();
        }
        return screenClass == 0;
    }

    public static boolean isLargeScreen()
    {
        if(screenClass < 0)
        {
            detectScreen();
        }
        return screenClass == 2;
    }

    /** Whether the screen has room for a page of its own (not a small screen). */
    public static boolean isScreenSupported()
    {
        return !isSmallScreen();
    }

    /** At least 16:10. */
    public static boolean isWideScreen()
    {
        return MainFrame.instance.getWidth() * 10 >= MainFrame.instance.getHeight() * 16;
    }

    /**
     * Whether the distribution channel's group (channelId up to its first dot, as pay.bprp keys
     * it) is 91's, whose builds show its centre button ("91cent").
     */
    public static boolean hasCenterButton()
    {
        return (channelId + ".").startsWith("91.");
    }

    /**
     * Whether the device loads the next map while the game runs at full pace: with more than one
     * processor the worker keeps its pace during loading.
     */
    public static boolean isFastMode()
    {
        return Runtime.getRuntime().availableProcessors() > 1;
    }

    /** Whether the task list has room for each task's text and links (not a small screen). */
    public static boolean isDetailMode()
    {
        return !isSmallScreen();
    }

    /** Whether the task panel opens by itself on the first map (not on a small screen). */
    public static boolean shouldShowTasks()
    {
        return !isSmallScreen();
    }

    /**
     * A screen's markup, bound to the record when one is given, and opened: the handlers load a
     * screen for the reply that fills it, which finds it open (findWidget finds open screens),
     * while a closed screen opens afresh from its markup; typed as the caller holds it (a
     * screen is a gb).
     */
    public static <T extends go> T loadWidget(String id, Object data)
    {
        T screen = (T) DialogManager.load(id);
        if(screen != null && data != null)
        {
            screen.setData(data);
        }
        showScreen(screen);
        return screen;
    }

    public static go loadScreen(String id, Object data)
    {
        return loadWidget(id, data);
    }

    /** Opens a screen or popup on top of the others (or brings it to the top). */
    public static void showScreen(go screen)
    {
        DialogManager.show(screen);
    }

    public static void showPopup(go popup)
    {
        showScreen(popup);
    }

    public static <T extends go> T openScreen(String id, Object data)
    {
        T screen = loadWidget(id, data);
        showScreen(screen);
        return screen;
    }

    public static go openPopup(String id, Object data)
    {
        return openScreen(id, data);
    }

    /** Closes the top screen or popup. */
    public static void closeDialog()
    {
        go top = DialogManager.getCurrent();
        if(top != null)
        {
            top.close();
        }
    }

    /** Closes every screen and popup. */
    public static void clearScreens()
    {
        DialogManager.closeAll();
        DialogManager.remove(DialogManager.getCurrent());
    }

    // ---------------------------------------------------------------- message and input boxes

    /** A message box with an OK button. */
    public static go showMessage(String text)
    {
        return showAlertNow(text, null, null);
    }

    /**
     * A message box with a button for each label, running the action of the same index (a null
     * action, or no labels at all, gives a button that closes the box).
     */
    public static go showAlertNow(String text, String[] labels, String[] actions)
    {
        // Shown once filled (a reply's message is read whole when it shows).
        go box = DialogManager.load("mbox");
        box.findChild("mbtx").setText(text);
        go buttons = box.findChild("mbbt");
        buttons.reset();
        int count = labels == null ? 1 : labels.length;
        for(int i = 0; i < count; i++)
        {
            fi button = new fi()
            {
                /** A button that runs a command of its own ends the alert first. */
                @Override
                public boolean activate()
                {
                    if(isSelectable() && !"!back".equals(action) && !"close".equals(action))
                    {
                        box.close();
                    }
                    return super.activate();
                }
            };
            button.addChild(new fr());
            button.setText(labels == null ? DialogManager.getText("OK") : labels[i]);
            button.setAction(actions == null || actions[i] == null ? "!back" : actions[i]);
            buttons.addChild(button);
        }
        showScreen(box);
        box.getFocusController().resetFocus();
        return box;
    }

    private static int inputMin;

    private static int inputMax;

    private static go inputTarget;

    /**
     * Opens the number input box for a value from min to max, starting from text (or min); on
     * OK a value in range is written to the target and "onac" goes to the handler chain. A count
     * box gives its stack as both bounds: it offers 1 to the stack, starting from the stack.
     */
    public static go showInputBox(String text, int min, int max, go target, String title)
    {
        int start = min;
        if(min == max && min > 1)
        {
            min = 1;
        }
        go box = loadWidget("inpt", null);
        inputMin = min;
        inputMax = max;
        inputTarget = target;
        box.findChild("intt").setText(title != null ? title : DialogManager.getText("input_number"));
        gn field = (gn) box.findChild("txt");
        // A handler may have given the OK button another command for its own input.
        box.findChild("lfok").setAction("inok");
        field.setMaxLength(max);
        field.setText(text == null || text.length() == 0 ? String.valueOf(start) : text);
        showScreen(box);
        field.focus();
        return box;
    }

    /**
     * Takes the input box's own command "inok" (OK): a value out of range is refused with a
     * message and the box stays; else the chain gets "onac" and the box closes.
     */
    public static boolean handleInputKey(Object tag, Object[] args)
    {
        if(!"inok".equals(tag))
        {
            return false;
        }
        int value = getInputValue();
        if(value < inputMin || value > inputMax)
        {
            showMessage(DialogManager.getText("input_range") + " " + inputMin + "-" + inputMax);
            return true;
        }
        if(inputTarget != null)
        {
            inputTarget.setText(String.valueOf(value));
        }
        if(DialogManager.handler != null)
        {
            DialogManager.handler.handleCommand("onac", args);
        }
        // The chain gets onac while the box is open (a handler may close it itself).
        DialogManager.load("inpt").close();
        return true;
    }

    /** The value in the number input box. */
    public static int getInputValue()
    {
        String text = DialogManager.load("inpt").findChild("txt").getText();
        return text == null || text.length() == 0 ? 0 : Integer.parseInt(text);
    }

    /** The widget that the number input box writes to. */
    public static go getInputWidget()
    {
        return inputTarget;
    }

    public static void resetInput()
    {
        inputTarget = null;
    }

    // ---------------------------------------------------------------- activation

    /** The game's paid activation: nothing in the program grants it. */
    private static boolean unlocked, activated;

    public static boolean isUnlocked()
    {
        return unlocked;
    }

    public static boolean isActivated()
    {
        return activated;
    }

    /** Tells the player that the game must be activated. */
    public static void requestActivation()
    {
        showMessage(DialogManager.getText("activate"));
    }
}
