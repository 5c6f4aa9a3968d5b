package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The markup widget base: a node of the screen tree with bounds relative to its parent, the
 * markup attributes of WidgetSchema.attributeNames, focus, keys and touches, and a bound record.
 * Keys reach widgets as MainFrame's game key bits with type 10 (pressed) or 12 (repeated);
 * touches as handleKeyEvent(20 down, 21 up, 22 drag, x, y) in the widget's own coordinates.
 */
public class go
{
    public go parent;

    public go nextSibling;

    public go previousSibling;

    private go firstChild;

    private go lastChild;

    public int x;

    public int y;

    public int width;

    public int height;

    /** The markup "id", by which screens and handlers look the widget up. */
    public String id;

    /** The markup "name", by which templates are looked up. */
    public String name;

    /** The index of the widget's tag in WidgetSchema.tagNames. */
    public int typeId;

    public String text;

    /** False until the layout has been brought up to date. */
    public boolean valid;

    protected boolean visible = true;

    protected boolean focusable;

    protected boolean enabled = true;

    /** The markup "action", run when the widget is activated. */
    protected String action;

    /** The record the widget shows ("datapd" names the record attribute it reads). */
    protected Object data;

    private Hashtable attributes;

    public go()
    {
        this(0);
    }

    public go(int type)
    {
        typeId = type;
    }

    public static InputStream openStream(byte[] bytes)
    {
        return new ByteArrayInputStream(bytes);
    }

    // ---------------------------------------------------------------- tree

    public final go getFirstChild()
    {
        return firstChild;
    }

    public final go getLastChild()
    {
        return lastChild;
    }

    /**
     * Appends a child, telling the child its new parent and this widget the new child.
     */
    public go addChild(go child)
    {
        if(child.parent != null)
        {
            child.detach();
        }
        child.parent = this;
        child.previousSibling = lastChild;
        child.nextSibling = null;
        if(lastChild != null)
        {
            lastChild.nextSibling = child;
        }
        else
        {
            firstChild = child;
        }
        lastChild = child;
        child.onAttached(this);
        onChildChanged(child, true);
        valid = false;
        return this;
    }

    /**
     * Takes the widget out of its parent (or off the screen stack when it is a top widget).
     */
    public void detach()
    {
        go p = parent;
        if(p == null)
        {
            DialogManager.remove(this);
            return;
        }
        if(previousSibling != null)
        {
            previousSibling.nextSibling = nextSibling;
        }
        else
        {
            p.firstChild = nextSibling;
        }
        if(nextSibling != null)
        {
            nextSibling.previousSibling = previousSibling;
        }
        else
        {
            p.lastChild = previousSibling;
        }
        parent = null;
        nextSibling = null;
        previousSibling = null;
        onDetached(p);
        p.onChildChanged(this, false);
        p.valid = false;
    }

    /** Removes every child. */
    public void reset()
    {
        while(firstChild != null)
        {
            firstChild.detach();
        }
        valid = false;
    }

    public void destroy()
    {
        reset();
        detach();
    }

    /** The first widget with this id in the subtree, this widget included. */
    public final go findChild(String key)
    {
        if(key == null)
        {
            return null;
        }
        if(key.equals(id))
        {
            return this;
        }
        for(go c = firstChild; c != null; c = c.nextSibling)
        {
            go found = c.findChild(key);
            if(found != null)
            {
                return found;
            }
        }
        return null;
    }

    public final int getChildCount()
    {
        int n = 0;
        for(go c = firstChild; c != null; c = c.nextSibling)
        {
            n++;
        }
        return n;
    }

    /** The top widget of this one's tree: its screen or popup. */
    public final go getWindow()
    {
        go w = this;
        while(w.parent != null)
        {
            w = w.parent;
        }
        return w;
    }

    protected void onAttached(go newParent)
    {
    }

    protected void onDetached(go oldParent)
    {
    }

    protected void onChildChanged(go child, boolean isAttaching)
    {
    }

    /** A child's content changed: this widget lays itself out again. */
    public void onChildSet(go child)
    {
        layoutContent();
    }

    public void onChildResized(go child)
    {
        valid = false;
        if(parent != null)
        {
            parent.onChildResized(this);
        }
    }

    protected void onSelectedChild(go child)
    {
    }

    protected void onFocusChanged(go focused)
    {
        repaint();
    }

    // ---------------------------------------------------------------- attributes and data

    /**
     * Sets a markup attribute; the ones of WidgetSchema.attributeNames that the toolkit knows
     * change the widget, all are kept for getProperty.
     */
    /** An attribute whose value is an object, such as an icon's image. */
    public void setAttribute(String key, Object value)
    {
        if(attributes == null)
        {
            attributes = new Hashtable();
        }
        attributes.put(key, value);
    }

