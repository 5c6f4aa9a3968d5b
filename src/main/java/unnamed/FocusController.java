package unnamed;

import java.util.Vector;

/**
 * Moves the focus over the focusable, shown widgets under a root, in tree order: up and left go
 * back, down and right forward (wrapping when asked). A widget registered here (a tab folder)
 * is one stop that handles the keys of the part it owns. A shown widget whose "key" attribute is
 * a game key (a digit's bit) is activated by that key.
 */
public class FocusController
{
    private final go root;

    private final boolean wrap;

    private final Vector registered = new Vector();

    private go focused;

    public FocusController(go root, boolean wrap)
    {
        this.root = root;
        this.wrap = wrap;
    }

    public final void register(go widget)
    {
        if(!registered.contains(widget))
        {
            registered.addElement(widget);
        }
    }

    public final go getFocused()
    {
        return focused;
    }

    public final void setFocused(go widget)
    {
        go old = focused;
        focused = widget;
        if(old != null && old != widget)
        {
            old.onFocusChanged(widget);
        }
        for(go w = widget; w != null; w = w.parent)
        {
            w.onFocusChanged(widget);
            if(w == root)
            {
                break;
            }
        }
    }

    /** Focuses the first stop, or nothing when there is none. */
    public final void resetFocus()
    {
        Vector stops = getStops();
        setFocused(stops.isEmpty() ? null : (go) stops.elementAt(0));
    }

    private Vector getStops()
    {
        Vector stops = new Vector();
        collect(root, stops);
        return stops;
    }

    private void collect(go w, Vector stops)
    {
        for(go c = w.getFirstChild(); c != null; c = c.nextSibling)
        {
            if(!c.isVisible())
            {
                continue;
            }
            if(registered.contains(c) || (c.isFocusable() && c.isSelectable()))
            {
                stops.addElement(c);
            }
            if(!registered.contains(c) && c.getFocusController() == this)
            {
                collect(c, stops);
            }
        }
    }

    /**
     * A key of type 10 (pressed) or 12 (repeated): the focused widget has it first (a button
     * takes fire); then the arrows move the focus.
     */
    public final boolean dispatchKey(byte type, int key)
    {
        if(focused != null && (!focused.isVisible() || focused.getWindow() != root.getWindow()))
        {
            focused = null;
        }
        if(focused == null)
        {
            resetFocus();
        }
        if(focused != null && focused.handleKey(type, key))
        {
            return true;
        }
        if(type != 10 && type != 12)
        {
            return false;
        }
        go hotKey = key == 0 ? null : findKey(root, String.valueOf(key));
        if(hotKey != null)
        {
            setFocused(hotKey);
            return hotKey.activate();
        }
        if(key == MainFrame.KEY_UP || key == MainFrame.KEY_LEFT)
        {
            return move(-1);
        }
        if(key == MainFrame.KEY_DOWN || key == MainFrame.KEY_RIGHT)
        {
            return move(1);
        }
        return false;
    }

    /** The shown widget under w that the key activates. */
    private static go findKey(go w, String key)
    {
        for(go c = w.getFirstChild(); c != null; c = c.nextSibling)
        {
            if(!c.isVisible())
            {
                continue;
            }
            go found = key.equals(c.getProperty("key")) ? c : findKey(c, key);
            if(found != null)
            {
                return found;
            }
        }
        return null;
    }

    private boolean move(int step)
    {
        Vector stops = getStops();
        if(stops.isEmpty())
        {
            return false;
        }
        int at = stops.indexOf(focused);
        int next = at < 0 ? 0 : at + step;
        if(next < 0 || next >= stops.size())
        {
            if(!wrap)
            {
                return false;
            }
            next = (next + stops.size()) % stops.size();
        }
        setFocused((go) stops.elementAt(next));
        return true;
    }
}
