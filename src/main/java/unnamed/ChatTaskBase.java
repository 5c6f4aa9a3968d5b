package unnamed;

import com.ea.product.ProductMenu;

/**
 * Base of the chat handler (ChatFrameTask): the private chat's partner and the text being sent,
 * and the hooks it extends. The one instance takes the chat packets from the channel
 * (handleMessage) and the widget commands handed to it (handleCommand: each hook in turn).
 * A message goes to the server as (15,1) [String channel, String target, String text]; the
 * server hands the channels' messages out as 3839 and answers a private one with 3841.
 */
public abstract class ChatTaskBase implements ProductMenu, MessageListener
{
    /** The number of faces ("#00" .. "#15") a message can show. */
    private static final int FACE_COUNT = 16;

    private static EntryList faces;

    public static ChatTaskBase instance;
    public static Channel packetFactory = Channel.instance;

    protected String targetName = "";
    protected String messageText = "";
    protected short pageIndex;
    protected String menuPlayerName = "";
    protected String menuPlayerId = "";

    protected ChatTaskBase()
    {
        Channel.instance.addListener(this);
    }

    /**
     * The main screen's chat box ("clogs") opens the chat log, its new private message indicator
     * ("clogs1") the log's private tab, its link button ("rata") the link picker; the rest goes
     * to each hook in turn.
     */
    public boolean handleCommand(Object tag, Object[] args)
    {
        if("clogs".equals(tag))
        {
            showChatLog();
            return true;
        }
        if("clogs1".equals(tag))
        {
            showPrivateLog();
            return true;
        }
        if("rata".equals(tag))
        {
            com.ea.product.MainMIDlet.openPopup("rata", ChatManager.instance);
            return true;
        }
        return handleRpriCommand(tag, args) || handleChatCommand(tag, args) || handleRataCommand(tag, args);
    }

    public boolean onSend(Packet packet)
    {
        return onReceive(packet);
    }

    public boolean onReceive(Packet packet)
    {
        try
        {
            return handleMessage(packet);
        }
        catch(java.io.IOException e)
        {
            Channel.instance.reportError(e, "process", packet.describe());
            return true;
        }
    }

    public boolean handleMessage(Packet packet) throws java.io.IOException
    {
        return false;
    }

    /** Opens the private chat with the role of that name. */
    public void openPrivateChat(String name)
    {
    }

    /** Sends the text on the channel, to target on the private one; false when not connected. */
    protected boolean sendMessage(String channel, String target, String text)
    {
        if(packetFactory.connection == null)
        {
            return false;
        }
        packetFactory.create((byte)15, (byte)1).writeString(channel).writeString(target).writeString(text).send();
        return true;
    }

    /** The faces to put in a message, each a record whose "cid" is its code ("#" and two digits). */
    protected static EntryList getFaces()
    {
        if(faces == null)
        {
            faces = new EntryList();
            for(int i = 0; i < FACE_COUNT; i++)
            {
                DataRecord face = new DataRecord();
                face.putString("cid", (i < 10 ? "#0" : "#") + i);
                face.putString("left", face.getString("cid"));
                faces.add(face);
            }
        }
        return faces;
    }

    /** The text with only its first max marker characters; later ones are left out. */
    public static String limitMarkers(String text, char marker, int max)
    {
        StringBuffer sb = new StringBuffer(text.length());
        int count = 0;
        for(int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if(c == marker && ++count > max)
            {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** The text without control characters (line breaks, tabs), which a chat row cannot show. */
    public static String filterText(String text)
    {
        StringBuffer sb = new StringBuffer(text.length());
        for(int i = 0; i < text.length(); i++)
        {
            if(text.charAt(i) >= ' ')
            {
                sb.append(text.charAt(i));
            }
        }
        return sb.toString();
    }

    /** Opens the chat log on the current channel. */
    public abstract void showChatLog();

    /** Opens the chat log on the private channel. */
    public abstract void showPrivateLog();

    /** Puts the private partner's name in the open chat log. */
    public abstract void setPrivateName(String name);

    /** Fills the open chat log's list of the current channel. */
    public abstract void populateList(go screen);

    /** Adds the newest row of the current channel to the open chat log. */
    protected abstract void addMenuItem(go screen);

    /** A message of the channel type was logged. */
    protected abstract void onChatChanged(String type);

    /** Adds the newest private message to the open private window. */
    protected abstract void refreshPrivateList();

    protected boolean handleRpriCommand(Object tag, Object[] args) { return false; }
    protected boolean handleChatCommand(Object tag, Object[] args) { return false; }
    protected boolean handleRataCommand(Object tag, Object[] args) { return false; }
}