    public void setAttribute(String key, String value)
    {
        if(attributes == null)
        {
            attributes = new Hashtable();
        }
        attributes.put(key, value);
        if("id".equals(key))
        {
            id = value;
        }
        else if("name".equals(key))
        {
            name = value;
        }
        else if("text".equals(key))
        {
            setText(value);
        }
        else if("visible".equals(key))
        {
            setVisible(!"false".equals(value));
        }
        else if("action".equals(key))
        {
            action = value;
            focusable = true;
        }
        else if("fcusd".equals(key))
        {
            focusable = !"false".equals(value);
        }
        else if("x".equals(key))
        {
            x = Integer.parseInt(value);
        }
        else if("y".equals(key))
        {
            y = Integer.parseInt(value);
        }
        else if("w".equals(key))
        {
            width = Integer.parseInt(value);
        }
        else if("h".equals(key))
        {
            height = Integer.parseInt(value);
        }
    }

    public Object getProperty(String key)
    {
        return attributes == null ? null : attributes.get(key);
    }

    /**
     * Binds a record: each widget of the subtree with a "datapd" attribute shows that attribute of
     * the record.
     */
    public void setData(Object record)
    {
        data = record;
        bindText(true);
        for(go c = firstChild; c != null; c = c.nextSibling)
        {
            c.setData(record);
        }
    }

    /** The value of the bound record that the widget shows ("datapd"), as last read. */
    private Object boundValue;

    /**
     * Shows the attribute that "datapd" names of the bound record; while drawn (always false) it
     * reads it again once the record's value changed (a handler put a new one). A record value
     * shows as its value (a skill on a key by its name).
     */
    private void bindText(boolean always)
    {
        Object key = getProperty("datapd");
        if(key != null && data instanceof DataRecord)
        {
            Object raw = ((DataRecord) data).get((String) key);
            Object seen = raw instanceof DataRecord ? ((DataRecord) raw).getValue() : raw;
            if(always || (seen == null ? boundValue != null : !seen.equals(boundValue)))
            {
                boundValue = seen;
                Object value = raw instanceof DataRecord ? seen : ((DataRecord) data).getAttribute((String) key);
                setText(value == null ? null : String.valueOf(value));
            }
        }
    }

    /** The object bound to this widget itself (a list row's item, of whatever type), or null. */
    public Object getContent()
    {
        return data;
    }

    public DataRecord getData()
    {
        return data != null || parent == null ? (data instanceof DataRecord ? (DataRecord) data : null) : parent.getData();
    }

    public void setText(String value)
    {
        text = value;
        repaint();
    }

    public String getText()
    {
        return text;
    }

    public void setAction(String value)
    {
        action = value;
    }

    // ---------------------------------------------------------------- visibility and focus

    public void setVisible(boolean show)
    {
        if(visible != show)
        {
            visible = show;
            if(parent != null)
            {
                parent.onChildResized(this);
            }
            repaint();
        }
    }

    public final boolean isVisible()
    {
        return visible;
    }

    /** Visible here and in every parent, up to an open screen. */
    public final boolean isShown()
    {
        for(go w = this; w != null; w = w.parent)
        {
            if(!w.visible)
            {
                return false;
            }
            if(w.parent == null)
            {
                return DialogManager.isOpen(w);
            }
        }
        return false;
    }

