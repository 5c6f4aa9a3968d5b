package unnamed;

/**
 * Menu: a list of menu items.
 */
public class fu extends fs
{
    public fu()
    {
        super(17);
    }
}
