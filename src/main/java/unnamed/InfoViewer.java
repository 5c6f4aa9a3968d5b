package unnamed;

import com.ea.product.MainMIDlet;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Shows the information of a role and keeps the recipes the player has learned (the same object
 * as instance and recipes).
 */
public class InfoViewer implements MessageListener
{
    public static InfoViewer instance = new InfoViewer();
    public static InfoViewer recipes = instance;

    /** The learned recipes' ids (Integer → Boolean.TRUE). */
    private final Hashtable learned = new Hashtable();

    public final Hashtable getLearned()
    {
        return learned;
    }

    // The request of the player's details panel is not in the tree.
    public static void open()
    {
        instance.showDetails();
    }

    public final void showDetails()
    {
    }

    /**
     * Asks for another role's information, (2,12) [int id] (the tree has no request of its own; a
     * free code of the roles' group); the reply shows in a message box.
     */
    public final void showRole(int id)
    {
        Packet request = MainMIDlet.channel.newMessage((byte) 2, (byte) 12).writeInt(id);
        request.listener = this;
        request.send();
    }

    /** The role's information: [int id, String name, short grade, String job, String sex, String map]. */
    @Override
    public boolean onSend(Packet packet)
    {
        try
        {
            GameState role = new GameState();
            role.setInt("id", packet.readInt());
            role.put("name", packet.readString());
            role.setInt("grade", packet.readShort());
            role.put("job", packet.readString());
            role.put("sex", packet.readString());
            MainMIDlet.showMessage(new StringBuffer(role.getName()).append("<br/>")
                .append(Equipment.formatField("等级", role.getDetail()))
                .append(Equipment.formatField("性别", TextUtil.sexName(role.getString("sex"))))
                .append(Equipment.formatField("所在", packet.readString())).toString());
        }
        catch(IOException e)
        {
            Channel.instance.reportError(e, "role", packet.describe());
        }
        return true;
    }

    @Override
    public boolean onReceive(Packet packet)
    {
        return false;
    }
}
