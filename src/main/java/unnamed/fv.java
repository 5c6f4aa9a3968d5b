package unnamed;

/**
 * Menu popup: a popup box holding a menu.
 */
public class fv extends fy
{
    public fv()
    {
        super(18);
    }
}
