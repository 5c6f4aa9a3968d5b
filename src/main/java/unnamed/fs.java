package unnamed;

/**
 * List: its items stand one under another across its width and scroll so that the focused item
 * shows. Items are built from a template and a record (addItem), or added as widgets.
 */
public class fs extends go
{
    private int scrollY;

    /** The template that addItem(record) copies, the first child the markup gives the list. */
    private go template;

    public fs()
    {
        this(6);
    }

    public fs(int type)
    {
        super(type);
    }

    public boolean allowsScroll()
    {
        return true;
    }

    /**
     * Adds an item for the record, copied from the template (or the list's own template; without
     * one, a row of four columns showing the record's "left", "mid", "right" and "four").
     */
    public go addItem(Object record, go itemTemplate)
    {
        if(itemTemplate == null && template == null)
        {
            template = new ft();
            template.setSize(width, 24);
            String[] columns = {"left", "mid", "right", "four"};
            for(int i = 0; i < columns.length; i++)
            {
                fr column = new fr();
                column.setBounds(i * width / 4, 0, width / 4, 24);
                column.setAttribute("datapd", columns[i]);
                template.addChild(column);
            }
        }
        go item = (itemTemplate != null ? itemTemplate : template).copyInto(null);
        addChild(item);
        item.setData(record);
        return item;
    }

    public go addItem(Object record)
    {
        return addItem(record, null);
    }

    @Override
    public go addChild(go child)
    {
        // The markup's first child is the item template, kept out of the list.
        if(template == null && child.getProperty("template") != null)
        {
            template = child;
            return this;
        }
        return super.addChild(child);
    }

    /** Moves an item (or adds a widget) to the end of the list; the item is returned. */
    public go append(go item)
    {
        addChild(item);
        return item;
    }

    /** The record of the focused item. */
    public Object getSelected()
    {
        FocusController fc = getFocusController();
        go w = fc == null ? null : fc.getFocused();
        while(w != null && w.parent != this)
        {
            w = w.parent;
        }
        return w == null ? null : w.data;
    }

    /** Removes the item bound to the record. */
    public void remove(Object record)
    {
        for(go c = getFirstChild(); c != null; c = c.nextSibling)
        {
            if(c.data == record)
            {
                c.detach();
                return;
            }
        }
    }

    public void clear()
    {
        reset();
        scrollY = 0;
    }

    @Override
    public void layoutContent()
    {
        int top = 0;
        for(go c = getFirstChild(); c != null; c = c.nextSibling)
        {
            if(c.isVisible())
            {
                c.setBounds(0, top, width, c.height);
                top += c.height;
            }
        }
        super.layoutContent();
    }

    @Override
    public void onChildResized(go child)
    {
        valid = false;
    }

    @Override
    protected void onFocusChanged(go focused)
    {
        go item = focused;
        while(item != null && item.parent != this)
        {
            item = item.parent;
        }
        if(item != null && allowsScroll())
        {
            prepareLayout();
            if(item.y + scrollY < 0)
            {
                scrollY = -item.y;
            }
            else if(item.y + item.height + scrollY > height)
            {
                scrollY = height - item.y - item.height;
            }
        }
        super.onFocusChanged(focused);
    }

    @Override
    protected int getScrollY()
    {
        return scrollY;
    }

    @Override
    protected void paint(Graphics g)
    {
        paintClipped(g);
    }
}
