package unnamed;

/**
 * Animation: a picture ("src" or "image"). The pictures are not in the tree: it shows a plain placeholder, a filled square in its own colour.
 */
public class fh extends go
{
    private static final int PLACEHOLDER = 0x8B2E6B;

    public fh()
    {
        super(9);
    }

    @Override
    protected void paint(Graphics g)
    {
        g.setColor(PLACEHOLDER);
        g.fillRect(0, 0, width, height);
        super.paint(g);
    }
}
