package unnamed;

/**
 * Check box: a button that keeps a checked state ("seled"); activating it toggles the state and
 * then runs its action.
 */
public class fj extends fi
{
    private boolean checked;

    public fj()
    {
        this(22);
    }

    public fj(int type)
    {
        super(type);
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean value)
    {
        checked = value;
        repaint();
    }

    @Override
    public void setAttribute(String key, String value)
    {
        if("seled".equals(key))
        {
            checked = "true".equals(value);
        }
        super.setAttribute(key, value);
    }

    @Override
    public boolean activate()
    {
        if(!isSelectable())
        {
            return false;
        }
        setChecked(!checked);
        super.activate();
        return true;
    }

    @Override
    protected void paint(Graphics g)
    {
        super.paint(g);
        if(checked)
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
        copy.checked = checked;
        return copy;
    }
}
