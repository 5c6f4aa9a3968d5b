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

    /** The hall's details panel (magm): the player's own details. */
    public static void open()
    {
        instance.request(GameState.player.getId());
    }

    /**
     * The details of the role last picked: the team member of the open member menu, else the
     * picked row of a list; the reply (2,40) shows them in magm.
     */
    public final void showDetails()
    {
        FindWaysController c = FindWaysController.instance;
        go top = DialogManager.getCurrent();
        DataRecord role = top != null && "mytmmn".equals(top.id) ? c.context : c.selectedItem;
        request(role == null ? GameState.player.getId() : role.getId());
    }

    /** Asks for a role's details (2,40) [int id]; the tree had no request for them. */
    private void request(int id)
    {
        Packet request = MainMIDlet.channel.newMessage((byte) 2, (byte) 40).writeInt(id);
        request.listener = this;
        request.send();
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

    /**
     * The replies: (2,40) a role's details [String name, short grade, String job, String sex,
     * String gang, String team], shown in magm; (2,12) a role's information and (2,11) its game
     * information (FindWaysController.sendStatusRequest, handed on by the map handler) [int id,
     * String name, short grade, String job, String sex, String map].
     */
    @Override
    public boolean onSend(Packet packet)
    {
        try
        {
            if (packet.getType() == 552)
            {
                DataRecord details = new DataRecord();
                details.putString("name", packet.readString());
                details.putInt("grade", packet.readShort());
                details.put("job", TextUtil.lookupJobName(packet.readString()));
                details.put("sex", TextUtil.sexName(packet.readString()));
                details.putString("gang", packet.readString());
                details.putString("team", packet.readString());
                MainMIDlet.openScreen("magm", details);
                return true;
            }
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
