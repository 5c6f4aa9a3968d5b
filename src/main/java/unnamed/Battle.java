package unnamed;

import com.ea.product.MainMIDlet;

import java.util.Vector;

/**
 * The battle scene ("batl"): a duel that the server started. It keeps the fighters of the two
 * sides (the player first, the pets called in, the other role), the player's skills and the turn;
 * its items are the bag's (GameState.getBag). While it waits for a command, the command chosen
 * (PetActionHandler) goes to the server as (4,2) [byte command, int argument]: 1 attack, 2 defend,
 * 3 flee, 4 catch, 5 protect, 6 item (its id), 7 skill (its id), 8 summon (the pet's id). The turn's
 * outcome comes back [byte end, String text, the fighters] and shows; end 1 win, 2 loss, 3 flight
 * ends the battle, and the map shows again. The scene draws the game's screens as MainFrame does.
 */
public final class Battle extends GameScene implements MessageListener
{
    public static Battle current;

    private static final String[] ENDS = {"", "战斗胜利", "战斗失败", "逃离战斗"};

    /** The fighters (schema "fgtr"), the player first; side 0 is the player's. */
    private final Vector fighters = new Vector();
    private final Vector skills = new Vector();
    /** The ids of the pets called in this battle. */
    private final Vector usedPets = new Vector();
    private boolean waiting;
    private boolean auto;
    /** The argument of the next command: the item, skill or pet chosen. */
    private int argument;

    public Battle()
    {
        super("batl");
    }

    // ---------------------------------------------------------------- the scene

    @Override
    protected void onStart(Graphics g)
    {
        MainFrame.instance.onStart(g);
    }

    @Override
    protected void onKeyDown(int keyCode)
    {
        MainFrame.instance.onKeyDown(keyCode);
    }

    @Override
    protected void onPointerDown(int x, int y)
    {
        MainFrame.instance.onPointerDown(x, y);
    }

    @Override
    protected void onPointerMove(int x, int y)
    {
        MainFrame.instance.onPointerMove(x, y);
    }

    @Override
    protected void onPointerUp(int x, int y)
    {
        MainFrame.instance.onPointerUp(x, y);
    }

    // ---------------------------------------------------------------- the server's replies

    /** The duel's answer (4,1) and each turn's outcome (4,2). */
    public boolean onSend(Packet packet)
    {
        try
        {
            if(packet.getType() == 0x401)
            {
                start(packet);
            }
            else
            {
                endTurn(packet);
            }
        }
        catch(java.io.IOException e)
        {
            Channel.instance.reportError(e, "process", packet.describe());
        }
        return true;
    }

    public boolean onReceive(Packet packet)
    {
        return false;
    }

    /**
     * [byte ok; 0: String why] [byte n, n x fighter] [byte n, n x skill "bskl"]: the skills' keys
     * become the shortcut keys, and the scene and its screen "batl" show. The pets to call in are
     * the player's (GameState.pets).
     */
    private void start(Packet packet) throws java.io.IOException
    {
        if(packet.readByte() == 0)
        {
            MainMIDlet.showMessage(packet.readString());
            return;
        }
        readFighters(packet);
        for(int n = packet.readByte(); n > 0; n--)
        {
            Equipment skill = (Equipment) DataRecord.read(packet.stream, "bskl");
            skill.put("left", skill.getName());
            skill.put("right", skill.getValueText("mpuse"));
            skills.addElement(skill);
            if(skill.getInt("key") > 0)
            {
                GameHandler2.keyMap.put(new Integer(skill.getInt("key")), new Integer(skill.getId()));
            }
        }
        GameState.current.put("grade", getPlayer().getInt("grade"));
        current = this;
        SceneManager.attach(MainFrame.instance.getOwner()).changeScene(this);
        // The battle takes the screen: the map's screens and popups close (their handlers with them).
        MainMIDlet.clearScreens();
        MainMIDlet.openScreen("batl", null);
        showFighters("");
        waitForCommand();
    }

    /** [byte end, String text, byte n, n x fighter]. */
    private void endTurn(Packet packet) throws java.io.IOException
    {
        int end = packet.readByte();
        String text = packet.readString();
        readFighters(packet);
        showFighters(text);
        if(end == 0)
        {
            waitForCommand();
            return;
        }
        current = null;
        closePanels();
        MainMIDlet.findWidget("batl").close();
        SceneManager.attach(MainFrame.instance.getOwner()).changeScene(MainFrame.instance);
        MainMIDlet.showScreen(FindWaysController.instance.getRiskPage());
        MainMIDlet.showMessage(text + "<br/>" + ENDS[end]);
    }

    private void readFighters(Packet packet) throws java.io.IOException
    {
        fighters.removeAllElements();
        for(int n = packet.readByte(); n > 0; n--)
        {
            fighters.addElement(DataRecord.read(packet.stream, "fgtr"));
        }
    }

