package unnamed;

import com.ea.android.eadroid.core.PluginManager;
import com.ea.product.ProductMenu;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The game's UI manager: reads screens from markup (raw resource ID.xml, one element per widget,
 * tags and classes from WidgetSchema), keeps the open screens and popups as a stack drawn by
 * MainFrame (the last one on top, which gets the keys and touches), keeps the named templates,
 * and runs widget actions: "tag(a,b)" goes to the handler chain as handleCommand(tag, {a, b}),
 * or with the widget's record as the only argument when it gives none; "!back" closes the top
 * screen.
 */
public final class DialogManager
{
    private static final DialogManager instance = new DialogManager();

    /** The head of the game's handler chain, which the game's start sets. */
    public static ProductMenu handler;

    private static final Vector windows = new Vector();

    private static final Hashtable loaded = new Hashtable();

    private static final Hashtable templates = new Hashtable();

    /** The parts of screens that were shown on their own (popups of a screen's markup), by id. */
    private static final Hashtable parts = new Hashtable();

    private static final Hashtable focusControllers = new Hashtable();

    private static boolean templatesRead;

    private DialogManager()
    {
    }

    public static DialogManager getInstance()
    {
        return instance;
    }

    /** The text of a key in the string table (the string resources), or the key itself. */
    public static String getText(String key)
    {
        android.app.Activity activity = PluginManager.getActivity();
        int id = activity.getResources().getIdentifier(key, "string", activity.getPackageName());
        return id == 0 ? key : activity.getString(id);
    }

    public static String getString(String key)
    {
        return getText(key);
    }

    // ---------------------------------------------------------------- markup

    /**
     * The widget tree of a screen's markup: the open one (a reply fills it), else read afresh (a
     * screen opened again starts from its markup) and kept.
     */
    public static go load(String id)
    {
        go root = (go) loaded.get(id);
        if(root == null || !isOpen(root))
        {
            try
            {
                int res = ResourceUtil.getRawResourceId(id);
                if(res == 0)
                {
                    return null;
                }
                InputStream in = PluginManager.getActivity().getResources().openRawResource(res);
                try
                {
                    root = read(in);
                }
                finally
                {
                    in.close();
                }
            }
            catch(Exception e)
            {
                Log.error("load " + id, e);
                return null;
            }
            if(root.id == null)
            {
                root.id = id;
            }
            loaded.put(id, root);
        }
        return root;
    }

    /** Builds the widget tree of a markup text. */
    public static go read(InputStream in) throws Exception
    {
        MarkupReader reader = new MarkupReader();
        XmlParser.parse(in, "UTF-8", reader);
        return reader.root;
    }

    public static go findByName(String name)
    {
        if(!templatesRead)
        {
            templatesRead = true;
            load("tmpl");
        }
        return (go) templates.get(name);
    }

    public static go findById(short id)
    {
        return findByName(String.valueOf(id));
    }

    /** A new copy of a named template. */
    public static go createTemplate(String name)
    {
        go template = findByName(name);
        return template == null ? null : template.copyInto(null);
    }

    // ---------------------------------------------------------------- actions

    /**
     * An action of a widget: {tag, arguments}; the argument "this" is the widget itself, "#id"
     * the widget with that id, and ".datapd" or ".text" after either its record or its text.
     */
    public static Object createAction(String action, go source)
    {
        int open = action.indexOf('(');
        String tag = open < 0 ? action : action.substring(0, open);
        Object[] args;
        if(open >= 0 && action.endsWith(")") && open + 1 < action.length() - 1)
        {
            String[] parts = action.substring(open + 1, action.length() - 1).split(",");
            args = new Object[parts.length];
            for(int i = 0; i < parts.length; i++)
            {
                String arg = parts[i].trim();
                String ref = arg.endsWith(".datapd") ? arg.substring(0, arg.length() - 7) : arg.endsWith(".text") ? arg.substring(0, arg.length() - 5) : arg;
                go widget = "this".equals(ref) ? source : ref.startsWith("#") ? find(ref.substring(1)) : null;
                args[i] = widget == null ? arg : arg.endsWith(".datapd") ? (Object) widget.getData() : arg.endsWith(".text") ? widget.getText() : (Object) widget;
            }
        }
        else
        {
            Object record = source == null ? null : source.getData();
            args = record == null ? new Object[0] : new Object[] {record};
        }
        return new Object[] {tag, args};
    }

