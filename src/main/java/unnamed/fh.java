package unnamed;

/**
 * Animation: a picture ("src" or "image"). The pictures are not in the tree: it shows a plain placeholder, a filled square in its own colour.
 */
public class fh extends go
{
    private static final int PLACEHOLDER = 0x8B2E6B;

    /** The animation it shows (an AnimationModel), or null for none. */
    private Object model;

    public fh()
    {
        super(9);
    }

    public final void setModel(Object animation)
    {
        model = animation;
    }

    /** The placeholder shows while there is an animation (given by the markup or set). */
    @Override
    protected void paint(Graphics g)
    {
        if(model == null && getProperty("src") == null)
        {
            return;
        }
        g.setColor(PLACEHOLDER);
        g.fillRect(0, 0, width, height);
        super.paint(g);
    }
}
