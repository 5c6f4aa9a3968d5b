/*
 * Robolectric tests that each start from launch with MainFrame as the scene, the screens cleared,
 * and a handler that records each command as its tag followed by Arrays.toString of its arguments.
 * Keys go through the activity, and taps go through the device view, scaled from the 480x320 game
 * screen. The pixel helper draws the view into a bitmap and reads a colour back. The tests cover
 * markup screens, focus, button actions, list paging, the number input box, a text field's editor
 * panel, message boxes and popups.
 */
package unnamed;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ea.android.eadroid.core.DeviceLoader;
import com.ea.android.eadroid.core.EaActivity;
import com.ea.engine.core.EaMIDlet;
import com.ea.product.MainMIDlet;
import com.ea.product.ProductMenu;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The toolkit's jobs, run on the device stand-in from the program's start: keys and touches go
 * through the device's view, commands reach a handler in place of the game's chain.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolkitTest
{
    private EaActivity activity;

    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh list, which the
     * handler set in start appends to.
     */
    private final List<String> commands = new ArrayList<>();

    @Before
    public void start()
    {
        activity = Phone.launch();
        if(SceneManager.currentScene != MainFrame.instance)
        {
            // An earlier test in this JVM showed its own scene.
            SceneManager.attach(EaMIDlet.getInstance()).changeScene(MainFrame.instance);
        }
        MainMIDlet.clearScreens();
        DialogManager.handler = new ProductMenu()
        {
            @Override
            public boolean handleCommand(Object tag, Object[] args)
            {
                // A tag go with the argument skll is recorded as go[skll], so the whole list
                // prints as [go[skll]]. Returning true reports the command handled.
                commands.add(tag + Arrays.toString(args));
                return true;
            }
        };
    }

    private void key(int code)
    {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** A tap at a point of the game's 480x320 screen. */
    private void tap(int x, int y)
    {
        View screen = DeviceLoader.device.getView();
        // Game point to view pixel: x 400 on a view 960 pixels wide gives 800.
        float sx = x * screen.getWidth() / 480f;
        float sy = y * screen.getHeight() / 320f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sx, sy, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, sx, sy, 0));
    }

    /** Types the text into the editor panel that a field opened, and validates it. */
    private static void validateInEditor(String text)
    {
        Phone.idle(100);
        // At this point the field's editor is the current scene: a MenuPanel whose first item is
        // the input.
        MenuPanel editor = (MenuPanel) SceneManager.currentScene;
        ((InputWidget) editor.getItem(0)).setText(text);
        // The actions stand by priority: cancel, then validate.
        SceneManager.getCallback().onCommand((Button3) editor.getActions().get(1));
        Phone.idle(100);
    }

    /** The button of the screen with this label. */
    private static fi button(go screen, String label)
    {
        // Only the screen's direct children are searched; the method returns null when none has
        // the label.
        for(go w = screen.getFirstChild(); w != null; w = w.nextSibling)
        {
            if(w instanceof fi && label.equals(((fi) w).getLabel().caption))
            {
                return (fi) w;
            }
        }
        return null;
    }

    private int pixel(int x, int y)
    {
        // Idles first so the latest changes are drawn, then reads the pixel at the game point
        // scaled into the view with integer division. For example, (80, 290) on a 960x640 view
        // reads (160, 580).
        Phone.idle(100);
        View view = DeviceLoader.device.getView();
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(x * view.getWidth() / 480, y * view.getHeight() / 320);
    }

    @Test
    public void aScreenLoadsFromMarkupAndShows()
    {
        go risk = MainMIDlet.openScreen("risk", null);

        assertSame(risk, MainMIDlet.findWidget("risk"));
        assertSame(risk, DialogManager.getCurrent());
        assertEquals(480, risk.findChild("rik").getWidth());
        // The buttons are drawn in the button colour over the screen's background.
        assertEquals(0xFF3A4A78, pixel(80, 290));
        assertEquals(0xFF101830, pixel(240, 100));
        // A text without a label of its own paints its value (the shop's silver).
        MainMIDlet.openScreen("nbuy", null).findChild("slver").setText("1000");
        boolean painted = false;
        // Scans row 14 from x 372 to 399 for any pixel other than the background colour checked
        // above at (240, 100).
        for (int x = 372; x < 400 && !painted; x++)
        {
            painted = pixel(x, 14) != 0xFF101830;
        }
        assertTrue(painted);
    }

    @Test
    public void focusMovesWithTheDpadAndATouch()
    {
        go risk = MainMIDlet.openScreen("risk", null);
        FocusController focus = risk.getFocusController();
        go first = focus.getFocused();
        assertNotNull(first);

        key(KeyEvent.KEYCODE_DPAD_DOWN);
        go second = focus.getFocused();
        assertNotSame(first, second);
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertSame(first, focus.getFocused());

        // A tap on the "more" button focuses it and runs its action.
        tap(400, 300);
        assertSame(button(risk, "更多"), focus.getFocused());
        assertEquals("[unfold[]]", commands.toString());
    }

    @Test
    public void aButtonsActionReachesTheHandlerChain()
    {
        button(MainMIDlet.openScreen("risk", null), "技能").focus();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // Center acts on the focused 技能 button, whose action reaches the handler as go with skll.
        assertEquals("[go[skll]]", commands.toString());
    }

    @Test
    public void aListPages() throws Exception
    {
        go screen = DialogManager.read(new ByteArrayInputStream((
                "<screen id='lstp'><label id='page' x='0' y='0' w='100' h='20'/>"
                + "<list id='lst' x='0' y='20' w='480' h='300'>"
                + "<listitem template='1' h='30' action='menu'><label datapd='left'/></listitem></list></screen>").getBytes("UTF-8")));
        MainMIDlet.showScreen(screen);
        fs list = (fs) screen.findChild("lst");
        // MainFrame.instance keeps the paging state across applyPage calls: the page offset, and
        // whether a previous or next page exists.
        final MainFrame paging = MainFrame.instance;
        // The game's handler: the "more" row asks for the next page, as the handlers do.
        DialogManager.handler = new ProductMenu()
        {
            @Override
            public boolean handleCommand(Object tag, Object[] args)
            {
                // isCurrentPanel is true for the more row's argument, which then asks for
                // nextPage; any other row reports its left attribute.
                commands.add(paging.isCurrentPanel(args[0]) ? "page " + paging.nextPage() : "row " + ((DataRecord) args[0]).getAttribute("left"));
                return true;
            }
        };

        paging.applyPage(list, 1, 2, screen.findChild("page"));
        for(int i = 0; i < 3; i++)
        {
            DataRecord row = new DataRecord();
            row.put("left", "row" + i);
            list.addItem(row);
        }
        paging.updateMoreItem(list);
        assertEquals("1/2", screen.findChild("page").getText());
        // Three rows plus the more row, which updateMoreItem adds while a next page exists.
        assertEquals(4, list.getChildCount());
        assertEquals("row1", ((ft) list.getFirstChild().nextSibling).getLabel().caption);

        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // Center acts on the first row, which has focus. The tap at y 20 + 3 x 30 + 10 = 120 lands
        // in the fourth 30-high row, which runs from 110 to 140 and is the more row.
        tap(100, 20 + 3 * 30 + 10);
        assertEquals("[row row0, page 2]", commands.toString());

        // After nextPage, the offset is the second page. Because it is the last page, it gets no
        // more row, so its one row is the whole list.
        paging.applyPage(list, paging.getPageOffset(), 2, screen.findChild("page"));
        DataRecord last = new DataRecord();
        last.put("left", "row3");
        list.addItem(last);
        paging.updateMoreItem(list);
        assertEquals("2/2", screen.findChild("page").getText());
        assertEquals(1, list.getChildCount());
        assertTrue(paging.hasPrevPage());
        assertFalse(paging.hasNextPage());

        // Buying from a row takes the amount off its count; the row goes when none is left.
        last.put("num", Integer.valueOf(5));
        // The amount may be a String or an Integer. Here 5 minus 3 leaves 2 and returns true; 2
        // minus 2 leaves none, so the row is removed and false is returned.
        assertTrue(paging.decreaseCount(list, last, "num", "3"));
        assertEquals(2, last.getInt("num"));
        assertFalse(paging.decreaseCount(list, last, "num", Integer.valueOf(2)));
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void theNumberInputBoxTakesAValueAndRefusesOneOutOfRange()
    {
        go target = new gl();
        MainMIDlet.showInputBox("", 1, 99, target, null);
        go box = MainMIDlet.findWidget("inpt");
        assertSame(box, DialogManager.getCurrent());

        key(KeyEvent.KEYCODE_DPAD_LEFT);
        // Left brings the field to 0; down then center submits it.
        assertEquals("0", box.findChild("txt").getText());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // 0 is below 1: a message says so and the box stays.
        assertSame(MainMIDlet.findWidget("mbox"), DialogManager.getCurrent());
        assertTrue(commands.isEmpty());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // Center closes the range message, and the input box is on top again.
        assertSame(box, DialogManager.getCurrent());

        box.findChild("txt").focus();
        key(KeyEvent.KEYCODE_4);
        key(KeyEvent.KEYCODE_2);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // Submitting 42 sends onac with no arguments, writes 42 into target, leaves target as the
        // input widget and leaves no window open.
        assertEquals("[onac[]]", commands.toString());
        assertEquals("42", target.getText());
        assertSame(target, MainMIDlet.getInputWidget());
        assertNull(DialogManager.getCurrent());
    }

    @Test
    public void aTextFieldIsEditedInItsEditorPanel() throws Exception
    {
        go screen = DialogManager.read(new ByteArrayInputStream(("<screen id='edsc'><textfield id='name' w='200' h='30' fcusd='true'>"
                + "<label w='200' h='30'/></textfield></screen>").getBytes("UTF-8")));
        MainMIDlet.showScreen(screen);
        gn field = (gn) screen.findChild("name");
        field.setOnChange("chg");

        // Center opens the field's editor panel as the current scene, which validateInEditor then
        // fills.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        validateInEditor("abc");

        assertEquals("abc", field.getText());
        // The action given to setOnChange runs with no arguments once the editor validates.
        assertEquals("[chg[]]", commands.toString());
        assertSame(MainFrame.instance, SceneManager.currentScene);
    }

    @Test
    public void aNumberFieldsEditorTakesNoMoreDigitsThanItsCapHas() throws Exception
    {
        MainMIDlet.showInputBox("", 1, 99, new gl(), null);
        MainMIDlet.findWidget("inpt").findChild("txt").focus();
        // The star key opens the number field's editor.
        key(KeyEvent.KEYCODE_STAR);
        validateInEditor("123456789012345678901");
        // Of the 21 digits typed, only 12 stays, because the cap of 99 has two digits.
        assertEquals("12", MainMIDlet.findWidget("inpt").findChild("txt").getText());
    }

    @Test
    public void aMessageBoxAndAPopupOpenAndClose()
    {
        go risk = MainMIDlet.openScreen("risk", null);
        go box = MainMIDlet.showMessage("hello");
        assertSame(box, DialogManager.getCurrent());
        assertTrue(box.findChild("mbtx").getText().equals("hello"));
        assertEquals(0xFF202840, pixel(415, 235));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertSame(MainMIDlet.findWidget("risk"), DialogManager.getCurrent());

        // The main screen's popup is a part of its markup, shown on its own.
        go popup = MainMIDlet.findSubScreen(risk, "mpob");
        // mpob is found inside risk's markup and shown by itself as a popup.
        MainMIDlet.showPopup(popup);
        assertSame(popup, DialogManager.getCurrent());
        // The right soft key closes a popup; it can be shown again.
        key(KeyEvent.KEYCODE_SOFT_RIGHT);
        assertSame(risk, DialogManager.getCurrent());
        // Closing it keeps the same popup object inside risk, and neither step sends a command.
        assertSame(popup, MainMIDlet.findSubScreen(risk, "mpob"));
        assertTrue(commands.isEmpty());
    }
}
