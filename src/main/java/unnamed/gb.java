package unnamed;

/**
 * Screen: a top widget that fills the game screen, drawn on its background colour ("fill").
 */
public class gb extends go
{
    public gb()
    {
        this(11);
    }

    public gb(int type)
    {
        super(type);
    }

    @Override
    protected void paint(Graphics g)
    {
        Object fill = getProperty("fill");
        g.setColor(fill == null ? 0x101830 : Integer.parseInt((String) fill, 16));
        g.fillRect(0, 0, width, height);
        super.paint(g);
    }
}
