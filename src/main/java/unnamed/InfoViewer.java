package unnamed;

import java.util.Hashtable;

/**
 * Shows the information of a role and keeps the recipes the player has learned (the same object
 * as instance and recipes).
 */
public class InfoViewer
{
    public static InfoViewer instance = new InfoViewer();
    public static InfoViewer recipes = instance;

    /** The learned recipes' ids (Integer → Boolean.TRUE). */
    private final Hashtable learned = new Hashtable();

    public final Hashtable getLearned()
    {
        return learned;
    }

    // The requests of these (the player's details panel, another role's information) are not in
    // the tree.
    public static void open()
    {
        instance.showDetails();
    }

    public final void showDetails()
    {
    }

    public final void showRole(int id)
    {
    }
}
