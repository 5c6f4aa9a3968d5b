package unnamed;

import com.ea.product.ProductMenu;

/**
 * Base of the chat handler (ChatFrameTask): the private chat's partner and the text being sent,
 * and the hooks it extends. The one instance takes the chat packets from the channel
 * (handleMessage) and the widget commands handed to it (handleCommand: each hook in turn).
 */
public class ChatTaskBase implements ProductMenu, MessageListener
{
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

    public boolean handleCommand(Object tag, Object[] args)
    {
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

    protected boolean handleRpriCommand(Object tag, Object[] args) { return false; }
    protected boolean handleChatCommand(Object tag, Object[] args) { return false; }
    protected boolean handleRataCommand(Object tag, Object[] args) { return false; }
}
