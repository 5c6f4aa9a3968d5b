package unnamed;

/**
 * Radio button: a check box that, when checked, unchecks the other radio buttons of its group
 * (its parent).
 */
public class fz extends fj
{
    public fz()
    {
        super(27);
    }

    @Override
    public boolean activate()
    {
        if(!isSelectable())
        {
            return false;
        }
        for(go c = parent == null ? null : parent.getFirstChild(); c != null; c = c.nextSibling)
        {
            if(c instanceof fz)
            {
                ((fz) c).setChecked(false);
            }
        }
        return super.activate();
    }
}
