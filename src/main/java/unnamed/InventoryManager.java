package unnamed;

import com.ea.product.MainMIDlet;

/** The player's inventory as the auction page shows it; reload shows it again. */
public class InventoryManager
{
    private static final InventoryManager instance = new InventoryManager();

    public static InventoryManager getInstance()
    {
        return instance;
    }

    public final void reload()
    {
        MainMIDlet.refreshScreen();
    }
}
