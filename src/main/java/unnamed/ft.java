package unnamed;

/**
 * List item: a row of a list; it takes focus, and activating it runs its action with its record.
 */
public class ft extends fg
{
    public ft()
    {
        super(5);
        focusable = true;
    }

    @Override
    public boolean handleKey(byte type, int key)
    {
        return type == 10 && key == MainFrame.KEY_FIRE && activate();
    }

    @Override
    public go copyInto(go e)
    {
        return super.copyInto(e == null ? new ft() : e);
    }
}
