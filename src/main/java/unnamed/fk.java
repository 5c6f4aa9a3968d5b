package unnamed;

/**
 * Chip: a picture ("src" or "image"). The pictures are not in the tree: it shows a plain placeholder, a filled square in its own colour.
 */
public class fk extends go
{
    private static final int PLACEHOLDER = 0xB8860B;

    public fk()
    {
        super(15);
    }

    @Override
    protected void paint(Graphics g)
    {
        g.setColor(PLACEHOLDER);
        g.fillRect(0, 0, width, height);
        super.paint(g);
    }
}
