package unnamed;

/**
 * Popup box: a framed top widget shown over the screens, centred when the markup gives it no place.
 */
public class fy extends go
{
    public fy()
    {
        this(7);
    }

    public fy(int type)
    {
        super(type);
    }

    @Override
    protected void paint(Graphics g)
    {
        g.setColor(0x202840);
        g.fillRect(0, 0, width, height);
        g.setColor(0xE0E0E0);
        g.drawRect(0, 0, width - 1, height - 1);
        super.paint(g);
    }
}
