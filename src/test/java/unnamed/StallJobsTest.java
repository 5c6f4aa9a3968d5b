package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.button;
import static unnamed.Phone.row;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import com.ea.android.eadroid.core.DeviceLoader;
import com.ea.android.eadroid.core.EaActivity;
import com.ea.product.MainMIDlet;

import gameserver.Area;
import gameserver.GameServer;
import gameserver.ShopArea;
import gameserver.StallArea;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The stalls', workshops' and repair's jobs, by touch from entering the world, against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StallJobsTest
{
    private GameServer server;
    private ShopArea shop;
    private StallArea stalls;
    private EaActivity activity;

    @After
    public void stop() throws IOException
    {
        Phone.leaveWorld(server);
    }

    private void enter() throws Exception
    {
        // A walk of an earlier test's world (the route queue is static) is not this one's.
        FindWaysController.pendingItems = null;
        activity = Phone.launch();
        ResourceManager.closeFileSystem();
        server = new GameServer(0);
        shop = server.shop;
        for(Area a : server.areas)
        {
            stalls = a instanceof StallArea ? (StallArea) a : stalls;
        }
        MainMIDlet.serverAddress = server.getAddress();
        OnlineService.reportEvent("hero");
        WorldTest.await("the map shows", () -> MapScene.current != null && MapScene.current.getBoard() != null
            && MapScene.pending == null);
        Phone.idle(100);
    }

    /** A touch near the left end of the widget, once its screen is drawn (and laid out). */
    private void tap(go w) throws Exception
    {
        View screen = DeviceLoader.device.getView();
        Phone.idle(100);
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        WorldTest.await("shown", () -> w.isShown() && w.getWidth() > 0);
        int x = Math.min(8, w.getWidth() / 2), y = w.getHeight() / 2;
        for(go p = w; p != null; p = p.parent)
        {
            x += p.x;
            y += p.y;
        }
        Phone.touch(x, y);
    }

    /** The main screen's 更多 opens its menu popup; the entry with this label is touched. */
    private void menu(String label) throws Exception
    {
        tap(button(MainMIDlet.findWidget("risk"), "更多"));
        tap(button(MainMIDlet.findWidget("mpob"), label));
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

    /** The message box shows this text; OK closes it. */
    private void message(String text) throws Exception
    {
        WorldTest.await("the message", () -> DialogManager.getCurrent() == MainMIDlet.findWidget("mbox"));
        assertEquals(text, MainMIDlet.findWidget("mbox").findChild("mbtx").getText());
        tap(button(MainMIDlet.findWidget("mbox"), DialogManager.getText("OK")));
    }

    private static DataRecord data(go screen, String list, int index)
    {
        return (DataRecord) row(screen, list, index).getData();
    }

    @Test
    public void theOwnStallTakesGoodsAtAPriceOpensAndCloses() throws Exception
    {
        enter();
        menu("摆摊");
        go stal = MainMIDlet.findWidget("stal");
        assertTrue(stal.findChild("twna").getText().endsWith("的摊位"));
        // Nothing on the stall yet: it does not open.
        tap(button(stal, "出摊"));
        message("请放入物品或宠物");

        // The bag: 回灵丹 x3 and 布衣; two 回灵丹 at 25, the 布衣 at 60.
        tap(button(stal, "放物品"));
        assertEquals(2, stal.findChild("pklist").getChildCount());
        tap(row(stal, "pklist", 0));
        go stmesl = MainMIDlet.findWidget("stmesl");
        assertEquals("3", stmesl.findChild("mcnum").getText());
        tap(button(stmesl, "数量"));
        number("2");
        tap(button(stmesl, "价格"));
        number("25");
        tap(button(stmesl, "上架"));
        assertEquals(2, data(stal, "wplist", 0).getInt("num"));
        assertEquals(25, data(stal, "wplist", 0).getInt("price"));
        tap(button(stmesl, "返回"));
        tap(row(stal, "pklist", 1));
        tap(button(MainMIDlet.findWidget("stmesl"), "价格"));
        number("60");
        tap(button(MainMIDlet.findWidget("stmesl"), "上架"));
        tap(button(MainMIDlet.findWidget("stmesl"), "返回"));

        tap(button(stal, "出摊"));
        WorldTest.await("open", () -> GameState.current.hasStall() && !DialogManager.isOpen(stal));
        assertEquals(1, (int) shop.bag.get(2));
        assertNull(shop.bag.get(4));

        // The open stall shows its goods again, by name, and its day's deals.
        menu("摆摊");
        WorldTest.await("the open stall", () -> MainMIDlet.findWidget("stal") != null
            && data(MainMIDlet.findWidget("stal"), "wplist", 1).getInt("price") == 60);
        go open = MainMIDlet.findWidget("stal");
        assertTrue(open.findChild("stan").isVisible());
        assertEquals("布衣", row(open, "wplist", 1).getFirstChild().getText());
        tap(button(open, "交易记录"));
        WorldTest.await("the deals", () -> DialogManager.isOpen(MainMIDlet.findWidget("tdjy"))
            && "1/1".equals(MainMIDlet.findWidget("tdjy").findChild("page").getText()));
        tap(button(MainMIDlet.findWidget("tdjy"), "返回"));
        tap(button(open, "收摊"));
        WorldTest.await("closed", () -> !GameState.current.hasStall() && shop.bag.get(4) != null);
        assertEquals(3, (int) shop.bag.get(2));

        // A new stall is set up from the start; given back, it leaves the stand-in's bag as it is.
        menu("摆摊");
        go again = MainMIDlet.findWidget("stal");
        assertTrue(again.findChild("ctan").isVisible() && !again.findChild("stan").isVisible());
        assertFalse(again.findChild("wplist").getFirstChild().getData().getInt("num") > 0);
        tap(button(again, "放弃"));
        WorldTest.await("given back", () -> !DialogManager.isOpen(again));
        assertEquals(3, (int) shop.bag.get(2));
    }

    @Test
    public void anotherRolesStallSellsGoodsByCountAndPets() throws Exception
    {
        enter();
        // 老王 keeps the stall 老王杂货: its role menu looks at it.
        WorldTest.await("the roles in view", () -> FindWaysController.getInstance().entries != null
            && FindWaysController.getInstance().entries.size() > 2);
        menu("附近玩家");
        go acrl = MainMIDlet.findWidget("acrl");
        int i = 0;
        while(!"老王杂货".equals(data(acrl, "rllt", i).getString("pname")))
        {
            i++;
        }
        tap(row(acrl, "rllt", i));
        tap(button(MainMIDlet.findWidget("batmu"), "查看摊位"));
        WorldTest.await("the stall", () -> MainMIDlet.findWidget("vwbt") != null
            && MainMIDlet.findWidget("vwbt").findChild("imlist").getChildCount() == 2);
        go vwbt = MainMIDlet.findWidget("vwbt");
        assertEquals("老王杂货", vwbt.findChild("name2").getText());

        // 金疮药 x5 at 12: a count of 0 is refused, 2 are bought.
        tap(row(vwbt, "imlist", 0));
        go wpmg = MainMIDlet.findWidget("wpmg");
        assertEquals("5", wpmg.findChild("num").getText());
        tap(button(wpmg, "数量"));
        number("0");
        message(DialogManager.getText("input_range") + " 1-5");
        tap(button(MainMIDlet.findWidget("inpt"), "取消"));
        tap(button(wpmg, "数量"));
        number("2");
        tap(button(wpmg, "购买"));
        WorldTest.await("bought", () -> data(vwbt, "imlist", 0).getInt("num") == 3);
        assertEquals(976, shop.silver);
        assertEquals(976, GameState.current.getInt("slver"));
        assertEquals(2, (int) shop.bag.get(1));
        // 铁剑 at 150, the whole stack.
        tap(row(vwbt, "imlist", 1));
        tap(button(MainMIDlet.findWidget("wpmg"), "购买"));
        WorldTest.await("bought the second", () -> vwbt.findChild("imlist").getChildCount() == 1);
        assertEquals(1, (int) shop.bag.get(3));

        // The pet 灵猴 at 300: looked at, then bought.
        tap(row(vwbt, "ptlist", 0));
        go ptmg = MainMIDlet.findWidget("ptmg");
        assertEquals("300", ptmg.findChild("price").getText());
        tap(button(ptmg, "查看"));
        assertSame(MainMIDlet.findWidget("mbox"), DialogManager.getCurrent());
        assertTrue(MainMIDlet.findWidget("mbox").findChild("mbtx").getText().contains("灵猴"));
        tap(button(MainMIDlet.findWidget("mbox"), DialogManager.getText("OK")));
        tap(button(ptmg, "购买"));
        WorldTest.await("bought the pet", () -> vwbt.findChild("ptlist").getChildCount() == 0);
        assertEquals(526, shop.silver);
        assertTrue(shop.pets.containsKey(310));
        assertEquals(3, stalls.deals.size());
    }

    @Test
    public void theRepairRestoresWearForItsPrice() throws Exception
    {
        enter();
        menu("装备修理");
        go zbxl = MainMIDlet.findWidget("zbxl");
        assertEquals(2, zbxl.findChild("pklist").getChildCount());
        // 回灵丹 does not wear: its repair costs nothing and changes nothing.
        tap(row(zbxl, "pklist", 0));
        go rpmel = MainMIDlet.findWidget("rpmel");
        assertEquals("0", rpmel.findChild("price").getText());
        go first = row(zbxl, "pklist", 0);
        tap(button(rpmel, "修理"));
        WorldTest.await("the purse", () -> row(zbxl, "pklist", 0) != first);
        tap(button(rpmel, "返回"));
        assertEquals(1000, shop.silver);
        // 布衣, wear 60 of 100, grade 3: 40 x 3.
        tap(row(zbxl, "pklist", 1));
        assertEquals("120", rpmel.findChild("price").getText());
        tap(button(rpmel, "修理"));
        WorldTest.await("repaired", () -> stalls.wear.get(4)[0] == 100 && GameState.current.getInt("slver") == 880);
        assertEquals(880, shop.silver);
        tap(button(rpmel, "返回"));
        tap(row(zbxl, "pklist", 1));
        assertEquals("0", MainMIDlet.findWidget("rpmel").findChild("price").getText());
        tap(button(rpmel, "返回"));
        tap(button(zbxl, "离开"));
        WorldTest.await("left", () -> !DialogManager.isOpen(zbxl));
    }

    @Test
    public void theWorkshopsTakeAnItemAndWorkOnIt() throws Exception
    {
        enter();
        menu("装备修理");
        tap(button(MainMIDlet.findWidget("zbxl"), "zbql"));
        go zbql = MainMIDlet.findWidget("zbql");
        // Nothing put in: the work sends nothing (only one work is paid below).
        tap(button(zbql, "开始"));
        // 布衣 (grade 3) put in, taken back, put in again, worked on for 30.
        tap(row(zbql, "pklist", 1));
        tap(button(MainMIDlet.findWidget("mbox"), "放入"));
        assertEquals("布衣", ((ItemSlot) data(zbql, "wklist", 0)).getItemName());
        tap(row(zbql, "wklist", 0));
        tap(button(MainMIDlet.findWidget("mbox"), "放回背包"));
        assertEquals(0, zbql.findChild("wklist").getChildCount());
        tap(row(zbql, "pklist", 1));
        tap(button(MainMIDlet.findWidget("mbox"), "放入"));
        tap(button(zbql, "开始"));
        WorldTest.await("worked on", () -> stalls.wear.get(4)[2] == 4 && zbql.findChild("wklist").getChildCount() == 0);
        assertEquals(970, shop.silver);

        // Another workshop, the same item: grade 4, for 40.
        tap(button(zbql, "离开"));
        menu("装备修理");
        tap(button(MainMIDlet.findWidget("zbxl"), "fbtl"));
        go fbtl = MainMIDlet.findWidget("fbtl");
        tap(row(fbtl, "pklist", 1));
        tap(button(MainMIDlet.findWidget("mbox"), "放入"));
        tap(button(fbtl, "开始"));
        // The item's text shows its new grade.
        WorldTest.await("worked on again", () -> ((ItemSlot) data(fbtl, "pklist", 1)).getItemDetail()
            .contains("[等级]:5"));
        assertEquals(930, shop.silver);
    }
}
