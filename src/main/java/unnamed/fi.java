/*
 * A button filled in fillColor while selectable and in grey otherwise, framed in light grey. Only
 * the fire key's event of type 10 activates it.
 */
package unnamed;

/**
 * Button: a focusable action with a frame; activating it (fire, or a tap) runs its action.
 */
public class fi extends fg
{
    public int fillColor = 0x3A4A78;

    public fi()
    {
        this(4);
    }

    public fi(int type)
    {
        super(type);
        focusable = true;
    }

    @Override
    public boolean handleKey(byte type, int key)
    {
        // Any other key or event type returns false and is not passed on to fg, so an attached
        // scene gets no d-pad keys through a button.
        return type == 10 && key == MainFrame.KEY_FIRE && activate();
    }

    @Override
    protected void paint(Graphics g)
    {
        g.setColor(isSelectable() ? fillColor : 0x404040);
        g.fillRect(0, 0, width, height);
        g.setColor(0xA0A0A0);
        g.drawRect(0, 0, width - 1, height - 1);
        super.paint(g);
    }

    @Override
    public go copyInto(go e)
    {
        fi copy = (fi) e;
        if(copy == null)
        {
            copy = new fi(typeId);
        }
        super.copyInto(copy);
        // Copies made from a template keep its fill colour.
        copy.fillColor = fillColor;
        return copy;
    }
}
