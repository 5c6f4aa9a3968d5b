package unnamed;

import com.ea.product.ProductMenu;
import java.util.Hashtable;

/**
 * Base of the skill handler (SkillScene): the shortcut keys and the selections its screens share.
 * The one instance takes the game's replies from the channel (handlePacket), the widget commands
 * handed to it (handleCommand: each hook in turn until one takes the command) and its timers
 * (execute → tickGauge).
 */
public class GameHandler2 implements ProductMenu, MessageListener, Task
{
    public static GameHandler2 instance;
    public static Channel netSender = Channel.instance;

    /** The shortcut keys ("xkey1" … "xkey9"), and the skill id bound to each (Integer → Integer). */
    public static int[] keyIds = {1, 2, 3, 4, 5, 6, 7, 8, 9};
    public static Hashtable keyMap = new Hashtable();

    protected DataRecord currentSkill;
    protected DataRecord currentMaterial;
    protected String skillTag;
    protected String selectedTag;
    protected String pendingSkillTag;
    protected Equipment selectedEquip;
    protected Equipment fcEquip;
    /** The mental arts: {tag, exp, pri} each; xfValue/xfName the chosen one's state and tag. */
    protected Object[][] xfTable;
    protected int xfValue;
    protected String xfName;

    protected GameHandler2()
    {
        Channel.instance.addListener(this);
    }

    public boolean handleCommand(Object tag, Object[] args)
    {
        return handleSkillOpen(tag, args) || handleSceneCommand(tag, args) || handleSceneAction(tag, args)
                || handleXfChoice(tag, args) || handleFcAction(tag, args);
    }

    public boolean onSend(Packet packet)
    {
        try
        {
            return handlePacket(packet);
        }
        catch(java.io.IOException e)
        {
            Channel.instance.reportError(e, "process", packet.describe());
            return true;
        }
    }

    public boolean onReceive(Packet packet)
    {
        return false;
    }

    /** Runs the timer id on the main worker: execute → tickGauge(id). */
    public void sendRequest(int id)
    {
        WorkerThread.mainWorker.schedule(this, id);
    }

    public boolean execute(int id)
    {
        return tickGauge(id);
    }

    public void onFinished(int id)
    {
    }

    public String getTaskName()
    {
        return getClass().getName();
    }

    /** A timer tick; true ends the timer. */
    public boolean tickGauge(int id)
    {
        return true;
    }

    /** The description of the mental art in row idx of xfEntries: its name, level and skills. */
    protected String getItemDesc(int idx)
    {
        GameState player = GameState.current;
        StringBuffer desc = new StringBuffer(TextUtil.getXfName((String) player.xfEntries[idx][0]))
                .append(' ').append(player.xfEntries[idx][1]).append("级");
        for(int i = 0; i < player.xfSkillIds[idx].length; i++)
        {
            Equipment skill = (Equipment) player.skillTable.get(new Integer(player.xfSkillIds[idx][i]));
            if(skill != null)
            {
                desc.append("<br/>").append(skill.getName());
            }
        }
        return desc.toString();
    }

    public boolean handlePacket(Packet packet) throws java.io.IOException
    {
        return false;
    }

    public boolean handleSkillOpen(Object tag, Object[] args)
    {
        return false;
    }

    public boolean handleSceneCommand(Object tag, Object[] args)
    {
        return false;
    }

    protected boolean handleSceneAction(Object tag, Object[] args)
    {
        return false;
    }

    public boolean handleXfChoice(Object tag, Object[] args)
    {
        return false;
    }

    protected boolean handleFcAction(Object tag, Object[] args)
    {
        return false;
    }
}
