package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ea.android.eadroid.core.DeviceLoader;

import com.ea.android.eadroid.core.EaActivity;
import com.ea.product.MainMIDlet;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Starts the program as the launcher does, for the platform tests; touches and reads the game's
 * screens for the job tests.
 */
public final class Phone
{
    private Phone()
    {
    }

    public static EaActivity launch()
    {
        EaActivity activity = Robolectric.buildActivity(EaActivity.class).setup().get();
        idle(0);
        return activity;
    }

    /** Leaves the world a test entered: the map goes, and the main screen's view holds none. */
    public static void leaveWorld()
    {
        if (MapScene.current != null)
        {
            MapScene.current.dispose();
        }
        MapScene.current = MapScene.pending = null;
        fg view = (fg) DialogManager.load("risk").findChild("rik");
        view.attach(0, null);
        view.setFocusable(false);
        view.getFocusController().resetFocus();
        MainMIDlet.clearScreens();
    }

    /** Ends a test that entered the world on the server: the connection, the server, the world, the resources. */
    public static void leaveWorld(gameserver.GameServer server) throws java.io.IOException
    {
        MainMIDlet.channel.connection.close();
        server.close();
        leaveWorld();
        SceneManager.currentScene = null;
        ResourceManager.INSTANCE.clearCache();
        ResourceManager.closeFileSystem();
    }

    public static void idle(long ms)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger down and up at (x, y) of the game's 480x320 screen, on the device's view. */
    public static void touch(float x, float y)
    {
        View screen = DeviceLoader.device.getView();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
        {
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * screen.getWidth() / 480f,
                y * screen.getHeight() / 320f, 0));
        }
        idle(50);
    }

    /** Touches the widget where it shows on the screen (its middle). */
    public static void touch(go w)
    {
        // The game lays its screens out as it draws them, every 50 ms.
        idle(120);
        int x = w.width / 2, y = w.height / 2;
        for (go p = w; p != null; p = p.parent)
        {
            x += p.x;
            y += p.y;
        }
        touch(x, y);
    }

    /** A command of a widget of the game's screens (a button of the menus). */
    public static void command(String tag, Object... args)
    {
        DialogManager.handler.handleCommand(tag, args);
    }

    /** The row of the list that shows the text in one of its columns. */
    public static go row(String list, String text)
    {
        go w = DialogManager.find(list);
        for (go item = w == null ? null : w.getFirstChild(); item != null; item = item.nextSibling)
        {
            for (go c = item.getFirstChild(); c != null; c = c.nextSibling)
            {
                if (text.equals(c.getText()))
                {
                    return item;
                }
            }
        }
        return null;
    }

    /** The widget of the window that runs the action. */
    public static go button(String window, String action)
    {
        return find(DialogManager.find(window), action);
    }

    public static go find(go w, String action)
    {
        if (action.equals(w.getProperty("action")))
        {
            return w;
        }
        for (go c = w.getFirstChild(); c != null; c = c.nextSibling)
        {
            go found = find(c, action);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** Types into the game's text editor and confirms. */
    public static void typeAndOk(String text)
    {
        idle(50);
        MenuPanel editor = (MenuPanel) SceneManager.currentScene;
        ((InputWidget) editor.getItem(0)).setText(text);
        click(editor.getContentView(), DialogManager.getText("VALIDATE"));
        idle(50);
    }

    /** Clicks the view of the tree that shows the text. */
    public static boolean click(View v, String text)
    {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString()))
        {
            return v.performClick();
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
        {
            if (click(((android.view.ViewGroup) v).getChildAt(i), text))
            {
                return true;
            }
        }
        return false;
    }

    /** The button with this label in the widget's tree. */
    public static go button(go root, String label)
    {
        if(root instanceof fi && ((fi) root).getLabel() != null && label.equals(((fi) root).getLabel().caption))
        {
            return root;
        }
        for(go c = root.getFirstChild(); c != null; c = c.nextSibling)
        {
            go found = button(c, label);
            if(found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** The row of the screen's list at the index (from 0). */
    public static go row(go screen, String list, int index)
    {
        go row = screen.findChild(list).getFirstChild();
        for(int i = 0; i < index; i++)
        {
            row = row.nextSibling;
        }
        return row;
    }
}