    /**
     * Runs an action: "!back" (and "close", the alerts' close button) closes the top screen; the
     * number input box takes its own; the rest go to the handler chain.
     */
    public static boolean runAction(Object action)
    {
        if(action == null)
        {
            return false;
        }
        String tag = (String) ((Object[]) action)[0];
        Object[] args = (Object[]) ((Object[]) action)[1];
        if("!back".equals(tag) || "close".equals(tag))
        {
            go top = getCurrent();
            if(top != null)
            {
                remove(top);
            }
            return true;
        }
        if(com.ea.product.MainMIDlet.handleInputKey(tag, args))
        {
            return true;
        }
        return handler != null && handler.handleCommand(tag, args);
    }

    public static boolean post(BackCommand command)
    {
        return runAction(createAction(command.action, null));
    }

    // ---------------------------------------------------------------- the screen stack

    /**
     * Opens a top widget, or brings it to the top: a screen fills the game screen, a popup
     * without a place is centred. The focus goes to its first stop unless it has one.
     */
    public static void show(go window)
    {
        if(window == null)
        {
            return;
        }
        if(window.parent != null)
        {
            // A part of a screen shown on its own is kept to be found again.
            window.detach();
            if(window.id != null)
            {
                parts.put(window.id, window);
            }
        }
        else if(window.id != null)
        {
            // The shown screen is the one its markup's id finds while it is open.
            loaded.put(window.id, window);
        }
        windows.removeElement(window);
        windows.addElement(window);
        // The handlers know a shown screen by its name: the id of its markup.
        window.name = window.name == null ? window.id : window.name;
        MainFrame frame = MainFrame.instance;
        if(window instanceof gb || window.width == 0 || window.height == 0)
        {
            if(window instanceof gb)
            {
                window.setBounds(0, 0, frame.getWidth(), frame.getHeight());
            }
            else
            {
                window.setSize(window.width == 0 ? frame.getWidth() * 3 / 4 : window.width, window.height == 0 ? frame.getHeight() / 2 : window.height);
            }
        }
        if(!(window instanceof gb) && window.getProperty("x") == null)
        {
            window.setPosition((frame.getWidth() - window.width) / 2, (frame.getHeight() - window.height) / 2);
        }
        window.setVisible(true);
        // Shown again after its content changed (a reply filled it), it is laid out again.
        window.valid = false;
        window.prepareLayout();
        FocusController fc = window.getFocusController();
        if(fc.getFocused() == null || !fc.getFocused().isShown())
        {
            fc.resetFocus();
        }
    }

    public static void remove(go window)
    {
        windows.removeElement(window);
    }

    public static boolean isOpen(go window)
    {
        return windows.contains(window);
    }

    /** The top screen or popup, typed as the caller holds it (a screen is a gb). */
    public static <T extends go> T getCurrent()
    {
        return windows.isEmpty() ? null : (T) windows.lastElement();
    }

    /** Every open screen is laid out again before it is drawn next. */
    public static void refresh()
    {
        for(int i = 0; i < windows.size(); i++)
        {
            ((go) windows.elementAt(i)).valid = false;
        }
    }

    /** Closes every window but the top full screen (a gb), which stays as the one shown. */
    public static void closeAll()
    {
        go screen = null;
        for(int i = windows.size() - 1; i >= 0 && screen == null; i--)
        {
            screen = windows.elementAt(i) instanceof gb ? (go) windows.elementAt(i) : null;
        }
        windows.removeAllElements();
        if(screen != null)
        {
            windows.addElement(screen);
        }
    }

