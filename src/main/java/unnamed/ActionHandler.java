package unnamed;

import com.ea.product.MainMIDlet;
import com.ea.product.ProductMenu;

/**
 * Base of the battle command handler (PetActionHandler): the chosen item and skill and the hooks
 * it extends; handleCommand tries each hook in turn until one takes the command.
 */
public class ActionHandler implements ProductMenu
{
    public static ActionHandler instance;

    protected ItemSlot selectedItem;
    protected Equipment selectedSkill;

    public boolean handleCommand(Object tag, Object[] args)
    {
        return handleBagAction(tag, args) || handleSkillAction(tag, args) || handlePetAction(tag, args);
    }

    /** A duel with the role id: the same request as the role menus' (GameHandler.open). */
    public static void requestDuel(int id)
    {
        GameHandler.open("", id);
    }

    /** The item cannot be used: none is chosen, or none is left; the reason shows. */
    public static boolean cannotUseItem(ItemSlot item)
    {
        boolean cannot = item == null || item.isEmpty() || item.getNum() <= 0;
        if(cannot)
        {
            MainMIDlet.showMessage("请选择物品");
        }
        return cannot;
    }

    /** The skill cannot be used: none is chosen, it is passive, or the player lacks its MP; the reason shows. */
    public static boolean cannotUseSkill(Equipment skill)
    {
        String reason = skill == null || skill.isEmpty() ? "请选择技能"
                : "bdjn".equals(skill.getString("zylx")) ? "被动技能不能使用"
                : skill.getInt("mpuse") > Battle.current.getPlayer().getInt("mp") ? "法力不足" : null;
        if(reason != null)
        {
            MainMIDlet.showMessage(reason);
        }
        return reason != null;
    }

    /**
     * The shortcut key uses the skill bound to it (GameHandler2.keyMap) as "uesk" does; false
     * when the key has none.
     */
    public static boolean useShortcut(int key)
    {
        Integer id = (Integer) GameHandler2.keyMap.get(new Integer(key));
        Equipment skill = id == null ? null : Battle.current.findSkill(id.intValue());
        if(skill == null)
        {
            MainMIDlet.showMessage("该快捷键没有技能");
            return false;
        }
        if(!cannotUseSkill(skill))
        {
            Battle.current.useSkill(skill);
            Battle.current.setCommand(7);
        }
        return true;
    }

    /** The battle's panels close. */
    public void onExit()
    {
    }

    public void onRefresh()
    {
    }

    protected boolean handleBagAction(Object tag, Object[] args) { return false; }
    protected boolean handleSkillAction(Object tag, Object[] args) { return false; }
    protected boolean handlePetAction(Object tag, Object[] args) { return false; }
}
