package unnamed;

/**
 * Line or rectangle: filled with its colour ("fill"), a plain shape.
 */
public class gh extends go
{
    public gh()
    {
        super(13);
    }

    @Override
    protected void paint(Graphics g)
    {
        Object fill = getProperty("fill");
        g.setColor(fill == null ? 0x808080 : Integer.parseInt((String) fill, 16));
        g.fillRect(0, 0, Math.max(width, 1), Math.max(height, 1));
        super.paint(g);
    }
}