    /**
     * The widget with this id in the open screens, searched from the top, else the part of a
     * screen with this id that was shown on its own; a closed screen is not found.
     */
    public static go find(String id)
    {
        for(int i = windows.size() - 1; i >= 0; i--)
        {
            go found = ((go) windows.elementAt(i)).findChild(id);
            if(found != null)
            {
                return found;
            }
        }
        return (go) parts.get(id);
    }

    /** The part of a screen with this id that was shown on its own, else the widget find gives. */
    public static go findPart(String id)
    {
        go part = (go) parts.get(id);
        return part != null ? part : find(id);
    }

    /** The focus controller of a top widget, made on first use. */
    static FocusController getWindowFocus(go window)
    {
        FocusController fc = (FocusController) focusControllers.get(window);
        if(fc == null)
        {
            fc = new FocusController(window, true);
            focusControllers.put(window, fc);
        }
        return fc;
    }

    /** The focus controller of the top screen. */
    public static FocusController getRoot()
    {
        go top = getCurrent();
        return top == null ? null : top.getFocusController();
    }

    public static FocusController getFocusGroup(go widget)
    {
        return widget.getFocusController();
    }

    public static MainFrame getMainScreen()
    {
        return MainFrame.instance;
    }

    /** A key for the top screen's focus. */
    static boolean dispatchKey(byte type, int key)
    {
        FocusController fc = getRoot();
        return fc != null && fc.dispatchKey(type, key);
    }

    /** A touch on the screen for the top screen or popup, when it falls on it. */
    static boolean dispatchPointer(byte type, int px, int py)
    {
        go top = getCurrent();
        return top != null && top.dispatchPointer(type, px - top.x, py - top.y) != null;
    }

    static void paint(Graphics g)
    {
        Object[] open = new Object[windows.size()];
        windows.copyInto(open);
        for(int i = 0; i < open.length; i++)
        {
            ((go) open[i]).draw(g);
        }
    }

    /**
     * Builds widgets from markup elements: the tag picks the class, the attributes go to
     * setAttribute, text inside an element becomes its text, and named widgets become templates.
     */
    private static final class MarkupReader extends DefaultHandler
    {
        go root;

        private final Stack open = new Stack();

        private final StringBuffer text = new StringBuffer();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
        {
            flushText();
            int type = -1;
            for(int i = 0; i < WidgetSchema.tagNames.length; i++)
            {
                if(WidgetSchema.tagNames[i].equals(qName))
                {
                    type = i;
                }
            }
            go widget;
            try
            {
                widget = (go) WidgetSchema.classTable[type].newInstance();
            }
            catch(Exception e)
            {
                throw new IllegalArgumentException("markup tag " + qName, e);
            }
            for(int i = 0; i < attributes.getLength(); i++)
            {
                widget.setAttribute(attributes.getQName(i), attributes.getValue(i));
            }
            if(widget.name != null)
            {
                templates.put(widget.name, widget);
            }
            if(open.isEmpty())
            {
                root = widget;
            }
            else
            {
                ((go) open.peek()).addChild(widget);
            }
            open.push(widget);
        }

        @Override
        public void endElement(String uri, String localName, String qName)
        {
            flushText();
            go widget = (go) open.pop();
            // A text (or field) shows its value through a label child, which its markup may leave out.
            if(widget instanceof gl && ((gl) widget).getLabel() == null)
            {
                widget.addChild(new fr());
                if(widget.getText() != null)
                {
                    widget.setText(widget.getText());
                }
            }
        }

        @Override
        public void characters(char[] ch, int start, int length)
        {
            text.append(ch, start, length);
        }

        private void flushText()
        {
            String s = text.toString().trim();
            text.setLength(0);
            if(s.length() > 0 && !open.isEmpty())
            {
                ((go) open.peek()).setText(s);
            }
        }
    }
}
