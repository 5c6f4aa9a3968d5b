package unnamed;

/**
 * Window: a popup box that the game opens as a window.
 */
public class gq extends fy
{
    public gq()
    {
        super(30);
    }
}