    /** Each side's list shows its fighters: name, HP, MP, and who fell; the text the turn's events. */
    private void showFighters(String text)
    {
        go screen = MainMIDlet.findWidget("batl");
        fs[] sides = {(fs) screen.findChild("bsd0"), (fs) screen.findChild("bsd1")};
        sides[0].clear();
        sides[1].clear();
        for(int i = 0; i < fighters.size(); i++)
        {
            DataRecord f = (DataRecord) fighters.elementAt(i);
            f.put("left", f.getName());
            f.put("mid", "HP " + f.getRatioText("hp", "mhp"));
            f.put("right", "MP " + f.getRatioText("mp", "mmp"));
            f.put("four", f.getInt("hp") > 0 ? "" : "倒下");
            sides[f.getInt("side") == 0 ? 0 : 1].addItem(f);
        }
        screen.findChild("btxt").setText(text);
        MainMIDlet.refreshScreen();
    }

    /** The turn waits for the player's command: on auto battle it attacks, else "rome" opens. */
    private void waitForCommand()
    {
        waiting = true;
        if(auto)
        {
            setCommand(1);
            return;
        }
        go keys = MainMIDlet.openScreen("rome", null);
        for(int key = 1; key <= 3; key++)
        {
            Integer id = (Integer) GameHandler2.keyMap.get(new Integer(key));
            Equipment skill = id == null ? null : findSkill(id.intValue());
            keys.findChild("rk" + key).setText(key + " " + (skill == null ? "-" : skill.getName()));
        }
    }

    /** The battle's panels and pickers close. */
    private static void closePanels()
    {
        String[] ids = {"uprp", "uski", "baup", "baus", "rome", "ptst"};
        for(int i = 0; i < ids.length; i++)
        {
            go panel = MainMIDlet.findWidget(ids[i]);
            if(panel != null)
            {
                panel.close();
            }
        }
    }

    // ---------------------------------------------------------------- the commands

    public boolean isWaitingForCommand()
    {
        return waiting;
    }

    /** The command goes to the server with the argument chosen; the turn waits for its outcome. */
    public void setCommand(int command)
    {
        waiting = false;
        closePanels();
        Packet request = Channel.instance.newPacket((byte) 4, (byte) 2).writeByte(command).writeInt(argument);
        request.listener = this;
        request.send();
        argument = 0;
    }

    /** Back from the skill or item panel to the battle's commands. */
    public void backToMenu()
    {
        closePanels();
    }

    /** The item of the slot (in the pack packageID) is used: the slot has one less; setCommand sends it. */
    public void useItem(short packageID, ItemSlot slot)
    {
        argument = slot.getItemId();
        slot.setShort("num", (short) (slot.getNum() - 1));
    }

    /** The skill is used; setCommand sends it. */
    public void useSkill(Equipment skill)
    {
        argument = skill.getId();
    }

    /** The skill that the panel's default use takes: the first. */
    public Equipment getDefaultSkill()
    {
        return skills.isEmpty() ? null : (Equipment) skills.elementAt(0);
    }

    public Equipment findSkill(int id)
    {
        for(int i = 0; i < skills.size(); i++)
        {
            if(((Equipment) skills.elementAt(i)).getId() == id)
            {
                return (Equipment) skills.elementAt(i);
            }
        }
        return null;
    }

    /** The player's fighter. */
    public DataRecord getPlayer()
    {
        return (DataRecord) fighters.elementAt(0);
    }

    public boolean isPetUsed(int cid)
    {
        return usedPets.contains(new Integer(cid));
    }

    /** The pet is called in (once a battle); the picker closes. */
    public void summonPet(int cid)
    {
        usedPets.addElement(new Integer(cid));
        argument = cid;
        setCommand(8);
    }

    /** The skill panel "baus" lists the player's skills. */
    public void openSkillPanel()
    {
        go panel = MainMIDlet.openScreen("baus", null);
        fs list = (fs) panel.findChild("bsls");
        list.clear();
        for(int i = 0; i < skills.size(); i++)
        {
            list.addItem(skills.elementAt(i));
        }
    }

    /** The item panel "baup" lists the items the player has left in the bag's packs 0 and 1. */
    public static void openItemPanel()
    {
        go panel = MainMIDlet.openScreen("baup", null);
        fs list = (fs) panel.findChild("bpls");
        list.clear();
        for(int pack = 0; pack < 2; pack++)
        {
            for(ListNode n = GameState.current.getBag(pack).getContents(null).first(); n != null; n = n.next())
            {
                if(((ItemSlot) n).getNum() > 0)
                {
                    list.addItem(n);
                }
            }
        }
    }

    public void defend()
    {
        setCommand(2);
    }

    public void flee()
    {
        setCommand(3);
    }

    public boolean isAutoBattle()
    {
        return auto;
    }

    /** From now on each turn attacks by itself. */
    public void startAutoBattle()
    {
        auto = true;
        setCommand(1);
    }
}
