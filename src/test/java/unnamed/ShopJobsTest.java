package unnamed;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ea.android.eadroid.core.DeviceLoader;
import com.ea.android.eadroid.core.EaActivity;
import com.ea.product.MainMIDlet;

import gameserver.GameServer;
import gameserver.ShopArea;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The shops' jobs, by touch from entering the world, against the game server stand-in's shop area. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobsTest
{
    private GameServer server;
    private ShopArea shop;
    private EaActivity activity;

    @After
    public void stop() throws IOException
    {
        MainMIDlet.channel.connection.close();
        server.close();
        Phone.leaveWorld();
        SceneManager.currentScene = null;
        ResourceManager.INSTANCE.clearCache();
        ResourceManager.closeFileSystem();
    }

    private void enter() throws Exception
    {
        activity = Phone.launch();
        ResourceManager.closeFileSystem();
        server = new GameServer(0);
        shop = server.shop;
        MainMIDlet.serverAddress = server.getAddress();
        OnlineService.reportEvent("hero");
        WorldTest.await("the map shows", () -> MapScene.current != null && MapScene.current.getBoard() != null
            && MapScene.pending == null);
        Phone.idle(100);
    }

    /** A touch on the middle of the widget, once its screen is drawn. */
    private void tap(go w) throws Exception
    {
        WorldTest.await("shown", w::isShown);
        int x = w.getWidth() / 2, y = w.getHeight() / 2;
        for(go p = w; p != null; p = p.parent)
        {
            x += p.x;
            y += p.y;
        }
        View screen = DeviceLoader.device.getView();
        long now = SystemClock.uptimeMillis();
        for(int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
        {
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * screen.getWidth() / 480f,
                y * screen.getHeight() / 320f, 0));
        }
        Phone.idle(50);
    }

    /** The button with this label in the widget's tree. */
    private static go button(go root, String label)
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

    private static go row(go screen, String list, int index)
    {
        go row = screen.findChild(list).getFirstChild();
        for(int i = 0; i < index; i++)
        {
            row = row.nextSibling;
        }
        return row;
    }

    private static String text(String screen, String id)
    {
        return MainMIDlet.findWidget(screen).findChild(id).getText();
    }

    /** Types the number into the open number input box and touches OK. */
    private void number(String digits) throws Exception
    {
        WorldTest.await("the input box", () -> DialogManager.getCurrent() == MainMIDlet.findWidget("inpt"));
        go field = MainMIDlet.findWidget("inpt").findChild("txt");
        field.focus();
        while(!"0".equals(field.getText()))
        {
            key(KeyEvent.KEYCODE_DPAD_LEFT);
        }
        for(char c : digits.toCharArray())
        {
            key(KeyEvent.KEYCODE_0 + c - '0');
        }
        tap(MainMIDlet.findWidget("inpt").findChild("lfok"));
    }

    private void key(int code)
    {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** A count of 0 is refused by the input box's message, which OK closes. */
    private void refuseZero() throws Exception
    {
        number("0");
        assertSame(MainMIDlet.findWidget("mbox"), DialogManager.getCurrent());
        tap(button(MainMIDlet.findWidget("mbox"), DialogManager.getText("OK")));
    }

    @Test
    public void theNpcShopSellsItsItemsAndBuysFromTheBag() throws Exception
    {
        enter();
        // The player goes to the shop's NPC: the server sends its list, which the shop screen shows.
        FindWaysController.sendTradeRequest(1, new Integer(5), new Integer(4));
        WorldTest.await("the shop", () -> MainMIDlet.findWidget("nbuy") != null
            && MainMIDlet.findWidget("nbuy").findChild("list").getChildCount() == 2);
        go nbuy = MainMIDlet.findWidget("nbuy");
        assertEquals("1000", text("nbuy", "slver"));

        tap(row(nbuy, "list", 0));
        go bmen = MainMIDlet.findWidget("bmen");
        assertEquals("20银两", bmen.findChild("pice").getText());
        tap(button(bmen, "数量"));
        refuseZero();
        number("3");
        assertEquals("3", bmen.findChild("bnum").getText());
        tap(button(bmen, "购买"));
        WorldTest.await("bought", () -> "940".equals(text("nbuy", "slver")));
        assertEquals(3, (int) shop.bag.get(1));
        WorldTest.await("the stock", () -> "47".equals(((DataRecord) row(nbuy, "list", 0).getData()).getString("num")));
        tap(button(bmen, "返回"));
        tap(row(nbuy, "list", 1));
        tap(button(MainMIDlet.findWidget("bmen"), "购买"));
        WorldTest.await("bought the second", () -> "905".equals(text("nbuy", "slver")));
        assertEquals(4, (int) shop.bag.get(2));
        tap(button(MainMIDlet.findWidget("bmen"), "返回"));

        // The sale page lists the bag: 回灵丹 x4, 布衣, 金疮药 x3; the 布衣 goes for 80.
        tap(button(nbuy, "出售"));
        go nsell = MainMIDlet.findWidget("nsell");
        assertEquals(3, nsell.findChild("pklist").getChildCount());
        tap(row(nsell, "pklist", 1));
        assertEquals("80", nsell.findChild("pice").getText());
        tap(button(nsell, "卖出"));
        WorldTest.await("sold", () -> "985".equals(text("nsell", "slver"))
            && nsell.findChild("pklist").getChildCount() == 2);
        assertNull(shop.bag.get(4));
    }
}
