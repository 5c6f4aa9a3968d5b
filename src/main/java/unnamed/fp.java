package unnamed;

/**
 * Gauge: a bar filled to value of max. One with an action is dragged: a touch sets the value
 * where it is, and its release runs the action.
 */
public class fp extends go
{
    private int value;

    private int max = 100;

    public fp()
    {
        super(29);
    }

    public final void setProgress(int progress)
    {
        value = Math.max(0, Math.min(progress, max));
        repaint();
    }

    public final void setMax(int newMax)
    {
        max = Math.max(1, newMax);
        setProgress(value);
    }

    /** Sets the maximum, then the value. */
    public final void setProgress(int progress, int newMax)
    {
        max = Math.max(1, newMax);
        setProgress(progress);
    }

    public final int getProgress()
    {
        return value;
    }

    @Override
    public boolean handleKeyEvent(byte eventType, int px, int py)
    {
        if(action == null || !isSelectable())
        {
            return false;
        }
        setProgress((px * max + width - 1) / Math.max(1, width));
        return eventType != 21 || activate();
    }

    @Override
    protected void paint(Graphics g)
    {
        g.setColor(0x303030);
        g.fillRect(0, 0, width, height);
        g.setColor(0x30C030);
        g.fillRect(0, 0, width * value / max, height);
        super.paint(g);
    }
}
