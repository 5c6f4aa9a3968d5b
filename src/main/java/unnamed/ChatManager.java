package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The chat's store (one object: instance, also the record the chat log screen "clog" shows): the
 * channel shown and the one sent on, each channel's log of rows, the private contacts, and the
 * text of the map screen's chat box. A row is {name, text with prefixes, message, icon, icon,
 * role id}; an empty name marks a system row.
 */
public class ChatManager extends DataRecord
{
    public static ChatManager instance = new ChatManager();

    /** The longest message, in characters, with its faces and links. */
    private static final int MAX_LENGTH = 100;

    private static final Hashtable logs = new Hashtable();

    /** Name → {name, icon}, in the order first heard from. */
    private static final ItemMap contacts = new ItemMap();

    /** The channel whose log the chat log shows ("chall": all of them). */
    public String currentChannel = "chall";

    /** The channel a message is sent on. */
    public String sendChannel = "world";

    /** The channel's log (empty when nothing was said on it), oldest row first. */
    public static Vector getLog(String channel)
    {
        Vector log = (Vector)logs.get(channel);
        if(log == null)
        {
            log = new Vector();
            logs.put(channel, log);
        }
        return log;
    }

    public static Object[] toArray(Vector v)
    {
        Object[] a = new Object[v.size()];
        v.copyInto(a);
        return a;
    }

    public static void addRecord(String channel, String name, String text, String message, String icon, String icon2, String id)
    {
        getLog(channel).addElement(new String[] {name, text, message, icon, icon2, id});
    }

    public static ItemMap getContacts()
    {
        return contacts;
    }

    /** Adds the contact, or gives a known one the new icon. */
    public static void putContact(String name, String icon)
    {
        contacts.put(name, new String[] {name, icon});
    }

    /** The channel's mark before a row's text, "[世界]" for "world". */
    public static String channelPrefix(String channel)
    {
        return DialogManager.getText("chat_" + channel);
    }

    /** "你对name说：", before the player's own private message. */
    public static String privatePrefix(String name)
    {
        return HtmlHelper.formatText(DialogManager.getText("chat_to"), new String[] {name});
    }

    /** "name：", "name对你说：" on the private channel, nothing for a system row. */
    public static String formatSender(String name, String channel)
    {
        if("".equals(name))
        {
            return "";
        }
        return HtmlHelper.formatText(DialogManager.getText("prvte".equals(channel) ? "chat_from" : "chat_says"), new String[] {name});
    }

    /** Whether added characters still fit in a message of length characters. */
    public static boolean fitsLength(int length, int added)
    {
        return length + added <= MAX_LENGTH;
    }

    public static String trimInput(String text)
    {
        return text.trim();
    }

    /**
     * The link to an item or pet to put after text, shown as [name] in the color; nothing when it
     * would make the message too long.
     */
    public final String buildLink(int id, Object cate, String name, Object color, String text)
    {
        String link = HtmlHelper.wrap("[" + name + "]", "sp", new String[] {"ct", String.valueOf(color), "cate", String.valueOf(cate), "id", String.valueOf(id)});
        return fitsLength(text.length(), link.length()) ? link : "";
    }

    /** The private partner the last message went to (the chat log's "cont"). */
    public final void setPartner(String name)
    {
        put("cont", name);
    }

    /**
     * Shows the text in the map screen's chat box: with mode 1 after what it shows, else in its
     * place. The type is the text's channel, already marked in the text.
     */
    public final void appendText(String type, String text, byte mode)
    {
        String shown = mode == 1 ? getString("clogs") + text : text;
        put("clogs", shown);
        go box = FindWaysController.instance == null ? null : FindWaysController.instance.chatLogs;
        if(box != null)
        {
            box.setText(shown);
        }
    }
}
