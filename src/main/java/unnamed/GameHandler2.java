package unnamed;

import com.ea.product.MainMIDlet;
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
                || handleXfChoice(tag, args) || handleFcAction(tag, args) || handleStudy(tag, args);
    }

    /** The life skills' (scst) detail of currentSkill: its level, experience, description, and study or upgrade. */
    protected void showSkill(go screen)
    {
        ((gl) screen.findChild("pslver")).setText(currentSkill.getString("slver"));
        ((gl) screen.findChild("pexp")).setText(currentSkill.getString("exp"));
        StringBuffer desc = new StringBuffer().append("");
        desc.append("熟练度：").append(currentSkill.intValue("sld")).append("/").append(currentSkill.intValue("msld"));
        desc.append("<br/>").append(DialogManager.getString(new StringBuffer("lifeskill_").append(currentSkill.stringValue("tag")).toString()));
        gm dle = (gm) screen.findChild("desc");
        dle.setText(desc.toString());

        byte grade = (byte) currentSkill.getInt("grade");
        // The button pair swaps on grade. Grade 0 or below puts "study" in the first array;
        // any higher grade puts "upgra" there.
        String[] exist = {(grade <= 0 ? "study" : "upgra")};
        String[] enable = {(grade > 0 ? "study" : "upgra")};
        MainFrame.setCheckedFlags(screen, exist, enable);
    }

    /**
     * "study"/"upgra" on the top screen: on the life skills (scst) the one shown is learnt or
     * raised, (6,3) [tag] → 1539; on the mental arts (xfxx) the chosen one is practised, (6,11)
     * [tag] → 1547 (none chosen: nothing is sent). A row of scst ("sclb") picks its skill: its
     * level, experience, description and study or upgrade show.
     */
    protected boolean handleStudy(Object tag, Object[] args)
    {
        go top = DialogManager.getCurrent();
        if(top != null && "scst".equals(top.id) && "sclb".equals(tag))
        {
            currentSkill = (DataRecord) args[0];
            showSkill(top);
            return true;
        }
        if(top == null || !"study".equals(tag) && !"upgra".equals(tag))
        {
            return false;
        }
        if("scst".equals(top.id) && currentSkill != null)
        {
            netSender.createPacket((byte) 6, (byte) 3).writeString(currentSkill.getString("tag")).send();
        }
        else if("xfxx".equals(top.id) && xfName != null)
        {
            netSender.createPacket((byte) 6, (byte) 11).writeString(xfName).send();
        }
        return true;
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

    /** A timer ended: the gathering's ends the gathering (its skill is forgotten). */
    public void onFinished(int id)
    {
        if(id == 5256448)
        {
            pendingSkillTag = null;
        }
    }

    public String getTaskName()
    {
        return getClass().getName();
    }

    /**
     * A timer tick; true ends the timer. The gathering timer (5256448, which the first gathered
     * thing starts and "gathstop" stops) asks for the next gathering of the same life skill at
     * each tick; any other timer ends.
     */
    public boolean tickGauge(int id)
    {
        if(id == 5256448)
        {
            netSender.createPacket((byte) 6, (byte) 9).writeString(pendingSkillTag).send();
            return false;
        }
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

    /**
     * 1537, which the server sends once the world is entered: the player's skills (records
     * "skil": [short n, n x skil] held, then [short n, n x skil] not held, the treasure's that
     * loadSkill finds), the treasure (record "fb"), the mental arts [short n, n x (String tag,
     * byte level, short k, k x int skill id)], the shortcut keys [short n, n x (int key, int
     * skill id)] and the life skills [byte n, n x pskil].
     * 1545, a gathering (6,9): [byte ok, int proficiency, String text]; ok 1 shows what was
     * gathered and keeps the gathering timer going, ok 0 (the text says why) stops it.
     */
    public boolean handlePacket(Packet packet) throws java.io.IOException
    {
        GameState player = GameState.current;
        switch(player == null ? 0 : packet.getType())
        {
            case 1537:
                for(int n = packet.readShort(); n > 0; n--)
                {
                    DataRecord skill = DataRecord.read(packet.body.data, "skil");
                    player.skillTable.put(new Integer(skill.getId()), skill);
                }
                for(int n = packet.readShort(); n > 0; n--)
                {
                    DataRecord skill = DataRecord.read(packet.body.data, "skil");
                    player.skillDefs.put(new Integer(skill.getId()), skill);
                }
                player.put("fb", DataRecord.read(packet.body.data, "fb"));
                player.xfEntries = new Object[packet.readShort()][];
                player.xfSkillIds = new int[player.xfEntries.length][];
                for(int i = 0; i < player.xfEntries.length; i++)
                {
                    player.xfEntries[i] = new Object[] {packet.readString(), new Integer(packet.readByte())};
                    player.xfSkillIds[i] = new int[packet.readShort()];
                    for(int j = 0; j < player.xfSkillIds[i].length; j++)
                    {
                        player.xfSkillIds[i][j] = packet.readInt();
                    }
                }
                for(int n = packet.readShort(); n > 0; n--)
                {
                    keyMap.put(new Integer(packet.readInt()), new Integer(packet.readInt()));
                }
                for(int n = packet.readByte(); n > 0; n--)
                {
                    DataRecord skill = new DataRecord();
                    skill.loadFrom(packet.body.data, "pskil");
                    player.updateLifeSkill(skill);
                }
                return true;
            case 1545:
                boolean gathered = packet.readByte() == 1;
                int proficiency = packet.readInt();
                String text = packet.readString();
                // A gathering asked for before "gathstop" ended it starts nothing again.
                if(pendingSkillTag == null || player.lifeSkills.get(pendingSkillTag) == null)
                {
                    return true;
                }
                ((DataRecord) player.lifeSkills.get(pendingSkillTag)).putInt("sld", proficiency);
                if(gathered)
                {
                    if(!WorkerThread.mainWorker.hasTask(this, 5256448))
                    {
                        WorkerThread.mainWorker.schedule(this, 5256448, 1000L, 1000L);
                    }
                    MainMIDlet.showAlertNow(text, new String[] {"停止", "返回"}, new String[] {"gathstop", "!back"});
                }
                else
                {
                    WorkerThread.mainWorker.removeTaskById(this, 5256448);
                    MainMIDlet.showMessage(text);
                }
                return true;
        }
        return false;
    }

    /**
     * The skills window's entries to the panels that the server fills: go(scst), the life skills
     * to learn, (6,2) → 1538; go(xfxx), the mental arts to practise, (6,10) → 1546; go(fcsk), the
     * treasure's skills that the player holds or knows of (gdes shows one).
     */
    public boolean handleSkillOpen(Object tag, Object[] args)
    {
        if("scst".equals(args[0]))
        {
            netSender.createPacket((byte) 6, (byte) 2).send();
            return true;
        }
        if("xfxx".equals(args[0]))
        {
            xfName = null;
            netSender.createPacket((byte) 6, (byte) 10).send();
            return true;
        }
        if("fcsk".equals(args[0]))
        {
            go panel = MainMIDlet.openScreen("fcsk", GameState.current);
            fs list = (fs) panel.findChild("fcli");
            list.clear();
            Hashtable[] tables = {GameState.current.skillTable, GameState.current.skillDefs};
            for(int i = 0; i < tables.length; i++)
            {
                for(java.util.Enumeration e = tables[i].elements(); e.hasMoreElements();)
                {
                    DataRecord skill = (DataRecord) e.nextElement();
                    if("fb".equals(skill.getString("type")))
                    {
                        list.addItem(skill);
                    }
                }
            }
            return true;
        }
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
