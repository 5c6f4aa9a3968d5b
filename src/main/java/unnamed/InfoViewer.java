package unnamed;

import com.ea.product.MainMIDlet;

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
        FindWaysController.sender.addListener(this);
        FindWaysController.sender.newMessage((byte) 2, (byte) 40).putInt(id).send();
    }

    /** (2,40): [String name, short grade, String job, String sex, String gang, String team]. */
    public final boolean onSend(Packet packet)
    {
        if (packet.getType() != 552)
        {
            return false;
        }
        try
        {
            DataRecord role = new DataRecord();
            role.putString("name", packet.readString());
            role.putInt("grade", packet.readShort());
            role.put("job", TextUtil.lookupJobName(packet.readString()));
            role.put("sex", TextUtil.sexName(packet.readString()));
            role.putString("gang", packet.readString());
            role.putString("team", packet.readString());
            MainMIDlet.openScreen("magm", role);
        }
        catch (java.io.IOException e)
        {
            Channel.instance.reportError(e, "process", packet.describe());
        }
        return true;
    }

    public final boolean onReceive(Packet packet)
    {
        return false;
    }

    public final void showRole(int id)
    {
    }
}
