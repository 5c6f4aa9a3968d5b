/*
 * Tests the pay panel end to end by simulated touch, against the local GameServer's pay area,
 * whose order list the tests read directly. The @Before method launches the game and enters the
 * world as "hero". It then opens 更多 → 充值 and checks that six channel rows are listed; every test
 * starts from that panel. Taps are turned into screen touches through tap(), which waits for a
 * widget to be laid out and sums its offsets up the parent chain. pick() opens a channel's option
 * list and chooses an amount. stop() tears down the connection, the server, the world and the
 * resources through Phone.leaveWorld.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import com.ea.product.MainMIDlet;

import gameserver.GameServer;
import gameserver.PayArea;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;

/** The game's pay panel (group 20), by touch from entering the world, against the stand-in's pay area. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayJobsTest
{
    private GameServer server;

    @After
    public void stop() throws IOException
    {
        Phone.leaveWorld(server);
    }

    /** Enters the world, then 更多 → 充值 opens the pay panel with the channels of pay.bprp. */
    @Before
    public void openThePayPanel() throws Exception
    {
        // The file system is closed after launch so that entering the world reopens it against
        // this test's fresh state.
        Phone.launch();
        ResourceManager.closeFileSystem();
        server = new GameServer(0);
        MainMIDlet.serverAddress = server.getAddress();
        OnlineService.reportEvent("hero");
        // The wait also requires MapScene.pending to be null, so the map has finished switching
        // before the menus are touched.
        WorldTest.await("the map shows", () -> MapScene.current != null && MapScene.current.getBoard() != null
            && MapScene.pending == null);
        tap(find(MainMIDlet.findWidget("risk"), "更多"));
        tap(find(MainMIDlet.findWidget("mpob"), "充值"));
        WorldTest.await("the channels", () -> MainMIDlet.findWidget("payfs") != null);
        // The channel list fslt must hold exactly six rows, one for each channel in the pay
        // configuration.
        assertEquals(6, MainMIDlet.findWidget("fslt").getChildCount());
    }

    private static void tap(go w) throws Exception
    {
        // Until the widget is shown with a non-zero width, its centre would be computed from a
        // layout that does not exist yet.
        WorldTest.await("shown", () -> w.isShown() && w.getWidth() > 0);
        // Widget offsets are relative to their parent, so the centre is summed up the chain. For
        // example, a widget 80 wide at x 10 inside a parent at x 100 gives 40 + 10 + 100 = 150, in
        // the game's 480x320 coordinates that Phone.touch scales.
        int x = w.getWidth() / 2, y = w.getHeight() / 2;
        for(go p = w; p != null; p = p.parent)
        {
            x += p.x;
            y += p.y;
        }
        Phone.touch(x, y);
    }

    /** The widget in the tree whose text is this (a button by its label). */
    private static go find(go root, String text)
    {
        // A widget matches on its own text, or, for an fi, on its label's caption. The search is
        // depth-first in child order, so the first match wins.
        if(text.equals(root.getText()) || root instanceof fi && ((fi) root).getLabel() != null
            && text.equals(((fi) root).getLabel().caption))
        {
            return root;
        }
        for(go c = root.getFirstChild(); c != null; c = c.nextSibling)
        {
            go found = find(c, text);
            if(found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** A channel's row asks the server for its options, which open in paylt; one is picked. */
    private static void pick(String channel, String option) throws Exception
    {
        // The option list must open as the current dialog, with one row for each entry of
        // PayArea.AMOUNTS, before an amount is tapped.
        tap(find(MainMIDlet.findWidget("fslt"), channel));
        WorldTest.await("the options", () -> DialogManager.getCurrent() == MainMIDlet.findWidget("paylt"));
        assertEquals(PayArea.AMOUNTS.length, MainMIDlet.findWidget("pylt").getChildCount());
        tap(find(MainMIDlet.findWidget("pylt"), option));
    }

    /**
     * Two card orders are placed and then both are read back from the records screen.
     */
    @Test
    public void cardRechargesAreRecordedUnpaidAndListed() throws Exception
    {
        pick("神州行充值卡", "30元");
        go form = DialogManager.getCurrent();
        assertEquals("rech", form.id);
        assertEquals("充值30元可得300金元", form.findChild("box").getText());

        // An empty card number is refused before any request.
        tap(find(form, "充值"));
        go message = MainMIDlet.findWidget("mbox");
        assertSame(message, DialogManager.getCurrent());
        assertEquals("充值卡卡号不能为空", message.findChild("mbtx").getText());
        tap(find(message, DialogManager.getText("OK")));
        // The server's order list is still empty, which proves the check happened on the client.
        assertTrue(server.pay.orders.isEmpty());
        ((gn) form.findChild("num")).setText("1234567890");
        ((gn) form.findChild("psd")).setText("987654");
        tap(find(form, "充值"));
        WorldTest.await("the order", () -> server.pay.orders.size() == 1);
        // The first order gets id 1001, channel szx and amount 30, recorded as unpaid (未支付).
        assertArrayEquals(new String[] {"1001", "szx", "30", "未支付"}, server.pay.orders.get(0));

        // The form opens again, empty, for a second order.
        WorldTest.await("the form closes", () -> DialogManager.getCurrent() == MainMIDlet.findWidget("paylt"));
        tap(find(MainMIDlet.findWidget("pylt"), "10元"));
        go again = DialogManager.getCurrent();
        assertEquals("rech", again.id);
        // A null text shows the reopened form holds no card number from the first order.
        assertNull(((gn) again.findChild("num")).getText());
        ((gn) again.findChild("num")).setText("555");
        ((gn) again.findChild("psd")).setText("666");
        tap(find(again, "充值"));
        WorldTest.await("the second order", () -> server.pay.orders.size() == 2);

        // The records show both, unpaid.
        WorldTest.await("the form closes", () -> DialogManager.getCurrent() == MainMIDlet.findWidget("paylt"));
        tap(find(MainMIDlet.findWidget("paylt"), "返回"));
        tap(find(MainMIDlet.findWidget("payfs"), "充值记录"));
        WorldTest.await("the records", () -> MainMIDlet.findWidget("payrd").findChild("list").getChildCount() == 2);
        go rows = MainMIDlet.findWidget("payrd").findChild("list");
        // The records list shows the newest order first: 1002 for 10元, then 1001 for 30元.
        assertEquals("订单1002 szx 10元 未支付", rows.getFirstChild().getData().getString("left"));
        assertEquals("订单1001 szx 30元 未支付", rows.getFirstChild().nextSibling.getData().getString("left"));
    }

    @Test
    public void aTextMessageRechargeSendsTheServersMessage() throws Exception
    {
        // Clearing the last sent message first means the wait below can only succeed on an SMS
        // sent by this test.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        pick("短信充值", "10元");
        WorldTest.await("the message is sent", () -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(PayArea.SMS_NUMBER, sent.getDestinationAddress());
        // The text starts with CZ, the order id 1001 and the amount 10; anything after that is not
        // checked.
        assertTrue(sent.getText(), sent.getText().startsWith("CZ 1001 10 "));
    }

    @Test
    public void theSdksChannelOpensItsRechargeCentreForTheLoggedInAccount() throws Exception
    {
        // No SDK login here (the world was entered directly): the centre refuses.
        SdkAccount.currentLogin = new PaymentInfo();
        // The log is cleared so that the wait only matches a failure logged after this tap.
        ShadowLog.clear();
        tap(find(MainMIDlet.findWidget("fslt"), "UC充值中心"));
        WorldTest.await("the SDK answers", () -> ShadowLog.getLogs().stream()
            .anyMatch(l -> l.msg.startsWith("uc充值失败")));
    }
}
