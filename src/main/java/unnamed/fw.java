package unnamed;

/**
 * Menu item: a button in a menu.
 */
public class fw extends fi
{
    public fw()
    {
        super(21);
    }
}
