package unnamed;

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
