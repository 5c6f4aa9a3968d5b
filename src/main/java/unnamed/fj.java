package unnamed;

/**
 * Check box: a button whose activation toggles its checked state and then runs its action.
 */
public class fj extends fi
{
    public fj()
    {
        this(22);
    }

    public fj(int type)
    {
        super(type);
    }

    @Override
    public boolean activate()
    {
        if(!isSelectable())
        {
            return false;
        }
        setChecked(!isChecked());
        super.activate();
        return true;
    }

    /** Choosing a check box (a tab) leaves it checked, however often it is chosen, and runs its action. */
    @Override
    public void select()
    {
        focus();
        if(isSelectable())
        {
            setChecked(true);
            super.activate();
        }
    }

    @Override
    protected void paint(Graphics g)
    {
        super.paint(g);
        if(isChecked())
        {
            g.setColor(0x40E040);
            g.fillRect(2, 2, 4, height - 4);
        }
    }

    @Override
    public go copyInto(go e)
    {
        fj copy = (fj) e;
        if(copy == null)
        {
            copy = new fj(typeId);
        }
        super.copyInto(copy);
        return copy;
    }
}
