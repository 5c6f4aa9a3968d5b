package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.button;
import static unnamed.Phone.row;

import com.ea.engine.core.EaMIDlet;
import com.ea.product.MainMIDlet;

import gameserver.GameServer;
import gameserver.ShopArea;

import java.io.IOException;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The shops' jobs, by touch from entering the world, against the game server stand-in's shop area.
 * The two that walk to the shop's NPC run last: the map keeps that touch for the next world.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobsTest
{
    private GameServer server;
    private ShopArea shop;

    @After
    public void stop() throws IOException
    {
        Phone.leaveWorld(server);
    }

    private void enter() throws Exception
    {
        // No way-finding of an earlier test goes on into this world.
        FindWaysController.resetPanels();
        Phone.launch();
        ResourceManager.closeFileSystem();
        server = new GameServer(0);
        shop = server.shop;
        MainMIDlet.serverAddress = server.getAddress();
        OnlineService.reportEvent("hero");
        WorldTest.await("the map shows", () -> MapScene.current != null && MapScene.current.getBoard() != null
            && MapScene.pending == null);
        // Keys and touches go to the game's canvas, whatever scene an earlier test left.
        SceneManager.attach(EaMIDlet.getInstance()).changeScene(MainFrame.instance);
        Phone.idle(100);
    }

    /** A touch near the left end of the widget, once its screen is drawn (and laid out). */
    private void tap(go w) throws Exception
    {
        Phone.idle(100);
        WorldTest.await("shown", () -> w.isShown() && w.getWidth() > 0);
        int x = Math.min(8, w.getWidth() / 2), y = w.getHeight() / 2;
        for(go p = w; p != null; p = p.parent)
        {
            x += p.x;
            y += p.y;
        }
        touch(x, y);
    }

    /** A finger down and up at a point of the 480x320 game screen, as the device hands it to the game's canvas. */
    private static void touch(int x, int y)
    {
        MainFrame.instance.onPointerDown(x, y);
        MainFrame.instance.onPointerUp(x, y);
        Phone.idle(50);
    }

    /** The player walks to the town's 药店老板 (a touch on its cell): talking to it brings its shop. */
    private static void talkToTheShop() throws Exception
    {
        int[] at = MapScene.current.getBoard().toScreenCoords(4, 3);
        touch(at[0], at[1]);
        WorldTest.await("the shop", () -> MainMIDlet.findWidget("nbuy") != null
            && MainMIDlet.findWidget("nbuy").findChild("list").getChildCount() == 2);
        Piece player = GameState.player.getSprite().getNode();
        WorldTest.await("the walk ends", () -> !player.isMoving());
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
            key(-3);
        }
        for(char c : digits.toCharArray())
        {
            key(c);
        }
        tap(MainMIDlet.findWidget("inpt").findChild("lfok"));
    }

    /** A key (its MIDP code) as the device hands it to the game's canvas. */
    private static void key(int code)
    {
        MainFrame.instance.onKeyDown(code);
    }

    /** A count of 0 is refused by the input box's message, which OK closes. */
    private void refuseZero() throws Exception
    {
        number("0");
        assertSame(MainMIDlet.findWidget("mbox"), DialogManager.getCurrent());
        tap(button(MainMIDlet.findWidget("mbox"), DialogManager.getText("OK")));
    }

    @Test
    public void anItemUsedFromTheBagGoesDownInItsListAndTheRestoreUsesMoreTillTheHpIsFull() throws Exception
    {
        enter();
        server.playerHp = 60; // wounded: the drugs restore the player's HP
        // After the restore row, the bag's usable item: 回灵丹 x3.
        menu("使用物品");
        go uspop = MainMIDlet.findWidget("uspop");
        assertEquals(2, uspop.findChild("ptlt").getChildCount());
        assertEquals("回灵丹", row(uspop, "ptlt", 1).getData().getString("left"));
        // Used (5,3): its box names what it does (30 HP); the list shows one less.
        tap(row(uspop, "ptlt", 1));
        WorldTest.await("used", () -> "2".equals(row(uspop, "ptlt", 1).getData().getString("right")));
        assertEquals(90, server.playerHp);
        // The purse leaves the player's formations (the team's 换阵法 list) as the role record gave them.
        assertEquals(GameServer.FORMATIONS.split(",").length, GameState.mainState.getTitles().size());
        go box = DialogManager.getCurrent();
        assertEquals("恢复30点生命", box.getFirstChild().nextSibling.getText());
        tap(button(box, "关闭"));
        // The restore (5,6) uses one more: the HP is full.
        tap(row(uspop, "ptlt", 0));
        WorldTest.await("restored", () -> "1".equals(row(uspop, "ptlt", 1).getData().getString("right")));
        assertEquals(120, server.playerHp);
    }

    @Test
    public void walkingToTheShopsNpcBringsItsItemsToBuyAndTheBagToSell() throws Exception
    {
        enter();
        // The server sends the shop's list, which the shop screen shows.
        talkToTheShop();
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

    @Test
    public void whenSellingACountTheRestOfTheStackStays() throws Exception
    {
        enter();
        talkToTheShop();
        tap(button(MainMIDlet.findWidget("nbuy"), "出售"));
        go nsell = MainMIDlet.findWidget("nsell");
        // 回灵丹 x3: the count box starts at the stack and takes 2 of it.
        tap(row(nsell, "pklist", 0));
        tap(button(nsell, "数量"));
        assertEquals("3", MainMIDlet.findWidget("inpt").findChild("txt").getText());
        number("2");
        tap(button(nsell, "卖出"));
        WorldTest.await("one left", () -> Integer.valueOf(1).equals(shop.bag.get(2))
            && "1".equals(((DataRecord) row(nsell, "pklist", 0).getData()).getString("num")));
    }

    @Test
    public void theMallSellsATabsItemsForGoldOrSilver() throws Exception
    {
        enter();
        tap(button(MainMIDlet.findWidget("risk"), "商城"));
        WorldTest.await("the mall", () -> MainMIDlet.findWidget("mbuy").findChild("pali").getChildCount() == 2);
        go mbuy = MainMIDlet.findWidget("mbuy");
        assertEquals("30", text("mbuy", "jyb"));
        // The equipment tab: 铁剑 for 20 金元.
        assertEquals("20", row(mbuy, "pali", 0).findChild("jy").getText());
        tap(row(mbuy, "pali", 0));
        assertFalse(mbuy.findChild("welc").isVisible());
        assertEquals("1", mbuy.findChild("ipnum").getText());
        tap(button(mbuy, "数量"));
        refuseZero();
        number("1");
        tap(button(mbuy, "购买"));
        WorldTest.await("bought", () -> "10".equals(text("mbuy", "jyb")));
        assertEquals(1, (int) shop.bag.get(3));

        // The daily tab sells for silver: 回灵丹 for 250 shows as 2 and 50.
        tap(button(mbuy, "日常"));
        WorldTest.await("the daily tab", () -> mbuy.findChild("pali").getChildCount() == 2
            && "2".equals(row(mbuy, "pali", 1).findChild("jy").getText()));
        assertEquals("50", row(mbuy, "pali", 1).findChild("yy").getText());
        tap(row(mbuy, "pali", 1));
        tap(button(mbuy, "购买"));
        WorldTest.await("bought the second", () -> "750".equals(text("mbuy", "slver")));
        assertEquals(4, (int) shop.bag.get(2));
    }

    @Test
    public void theTimedMarketBuysAndSellsGoodsWhileItsTimeRuns() throws Exception
    {
        enter();
        menu("跑商买入");
        WorldTest.await("the market", () -> MainMIDlet.findWidget("psgm") != null
            && "1000".equals(text("psgm", "tprice")) && text("psgm", "ftime") != null);
        go psgm = MainMIDlet.findWidget("psgm");
        String time = text("psgm", "ftime");
        WorldTest.await("the countdown", () -> !time.equals(text("psgm", "ftime")));

        // 丝绸 at 40: the count box takes 1 to the 25 the money buys.
        tap(row(psgm, "list", 0));
        go gmxq = MainMIDlet.findWidget("gmxq");
        assertEquals("40", gmxq.findChild("pice").getText());
        tap(button(gmxq, "数量"));
        refuseZero();
        number("5");
        assertEquals("200", gmxq.findChild("pice").getText());
        tap(button(gmxq, "购买"));
        WorldTest.await("bought", () -> "800".equals(text("psgm", "tprice")));
        assertEquals("95/100", row(psgm, "list", 0).findChild("sy").getText());
        tap(button(gmxq, "返回"));
        // 茶叶 at 30: as many as the money buys.
        tap(row(psgm, "list", 1));
        tap(button(MainMIDlet.findWidget("gmxq"), "最多"));
        assertEquals("26", MainMIDlet.findWidget("gmxq").findChild("bnum").getText());
        tap(button(MainMIDlet.findWidget("gmxq"), "购买"));
        WorldTest.await("bought the second", () -> "20".equals(text("psgm", "tprice")));
        tap(button(MainMIDlet.findWidget("gmxq"), "返回"));
        tap(button(psgm, "返回"));

        // The selling page (the goods' pack 2): one 丝绸 for 55, then all the goods at the market's prices.
        menu("跑商卖出");
        WorldTest.await("the selling page", () -> MainMIDlet.findWidget("psmc") != null
            && MainMIDlet.findWidget("psmc").findChild("pali").getChildCount() == 2);
        go psmc = MainMIDlet.findWidget("psmc");
        tap(row(psmc, "pali", 0));
        go mcqx = MainMIDlet.findWidget("mcqx");
        assertEquals("55", mcqx.findChild("pice").getText());
        tap(button(mcqx, "卖出"));
        WorldTest.await("sold", () -> "75".equals(text("psmc", "tprice")));
        tap(button(mcqx, "返回"));
        tap(button(psmc, "全部卖出"));
        WorldTest.await("all sold", () -> shop.silver == 75 + 4 * 55 + 26 * 45);
        assertNull(shop.bag.get(5));
        assertNull(shop.bag.get(6));
    }

    @Test
    public void thePetExchangePaysAPetsPrice() throws Exception
    {
        enter();
        menu("宠物交易");
        go sjbb = MainMIDlet.findWidget("sjbb");
        assertEquals(2, sjbb.findChild("ptst").getChildCount());
        // 石龟 has no price: it cannot be exchanged, and nothing is sent.
        tap(row(sjbb, "ptst", 1));
        assertEquals("无法兑换", sjbb.findChild("price").getText());
        tap(button(sjbb, "兑换"));
        tap(row(sjbb, "ptst", 0));
        assertEquals("500", sjbb.findChild("price").getText());
        tap(button(sjbb, "兑换"));
        WorldTest.await("exchanged", () -> sjbb.findChild("ptst").getChildCount() == 1);
        assertEquals(1500, shop.silver);
        assertFalse(shop.pets.containsKey(300));
    }

    @Test
    public void whenSellingTheAuctionPageOpens() throws Exception
    {
        enter();
        talkToTheShop();
        tap(button(MainMIDlet.findWidget("nbuy"), "出售"));
        tap(button(MainMIDlet.findWidget("nsell"), "拍卖"));
        assertSame(MainMIDlet.findWidget("pmh"), DialogManager.getCurrent());
        assertNotNull(button(DialogManager.getCurrent(), "返回"));
        assertEquals("24小时", ((DataRecord) DialogManager.<go>getCurrent().getData()).getString("time"));
    }

    @Test
    public void theTeamMatchPagesOpenAndAskTheirLists() throws Exception
    {
        enter();
        int asked = server.requests;
        menu("比赛列表");
        assertSame(MainMIDlet.findWidget("prli"), DialogManager.getCurrent());
        tap(button(MainMIDlet.findWidget("prli"), "返回"));
        menu("比赛对阵");
        assertSame(MainMIDlet.findWidget("agst"), DialogManager.getCurrent());
        WorldTest.await("both asked", () -> server.requests >= asked + 2);
    }

    @Test
    public void theExchangeBoardTakesPlacesAndCancelsOrders() throws Exception
    {
        enter();
        menu("交易所");
        WorldTest.await("the board", () -> DialogManager.isOpen(MainMIDlet.findWidget("jyjy"))
            && MainMIDlet.findWidget("jyjy").findChild("bjylt").getChildCount() == 3);
        go jyjy = MainMIDlet.findWidget("jyjy");
        tap(jyjy.findChild("gmjy"));
        tap(button(jyjy, "帮助"));
        assertSame(MainMIDlet.findWidget("gmjyhelp"), DialogManager.getCurrent());
        tap(button(DialogManager.getCurrent(), "关闭"));

        // 张三 sells 10 gold at 100: the count is 1 to the order's 10.
        tap(row(jyjy, "bjylt", 0));
        assertEquals("10", jyjy.findChild("bjy").getText());
        tap(button(jyjy, "数量"));
        refuseZero();
        tap(button(MainMIDlet.findWidget("inpt"), "取消"));
        tap(button(jyjy, "买入"));
        WorldTest.await("bought gold", () -> "40".equals(text("jyjy", "jyb")) && "0".equals(text("jyjy", "slver")));
        // The "more" row asks for the next page; with 张三's order gone, one page holds the rest.
        tap(row(jyjy, "bjylt", 1));
        WorldTest.await("the next page", () -> jyjy.findChild("bjylt").getChildCount() == 2
            && "王五".equals(((DataRecord) row(jyjy, "bjylt", 1).getData()).getString("left")));

        // 赵六 buys 6 gold at 90.
        tap(jyjy.findChild("dhyl"));
        WorldTest.await("the buyers", () -> jyjy.findChild("byllt").getChildCount() == 1);
        tap(row(jyjy, "byllt", 0));
        tap(button(jyjy, "卖给他"));
        WorldTest.await("sold gold", () -> "540".equals(text("jyjy", "slver")));

        // An order of 5 gold at 120: total 600, fee 12.
        tap(jyjy.findChild("cs"));
        tap(jyjy.findChild("cspr").nextSibling);
        number("120");
        tap(jyjy.findChild("csnum").nextSibling);
        number("5");
        assertEquals("600", jyjy.findChild("cstpr").getText());
        assertEquals("12", jyjy.findChild("csfy").getText());
        tap(button(jyjy, "出售金元"));
        WorldTest.await("placed", () -> "528".equals(text("jyjy", "slver")) && "29".equals(text("jyjy", "jyb")));
        tap(jyjy.findChild("wdjy"));
        WorldTest.await("my orders", () -> jyjy.findChild("wjylt").getChildCount() == 1);
        tap(row(jyjy, "wjylt", 0));
        tap(button(jyjy, "撤单"));
        WorldTest.await("cancelled", () -> jyjy.findChild("wjylt").getChildCount() == 0 && "34".equals(text("jyjy", "jyb")));
    }
}
