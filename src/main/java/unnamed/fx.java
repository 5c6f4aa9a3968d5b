package unnamed;

/**
 * Pattern: a picture ("src" or "image"). The pictures are not in the tree: it shows a plain placeholder, a filled square in its own colour.
 */
public class fx extends go
{
    private static final int PLACEHOLDER = 0x2E8B57;

    public fx()
    {
        super(8);
    }

    @Override
    protected void paint(Graphics g)
    {
        g.setColor(PLACEHOLDER);
        g.fillRect(0, 0, width, height);
        super.paint(g);
    }
}
