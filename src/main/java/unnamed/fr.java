package unnamed;

/**
 * Label: a caption drawn in the widget's font and colours. alignment holds the layout bits 1
 * centre, 4 left, 8 right (horizontal) and 2 centre, 16 top, 32 bottom (vertical); style is the
 * font style (ScreenMode). A colour of -1 is not drawn; the shadow is the caption again, one pixel
 * down and right, under it.
 */
public class fr extends go
{
    public int style;

    public int alignment = 4 | 2;

    public int textColor = 0xFFFFFF;

    public int fillColor = -1;

    public int frameColor = -1;

    public int shadowColor = -1;

    public String caption;

    /** What is drawn in place of the caption when set (masked input). */
    private String displayText;

    public int offsetX;

    public int offsetY;

    public fr()
    {
        this(16);
    }

    public fr(int type)
    {
        super(type);
    }

    public ScreenMode getFont()
    {
        return ScreenMode.of(0, style, 0);
    }

    public synchronized void setCaption(String value)
    {
        caption = value;
        displayText = null;
        if(value != null && height == 0)
        {
            setSize(Math.max(width, getFont().measureText(value) + 4), getFont().getDefaultHeight() + 4);
        }
        valid = false;
        repaint();
    }

    public final void setDisplayText(String value)
    {
        displayText = value;
        valid = false;
        repaint();
    }

    public final void setLayout(int layout)
    {
        alignment = layout;
        valid = false;
    }

    @Override
    public void setText(String value)
    {
        super.setText(value);
        setCaption(value);
    }

    @Override
    public void setAttribute(String key, String value)
    {
        if("color".equals(key))
        {
            textColor = Integer.parseInt(value, 16);
        }
        else if("fill".equals(key))
        {
            fillColor = Integer.parseInt(value, 16);
        }
        else if("frame".equals(key))
        {
            frameColor = Integer.parseInt(value, 16);
        }
        else if("align".equals(key))
        {
            alignment = Integer.parseInt(value);
        }
        else
        {
            super.setAttribute(key, value);
        }
    }

    /** The x of a part this wide within an area that wide, by the horizontal alignment. */
    public final int alignX(int area, int part)
    {
        return (alignment & 1) != 0 ? (area - part) / 2 : (alignment & 8) != 0 ? area - part : 0;
    }

    /** The y of a part this high within an area that high, by the vertical alignment. */
    public final int alignY(int area, int part)
    {
        return (alignment & 2) != 0 ? (area - part) / 2 : (alignment & 32) != 0 ? area - part : 0;
    }

    @Override
    public void layoutContent()
    {
        String shown = displayText != null ? displayText : caption;
        ScreenMode font = getFont();
        offsetX = alignX(width, shown == null ? 0 : font.measureText(shown));
        offsetY = alignY(height, font.getDefaultHeight());
        super.layoutContent();
    }

    @Override
    protected void paint(Graphics g)
    {
        if(fillColor != -1)
        {
            g.setColor(fillColor);
            g.fillRect(0, 0, width, height);
        }
        if(frameColor != -1)
        {
            g.setColor(frameColor);
            g.drawRect(0, 0, width - 1, height - 1);
        }
        String shown = displayText != null ? displayText : caption;
        if(shown != null)
        {
            g.setFont(getFont());
            if(shadowColor != -1)
            {
                g.setColor(shadowColor);
                g.drawString(shown, offsetX + 1, offsetY + 1, 4 | 16);
            }
            g.setColor(enabled ? textColor : 0x808080);
            g.drawString(shown, offsetX, offsetY, 4 | 16);
        }
        super.paint(g);
    }

    @Override
    public go copyInto(go e)
    {
        fr copy = (fr) e;
        if(copy == null)
        {
            copy = new fr(typeId);
        }
        super.copyInto(copy);
        copy.style = style;
        copy.alignment = alignment;
        copy.textColor = textColor;
        copy.fillColor = fillColor;
        copy.frameColor = frameColor;
        copy.shadowColor = shadowColor;
        copy.caption = caption;
        return copy;
    }
}
