/*
 * Device stand-in: the phone that this Android program runs on, replaced by Robolectric. It is not
 * part of the program. It launches the manifest's launcher activity and then reads commands from
 * standard input until end of input, printing the texts on screen after each one:
 *
 *   tap TEXT|ID           click the view that shows TEXT or has the id ID (a list row by its text)
 *   type TEXT             type TEXT into the focused field
 *   key NAME              back, menu, up, down, left, right, fire, soft1, soft2, 0-9, star, pound
 *   wait MS               let MS milliseconds pass
 *   start CLASS [K=V ...] start an activity with string extras
 *   shot FILE.png         save a screenshot
 *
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
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;
import unnamed.ServerUrl;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class DeviceStandIn
{
    private final List<Activity> stack = new ArrayList<>();

    @Test
    public void run() throws Exception
    {
        // The game server stand-in, on the port of the program's game_server setting.
        String address = RuntimeEnvironment.getApplication().getString(cn.uc.gamesdk.R.string.game_server);
        new gameserver.GameServer(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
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
        switch (words[0])
        {
            case "tap":
                tap(arg);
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
        View view = find(root(), what);
        if (view == null)
        {
            throw new IllegalArgumentException("nothing on screen shows " + what);
        }
        if (view.getParent() instanceof AdapterView)
        {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
            return;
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

    private View find(View view, String what)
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
                View found = find(group.getChildAt(i), what);
                if (found != null)
                {
                    return found;
                }
            }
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
            current().openOptionsMenu();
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
        System.out.flush();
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
