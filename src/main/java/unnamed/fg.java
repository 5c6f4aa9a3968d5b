package unnamed;

/**
 * Action widget: a widget with a label child that shows its text, a checked state ("seled") and
 * an optional target (the id of a template it was built from). Base of text items (gl) and
 * buttons (fi). A scene (the map) can be attached: it is drawn within the widget, and with input
 * 1 it takes the widget's touches and, when focused, the d-pad.
 */
public class fg extends go
{
    protected boolean hasTarget;

    protected int targetId;

    private boolean checked;

    private GameScene scene;

    private int sceneInput;

    public fg()
    {
        this(12);
    }

    public fg(int type)
    {
        super(type);
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean value)
    {
        checked = value;
        repaint();
    }

    /** Shows the scene within this widget; input 1 hands it the widget's touches too. */
    public void attach(int input, GameScene attached)
    {
        sceneInput = input;
        scene = attached;
        if((input & 1) != 0)
        {
            setFocusable(true);
            focus();
        }
        repaint();
    }

    /** The d-pad goes to an attached scene that takes input: the role walks. */
    @Override
    public boolean handleKey(byte type, int key)
    {
        int code = key == MainFrame.KEY_UP ? -1 : key == MainFrame.KEY_DOWN ? -2 : key == MainFrame.KEY_LEFT ? -3 : key == MainFrame.KEY_RIGHT ? -4 : 0;
        if(scene == null || (sceneInput & 1) == 0 || code == 0)
        {
            return super.handleKey(type, key);
        }
        if(type == 10)
        {
            scene.onKeyDown(code);
        }
        return true;
    }

    @Override
    public boolean handleKeyEvent(byte eventType, int px, int py)
    {
        if(scene == null || (sceneInput & 1) == 0)
        {
            return super.handleKeyEvent(eventType, px, py);
        }
        if(eventType == 20)
        {
            scene.onPointerDown(px, py);
        }
        else if(eventType == 22)
        {
            scene.onPointerMove(px, py);
        }
        else
        {
            scene.onPointerUp(px, py);
        }
        return true;
    }

    @Override
    protected void paint(Graphics g)
    {
        if(scene != null)
        {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            g.clipRect(0, 0, width, height);
            scene.onStart(g);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
        super.paint(g);
    }

    @Override
    public void setAttribute(String key, String value)
    {
        if("seled".equals(key))
        {
            checked = "true".equals(value);
        }
        super.setAttribute(key, value);
    }

    /** The label child that shows the text, or null. */
    public final fr getLabel()
    {
        for(go c = getFirstChild(); c != null; c = c.nextSibling)
        {
            if(c instanceof fr)
            {
                return (fr) c;
            }
        }
        return null;
    }

    /**
     * A new label without a size of its own fills the widget; an unsized widget takes the
     * label's size.
     */
    @Override
    protected void onChildChanged(go child, boolean isAttaching)
    {
        if(isAttaching && child instanceof fr)
        {
            if(width == 0 && height == 0)
            {
                setSize(child.width, child.height);
            }
            else if(child.width == 0 && child.height == 0)
            {
                child.setBounds(0, 0, width, height);
            }
        }
    }

    @Override
    public void setText(String value)
    {
        super.setText(value);
        fr label = getLabel();
        if(label != null)
        {
            label.setCaption(value);
            if(label.width > width || label.height > height)
            {
                setSize(Math.max(width, label.width), Math.max(height, label.height));
            }
        }
    }

    /** A label that fills the widget keeps filling it. */
    @Override
    public void setSize(int w, int h)
    {
        fr label = getLabel();
        boolean fills = label != null && label.x == 0 && label.y == 0 && label.width == width && label.height == height;
        super.setSize(w, h);
        if(fills)
        {
            label.setSize(w, h);
        }
    }

    @Override
    public go copyInto(go e)
    {
        fg copy = (fg) e;
        if(copy == null)
        {
            copy = new fg(typeId);
        }
        super.copyInto(copy);
        copy.hasTarget = hasTarget;
        copy.targetId = targetId;
        copy.checked = checked;
        return copy;
    }
}