    public void setEnabled(boolean value)
    {
        enabled = value;
        repaint();
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isSelectable()
    {
        return enabled && visible;
    }

    public boolean isFocusable()
    {
        return focusable;
    }

    public final void setFocusable(boolean value)
    {
        focusable = value;
    }

    public FocusController getFocusController()
    {
        return parent == null ? DialogManager.getWindowFocus(this) : parent.getFocusController();
    }

    public final boolean hasFocus()
    {
        FocusController fc = getFocusController();
        return fc != null && fc.getFocused() == this;
    }

    /** The child of this widget that holds the focus (the focused widget or its parent), or null. */
    public final go getFocused()
    {
        FocusController fc = getFocusController();
        for(go w = fc == null ? null : fc.getFocused(); w != null; w = w.parent)
        {
            if(w.parent == this)
            {
                return w;
            }
        }
        return null;
    }

    /** Chooses the widget, as a touch does: the focus moves to it and its action runs. */
    public void select()
    {
        focus();
        activate();
    }

    /** Moves the focus here. */
    public final void focus()
    {
        FocusController fc = getFocusController();
        if(fc != null)
        {
            fc.setFocused(this);
        }
    }

    /**
     * Runs the widget's action; true when there was one.
     */
    public boolean activate()
    {
        if(action == null || !isSelectable())
        {
            return false;
        }
        DialogManager.runAction(DialogManager.createAction(action, this));
        return true;
    }

    /** Handles a key; the base widget handles none. */
    public boolean handleKey(byte type, int key)
    {
        return false;
    }

    /**
     * Handles a touch at (x, y) in this widget's coordinates: a tap (21) focuses and activates a
     * focusable widget.
     */
    public boolean handleKeyEvent(byte eventType, int px, int py)
    {
        if(eventType == 21 && isFocusable() && isSelectable())
        {
            focus();
            activate();
            return true;
        }
        return false;
    }

    /**
     * The deepest visible widget under (px, py), given in this widget's coordinates, that takes
     * the touch, or null.
     */
    public final go dispatchPointer(byte eventType, int px, int py)
    {
        prepareLayout();
        if(!visible || px < 0 || py < 0 || px >= width || py >= height)
        {
            return null;
        }
        for(go c = lastChild; c != null; c = c.previousSibling)
        {
            go hit = c.dispatchPointer(eventType, px - c.x - getScrollX(), py - c.y - getScrollY());
            if(hit != null)
            {
                return hit;
            }
        }
        return handleKeyEvent(eventType, px, py) ? this : null;
    }

    protected int getScrollX()
    {
        return 0;
    }

    protected int getScrollY()
    {
        return 0;
    }

    // ---------------------------------------------------------------- layout

    public int getHeight()
    {
        return height;
    }

    public final int getWidth()
    {
        return width;
    }

    public int[] getBounds()
    {
        return new int[] {x, y, width, height};
    }

    public final void setBounds(int x, int y, int w, int h)
    {
        setPosition(x, y);
        setSize(w, h);
    }

    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public void setSize(int w, int h)
    {
        if(w != width || h != height)
        {
            width = w;
            height = h;
            valid = false;
        }
    }

    public int getInnerWidth()
    {
        return width;
    }

    /** Brings the layout up to date when it is not. */
    public void prepareLayout()
    {
        if(!valid)
        {
            valid = true;
            onChildSet(this);
        }
    }

    /** Places the children; the base keeps the bounds the markup gave them. */
    public void layoutContent()
    {
        for(go c = firstChild; c != null; c = c.nextSibling)
        {
            c.prepareLayout();
        }
        refresh();
    }

    public void refresh()
    {
        repaint();
    }

    /** The device draws the current scene every frame, so a change shows on the next one. */
    public void repaint()
    {
    }

    // ---------------------------------------------------------------- drawing

    /** Draws the widget at its place in the parent's coordinates. */
    public void draw(Graphics g)
    {
        if(!visible)
        {
            return;
        }
        bindText(false);
        prepareLayout();
        g.translate(x, y);
        paint(g);
        g.translate(-x, -y);
    }

    /** Paints the focus frame and the children. */
    protected void paint(Graphics g)
    {
        paint0(g);
    }

    /**
     * Paints within the widget's bounds only, then gives the clip back.
     */
    protected final void paintClipped(Graphics g)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(0, 0, width, height);
        paint0(g);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private void paint0(Graphics g)
    {
        if(hasFocus())
        {
            g.setColor(0xFFCC00);
            g.drawRect(0, 0, width - 1, height - 1);
        }
        paintChildren(g);
    }

    protected final void paintChildren(Graphics g)
    {
        int sx = getScrollX();
        int sy = getScrollY();
        g.translate(sx, sy);
        for(go c = firstChild; c != null; c = c.nextSibling)
        {
            c.draw(g);
        }
        g.translate(-sx, -sy);
    }

    // ---------------------------------------------------------------- copies and binary markup

    /**
     * Copies this widget's markup state (and, into an empty widget, its children) into e; null
     * makes a new widget of the same type.
     */
    public go copyInto(go e)
    {
        if(e == null)
        {
            try
            {
                // A widget of this one's own class (an icon of a row stays an animation).
                e = (go) getClass().newInstance();
            }
            catch(ReflectiveOperationException notMade)
            {
                e = new go(typeId);
            }
            e.typeId = typeId;
        }
        e.x = x;
        e.y = y;
        e.width = width;
        e.height = height;
        e.id = id;
        e.name = name;
        e.text = text;
        e.visible = visible;
        e.focusable = focusable;
        e.enabled = enabled;
        e.action = action;
        if(attributes != null)
        {
            e.attributes = (Hashtable) attributes.clone();
        }
        if(e.firstChild == null)
        {
            for(go c = firstChild; c != null; c = c.nextSibling)
            {
                e.addChild(c.copyInto(null));
            }
        }
        e.valid = false;
        return e;
    }

    /** Binary markup: bounds, then attribute count and (attribute index, value) pairs. */
    public void readState(DataInputStream infile) throws IOException
    {
        setBounds(infile.readShort(), infile.readShort(), infile.readShort(), infile.readShort());
        for(int n = infile.readUnsignedByte(); n > 0; n--)
        {
            setAttribute(WidgetSchema.attributeNames[infile.readUnsignedByte()], infile.readUTF());
        }
    }

    /** Binary markup: the part of a widget's type after its state; the base has none. */
    public void readExtras(DataInputStream infile) throws IOException
    {
    }

    /** Binary markup: the part of a widget that refers to templates; the base has none. */
    public void readLinks(DataInputStream infile) throws IOException
    {
    }

    /** Closes a window (a screen, a popup shown on its own); a panel inside a window is no window and stays. */
    public final void close()
    {
        if(parent == null)
        {
            DialogManager.remove(this);
        }
    }
}
