/*
 * Scrolls a row or column of widgets inside a fixed frame. Children given to addChild go into one
 * inner content widget, which is the pane's only own child. layoutContent stacks the content's
 * visible children and sizes the content around them. The scroll offset, along the one stacking
 * axis, shifts both painting and touch hit-testing through getScrollX and getScrollY. scrollTo
 * brings a child wholly into view, and so does a focus change when autoScroll is on.
 */
package unnamed;

/**
 * Scroll pane: a content widget larger than the pane, moved so that a given child shows. Its
 * content's children stand in a row when horizontal, else in a column.
 */
public class gf extends go
{
    /**
     * Made with the pane and never replaced; reset empties it rather than detaching it, so it
     * stays the pane's one child.
     */
    private final go content = new go();

    private boolean horizontal;

    private boolean autoScroll;

    /**
     * Offset added to content coordinates along the stacking axis; scrollTo sets it and reset puts
     * it back to 0.
     */
    private int scroll;

    public gf()
    {
        this(null, false);
    }

    public gf(String key, boolean focusable)
    {
        super(26);
        id = key;
        this.focusable = focusable;
        // Goes through the base addChild, because the override below would put the content inside
        // itself.
        super.addChild(content);
    }

    /** The content widget (not a bound record, which a pane has none of). */
    @Override
    public final go getContent()
    {
        return content;
    }

    @Override
    public go addChild(go child)
    {
        content.addChild(child);
        valid = false;
        return this;
    }

    /** dir="h" stands the children in a row. */
    @Override
    public void setAttribute(String key, String value)
    {
        if("dir".equals(key))
        {
            horizontal = "h".equals(value);
        }
        super.setAttribute(key, value);
    }

    /** Empties the content. */
    @Override
    public void reset()
    {
        // Replaces the base reset, which would detach the content widget itself.
        content.reset();
        scroll = 0;
        valid = false;
    }

    public final void setHorizontal(boolean value)
    {
        horizontal = value;
        valid = false;
    }

    public final void setAutoScroll(boolean value)
    {
        autoScroll = value;
    }

    @Override
    public void onChildResized(go child)
    {
        // Does not pass the change up as the base does: the pane keeps its own size and only lays
        // out its content again.
        valid = false;
    }

    /** Scrolls so that the child (a widget under the content) shows. */
    public final void scrollTo(go child, boolean animate)
    {
        if(child == null)
        {
            return;
        }
        // The child's position comes from the layout, so the layout is brought up to date before
        // it is read.
        prepareLayout();
        int start = horizontal ? child.x : child.y;
        int end = start + (horizontal ? child.width : child.height);
        int size = horizontal ? width : height;
        // Vertical, height 100: a child at y 150, height 30, with scroll 0 ends at 180 > 100, so
        // scroll becomes -80 and the child shows from 70 to 100; a child already in view leaves
        // scroll as it is.
        if(start + scroll < 0)
        {
            scroll = -start;
        }
        else if(end + scroll > size)
        {
            scroll = size - end;
        }
        repaint();
    }

    @Override
    protected void onFocusChanged(go focused)
    {
        // Only a direct child of the content is scrolled to; a focused widget deeper down is not.
        if(autoScroll && focused != null && focused.parent == content)
        {
            scrollTo(focused, false);
        }
        super.onFocusChanged(focused);
    }

    @Override
    public void layoutContent()
    {
        int at = 0;
        int across = 0;
        for(go c = content.getFirstChild(); c != null; c = c.nextSibling)
        {
            if(!c.isVisible())
            {
                continue;
            }
            c.prepareLayout();
            if(horizontal)
            {
                c.setPosition(at, 0);
                at += c.width;
                across = Math.max(across, c.height);
            }
            else
            {
                c.setPosition(0, at);
                at += c.height;
                across = Math.max(across, c.width);
            }
        }
        // On its axis the content is as long as the stack; across, it is at least the pane's size,
        // so a narrower stack still fills the pane.
        content.setBounds(0, 0, horizontal ? at : Math.max(width, across), horizontal ? Math.max(height, across) : at);
        // Set after setBounds, whose size change can clear it, so that super.layoutContent's
        // prepareLayout skips the content instead of laying it out a second time.
        content.valid = true;
        super.layoutContent();
    }

    @Override
    protected int getScrollX()
    {
        return horizontal ? scroll : 0;
    }

    @Override
    protected int getScrollY()
    {
        return horizontal ? 0 : scroll;
    }

    @Override
    protected void paint(Graphics g)
    {
        // Clipped to the pane's bounds, so content scrolled outside them is not drawn.
        paintClipped(g);
    }
}
