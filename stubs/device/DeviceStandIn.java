/*
 * Device stand-in: the phone that this Android program runs on, replaced by Robolectric. It is not
 * part of the program. It launches the manifest's launcher activity and then reads commands from
 * standard input until end of input, printing the texts on screen after each one:
 *
 *   tap TEXT|ID           click the view that shows TEXT or has the id ID (a list row by its text,
 *                         a row of an open spinner or dropdown list, an item of the open options
 *                         menu); a list row or view out of sight is scrolled into sight first
 *   touch X Y             a finger down and up at X,Y of the 480x320 game screen
 *   type TEXT             type TEXT into the focused field
 *   key NAME              back, menu, up, down, left, right, fire, soft1, soft2, 0-9, star, pound
 *   wait MS               let MS milliseconds pass
 *   start CLASS [K=V ...] start an activity with string extras
 *   shot FILE.png         save a screenshot
 *
 * A toast prints as "toast: TEXT" when it shows, the open options menu as "menu: ITEM | ...", an
 * open popup list's rows after "^", a text message the phone sends as "sms: NUMBER: TEXT", a page
 * opened in the browser as "browser: URL".
 * The game's open screens and popups (DialogManager's stack, drawn on one canvas) print after the
 * Android views: "= ID" for each, then its texts, a touchable widget's in brackets, each with the
 * screen point of its middle ("[更多 @400,301]", "cknum: 2/10 @170,14"), or "(out of sight)"
 * where a list's or pane's scrolling hides it; a list row prints its columns as "a | b".
 * It starts the SDK server stand-in (stubs/sdkserver) first and points the SDK at it.
 * Run it with stubs/run (see README.md).
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import com.ea.android.eadroid.core.DeviceLoader;

import sdkserver.SdkServer;
import unnamed.DialogManager;
import unnamed.MainFrame;
import unnamed.SceneManager;
import unnamed.ServerUrl;
import unnamed.fg;
import unnamed.fr;
import unnamed.go;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class DeviceStandIn
{
    private final List<Activity> stack = new ArrayList<>();

    /** The options menu while it is open (from "key menu" to the next command that touches). */
    private Menu menu;

    /** The number of toasts printed. */
    private int toasts;
    /** The last text message printed. */
    private Object lastSms;

    @Test
    public void run() throws Exception
    {
        // The game server stand-in, on the port of the program's game_server setting.
        String address = RuntimeEnvironment.getApplication().getString(cn.uc.gamesdk.R.string.game_server);
        try
        {
            new gameserver.GameServer(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
        }
        catch (java.net.BindException taken)
        {
            // Another stand-in runs on this machine: a free port, which the game is pointed at.
            com.ea.product.MainMIDlet.serverAddress = new gameserver.GameServer(0).getAddress();
        }
        SdkServer sdkServer = new SdkServer(Integer.getInteger("sdkserver.timeout", 1800)).start(0);
        System.setProperty(ServerUrl.SETTING, sdkServer.url());
        // The SIM's number, which a mobile-bill (cmwap) charge needs.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setLine1Number("13800138000");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launch);
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; )
        {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
            {
                continue;
            }
            System.out.println("> " + line);
            try
            {
                command(line);
            }
            catch (Exception e)
            {
                System.out.println("! " + e);
            }
            settle(50);
            print();
        }
    }

    private void command(String line) throws Exception
    {
        String[] words = line.split(" ", 2);
        String arg = words.length > 1 ? words[1].trim() : "";
        if (!words[0].equals("tap") && !words[0].equals("wait") && !words[0].equals("shot"))
        {
            menu = null;
        }
        switch (words[0])
        {
            case "tap":
                tap(arg);
                break;
            case "touch":
                String[] xy = arg.split(" +");
                touch(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                break;
            case "type":
                View focus = focused();
                if (!(focus instanceof EditText))
                {
                    throw new IllegalStateException("no field has the focus");
                }
                ((EditText) focus).getText().append(arg);
                break;
            case "key":
                key(arg);
                break;
            case "wait":
                settle(Long.parseLong(arg));
                break;
            case "start":
                String[] parts = arg.split(" ");
                Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), parts[0]);
                for (int i = 1; i < parts.length; i++)
                {
                    String[] kv = parts[i].split("=", 2);
                    intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
                }
                open(intent);
                break;
            case "shot":
                shot(arg);
                break;
            default:
                throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    private void open(Intent intent) throws ClassNotFoundException
    {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(type, intent).setup().get());
    }

    private Activity current()
    {
        return stack.get(stack.size() - 1);
    }

    private Dialog dialog()
    {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private View root()
    {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    /** The rows of the spinner's or dropdown's list while it is open, or null. */
    private View popupList()
    {
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        return popup != null && popup.isShowing() ? popup.getListView() : null;
    }

    private View focused()
    {
        return root().findFocus();
    }

    /**
     * Lets time pass on the main looper and for the program's own threads; follows the activities
     * that the program starts and finishes.
     */
    private void settle(long ms) throws Exception
    {
        for (long t = 0; t <= ms; t += 10)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent next = shadowOf(current()).getNextStartedActivity();
            if (next != null && next.getComponent() != null)
            {
                open(next);
            }
            else if (next != null && next.getData() != null)
            {
                System.out.println("  browser: " + next.getData());
            }
            while (stack.size() > 1 && current().isFinishing())
            {
                Activity done = stack.remove(stack.size() - 1);
                try
                {
                    shadowOf(current()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                catch (NullPointerException notForResult)
                {
                    // it was started without asking for a result
                }
            }
        }
    }

    private void tap(String what)
    {
        if (menu != null)
        {
            Menu open = menu;
            menu = null;
            for (int i = 0; i < open.size(); i++)
            {
                MenuItem item = open.getItem(i);
                if (item.isVisible() && what.equals(String.valueOf(item.getTitle())))
                {
                    current().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                    return;
                }
            }
        }
        View popup = popupList();
        View view = popup != null ? find(popup, what) : null;
        if (view == null)
        {
            view = find(root(), what);
        }
        if (view == null)
        {
            view = scrollTo(root(), what);
        }
        if (view == null)
        {
            throw new IllegalArgumentException("nothing on screen shows " + what);
        }
        // Out of a scroll view's sight, it is scrolled into sight as a user would.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // A list row (or a text within one that does not take clicks itself) is chosen.
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent())
        {
            if (row.getParent() instanceof AdapterView)
            {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
            if (row.isClickable())
            {
                break;
            }
        }
        // A form field's label gives the focus to its field, as a tap on the field would.
        if (!view.isClickable() && view.getParent() instanceof ViewGroup)
        {
            ViewGroup row = (ViewGroup) view.getParent();
            for (int i = 0; i < row.getChildCount(); i++)
            {
                if (row.getChildAt(i) instanceof EditText)
                {
                    row.getChildAt(i).requestFocus();
                    return;
                }
            }
        }
        view.requestFocus();
        view.performClick();
    }

    /**
     * Scrolls the lists in sight row by row until a row shows the text or the id, as a user
     * scrolls; the view found, or null.
     */
    private View scrollTo(View view, String what)
    {
        if (view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup))
        {
            return null;
        }
        if (view instanceof ListView)
        {
            ListView list = (ListView) view;
            Adapter adapter = list.getAdapter();
            for (int position = 0; adapter != null && position < adapter.getCount(); position++)
            {
                list.setSelection(position);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                View found = find(list, what);
                if (found != null)
                {
                    return found;
                }
            }
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++)
        {
            View found = scrollTo(group.getChildAt(i), what);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /**
     * The view that shows the text or has the id: a list's row first (a dropdown's over its field),
     * then one that takes clicks (a button before a title), then any.
     */
    private View find(View view, String what)
    {
        View found = null;
        for (int pass = 0; pass < 3 && found == null; pass++)
        {
            found = find(view, what, pass);
        }
        return found;
    }

    private View find(View view, String what, int pass)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return null;
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                View found = find(group.getChildAt(i), what, pass);
                if (found != null)
                {
                    return found;
                }
            }
        }
        if (pass == 0 && !inList(view) || pass == 1 && !view.isClickable())
        {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(what))
        {
            return view;
        }
        if (view.getId() > 0 && what.equals(name(view)))
        {
            return view;
        }
        return null;
    }

    private static boolean inList(View view)
    {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent())
        {
            if (p instanceof AdapterView)
            {
                return true;
            }
        }
        return false;
    }

    private static String name(View view)
    {
        try
        {
            return view.getResources().getResourceEntryName(view.getId());
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    /** A finger's down and up at (x, y) of the 480x320 game screen, on the device's view. */
    private void touch(int x, int y)
    {
        View screen = DeviceLoader.device.getView();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
        {
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * screen.getWidth() / 480f,
                    y * screen.getHeight() / 320f, 0));
        }
    }

    private void key(String name)
    {
        int code;
        switch (name)
        {
            case "back": code = KeyEvent.KEYCODE_BACK; break;
            case "menu": code = KeyEvent.KEYCODE_MENU; break;
            case "up": code = KeyEvent.KEYCODE_DPAD_UP; break;
            case "down": code = KeyEvent.KEYCODE_DPAD_DOWN; break;
            case "left": code = KeyEvent.KEYCODE_DPAD_LEFT; break;
            case "right": code = KeyEvent.KEYCODE_DPAD_RIGHT; break;
            case "fire": code = KeyEvent.KEYCODE_DPAD_CENTER; break;
            case "soft1": code = KeyEvent.KEYCODE_SOFT_LEFT; break;
            case "soft2": code = KeyEvent.KEYCODE_SOFT_RIGHT; break;
            case "star": code = KeyEvent.KEYCODE_STAR; break;
            case "pound": code = KeyEvent.KEYCODE_POUND; break;
            default: code = KeyEvent.KEYCODE_0 + Integer.parseInt(name);
        }
        long now = SystemClock.uptimeMillis();
        Dialog d = dialog();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
        {
            KeyEvent event = new KeyEvent(now, now, action, code, 0);
            if (d != null)
            {
                d.dispatchKeyEvent(event);
            }
            else
            {
                current().dispatchKeyEvent(event);
            }
        }
        if (code == KeyEvent.KEYCODE_MENU && d == null)
        {
            // The options menu opens as the window's panel would build it.
            Menu items = new RoboMenu(current());
            if (current().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, items)
                    && current().onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, items) && items.size() > 0)
            {
                menu = items;
            }
        }
    }

    private void shot(String file) throws Exception
    {
        View screen = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog d = dialog();
        if (d != null)
        {
            View top = d.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void print()
    {
        System.out.println("[" + current().getClass().getSimpleName() + (dialog() != null ? " + dialog" : "") + "]");
        texts(current().getWindow().getDecorView(), "  ");
        if (dialog() != null)
        {
            texts(dialog().getWindow().getDecorView(), "  | ");
        }
        if (popupList() != null)
        {
            texts(popupList(), "  ^ ");
        }
        if (menu != null)
        {
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < menu.size(); i++)
            {
                if (menu.getItem(i).isVisible())
                {
                    items.append(items.length() > 0 ? " | " : "").append(menu.getItem(i).getTitle());
                }
            }
            System.out.println("  menu: " + items);
        }
        Object sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        if (sms != null && sms != lastSms)
        {
            lastSms = sms;
            org.robolectric.shadows.ShadowSmsManager.TextSmsParams m = (org.robolectric.shadows.ShadowSmsManager.TextSmsParams) sms;
            System.out.println("  sms: " + m.getDestinationAddress() + ": " + m.getText());
        }
        List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++)
        {
            android.widget.Toast toast = shown.get(toasts);
            if (toast.getView() != null)
            {
                texts(toast.getView(), "  toast: ");
            }
            else
            {
                System.out.println("  toast: " + field(Shadow.extract(toast), "text"));
            }
        }
        // The battle's scene draws the same screens as the game's canvas.
        if ((SceneManager.currentScene == MainFrame.instance || SceneManager.currentScene instanceof unnamed.Battle)
                && DeviceLoader.device != null
                && DeviceLoader.device.getView().isShown())
        {
            for (Object window : openWindows())
            {
                go top = (go) window;
                System.out.println("  = " + top.id);
                widgets(top, top.x, top.y, new int[] {top.x, top.y, top.x + top.width, top.y + top.height}, "    ");
            }
        }
        System.out.flush();
    }

    /** The game's open screens and popups, bottom first (DialogManager keeps them to itself). */
    private static Object[] openWindows()
    {
        return ((Vector<?>) field(null, "windows")).toArray();
    }

    /** A field that a class keeps to itself: of the object, or of DialogManager for null. */
    private static Object field(Object of, String name)
    {
        try
        {
            Field field = (of == null ? DialogManager.class : of.getClass()).getDeclaredField(name);
            field.setAccessible(true);
            return field.get(of);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Prints the texts of a game widget and its children; (x, y) is its place on the screen, clip
     * the part of the screen its parents show (left, top, right, bottom).
     */
    private void widgets(go widget, int x, int y, int[] clip, String indent)
    {
        if (!widget.isVisible())
        {
            return;
        }
        // Laid out as the next frame would lay it out before drawing it.
        widget.prepareLayout();
        int[] inner = {Math.max(clip[0], x), Math.max(clip[1], y), Math.min(clip[2], x + widget.width), Math.min(clip[3], y + widget.height)};
        String text = shown(widget);
        boolean row = widget instanceof unnamed.ft;
        if (row)
        {
            // A list row: its columns' texts on one line.
            StringBuilder columns = new StringBuilder();
            for (go c = widget.getFirstChild(); c != null; c = c.nextSibling)
            {
                String t = c.isVisible() ? shown(c) : null;
                if (t != null && !t.isEmpty())
                {
                    columns.append(columns.length() > 0 ? " | " : "").append(t);
                }
            }
            text = columns.toString();
        }
        boolean field = widget instanceof unnamed.gn;
        if (text != null && (!text.isEmpty() || field))
        {
            int cx = x + widget.width / 2;
            int cy = y + widget.height / 2;
            boolean inSight = cx >= clip[0] && cx < clip[2] && cy >= clip[1] && cy < clip[3];
            String line = (widget.id != null ? widget.id + ": " : "") + text + (inSight ? " @" + cx + "," + cy : " (out of sight)");
            System.out.println(indent + (widget.isFocusable() && widget.isEnabled() ? "[" + line + "]" : line));
        }
        if (row)
        {
            return;
        }
        int sx = scroll(widget, "getScrollX");
        int sy = scroll(widget, "getScrollY");
        for (go c = widget.getFirstChild(); c != null; c = c.nextSibling)
        {
            // A button's or field's own label shows its text, printed with it.
            if (!(c instanceof fr && widget instanceof fg && ((fg) widget).getLabel() == c && text != null))
            {
                widgets(c, x + sx + c.x, y + sy + c.y, inner, indent);
            }
        }
    }

    /**
     * The text a widget shows: a label's caption, a button's or field's text or its label's, without
     * rich-text tags; a text area's pieces show its caption.
     */
    private static String shown(go widget)
    {
        fr label = widget instanceof fg ? ((fg) widget).getLabel() : null;
        String text = widget instanceof unnamed.gm ? null : widget instanceof fr ? ((fr) widget).caption
                : widget.getText() != null || label == null || !label.isVisible() ? widget.getText() : label.caption;
        return text == null ? null : text.replace("<br/>", " ").replaceAll("<[^>]*>", "").trim();
    }

    private static int scroll(go widget, String name)
    {
        try
        {
            Method method = go.class.getDeclaredMethod(name);
            method.setAccessible(true);
            return (Integer) method.invoke(widget);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private void texts(View view, String indent)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView)
        {
            String id = view.getId() > 0 ? name(view) : null;
            System.out.println(indent + (id != null ? id + ": " : "") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                texts(group.getChildAt(i), indent);
            }
        }
    }
}
