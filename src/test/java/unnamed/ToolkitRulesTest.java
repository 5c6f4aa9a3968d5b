/*
 * Robolectric tests of the toolkit rules that the game's panels rely on, each starting from
 * Phone.launch. The menu test runs against a local GameServer whose first area records each
 * request as "group,code" before the server's own areas answer. It drives the 更多 menu by touches.
 * The other tests need no server: they build templates from the store, wrap text, read records
 * back from a byte stream written in the loaders' order, and resolve a button's action arguments
 * through a recording handler.
 */
package unnamed;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ea.android.eadroid.core.DeviceLoader;
import com.ea.product.MainMIDlet;
import com.ea.product.ProductMenu;

import gameserver.GameServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The toolkit's rules that the game's panels stand on: the template store, the record schemas,
 * action arguments, shown screens' names and loaded screens; and the main screen's menus.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolkitRulesTest
{
    private GameServer server;

    @After
    public void stop() throws Exception
    {
        if(server != null)
        {
            // The client's channel is closed before the server. The world is then left and the
            // static scene cleared, so a later test in the same JVM does not find this test's
            // scene.
            MainMIDlet.channel.connection.close();
            server.close();
            Phone.leaveWorld();
            SceneManager.currentScene = null;
        }
    }

    /** Taps the centre of the button of the top window with this label. */
    private static void tap(String label)
    {
        go top = DialogManager.getCurrent();
        go b = top.getFirstChild();
        // Only the direct children of the top window are searched, in sibling order, for an fi
        // whose label caption is the label. When the siblings run out, the assert fails with the
        // label and the window's id.
        while(!(b instanceof fi) || !label.equals(((fi) b).getLabel().caption))
        {
            assertNotNull(label + " on " + top.id, b.nextSibling);
            b = b.nextSibling;
        }
        View screen = DeviceLoader.device.getView();
        // The button's centre in game coordinates is the window's offset plus the button's, scaled
        // from the 480x320 game screen to the view. A window at x 0 and a button at x 400 with
        // width 60 give 430, which is 860 on a view 960 pixels wide.
        float x = (top.x + b.x + b.width / 2) * screen.getWidth() / 480f;
        float y = (top.y + b.y + b.height / 2) * screen.getHeight() / 320f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        Phone.idle(50);
    }

    /** Closes the windows above this one (another test's handlers may have opened some). */
    private static void closeTo(String id)
    {
        // Closes the top window until the one with this id is on top, so the id must be somewhere
        // in the window stack.
        while(!id.equals(DialogManager.<go>getCurrent().id))
        {
            MainMIDlet.closeDialog();
        }
    }

    private static void awaitTop(String id) throws Exception
    {
        WorldTest.await(id + " shows", () -> DialogManager.getCurrent() != null && id.equals(DialogManager.<go>getCurrent().name));
    }

    @Test
    public void theMoreMenuOpensThePanelsAndSendsTheirRequests() throws Exception
    {
        Phone.launch();
        server = new GameServer(0);
        List<String> sent = new CopyOnWriteArrayList<>();
        // Inserted at index 0, ahead of the server's own areas. Because add on a list returns
        // true, this area always returns false, and the team request below is still answered by
        // the server.
        server.areas.add(0, (group, code, id, in, out) -> !sent.add(group + "," + code));
        MainMIDlet.serverAddress = server.getAddress();
        OnlineService.reportEvent("hero");
        WorldTest.await("the map shows", () -> MapScene.current != null && MapScene.current.getBoard() != null
            && MapScene.pending == null);
        awaitTop("risk");
        Phone.idle(100);
        closeTo("risk");

        tap("更多");
        awaitTop("mpob");
        // oprt: the menus' handler hands it to its base, which opens the options menu.
        tap("系统");
        awaitTop("opmn");
        tap("关闭");
        tap("队伍");
        WorldTest.await("the team is asked for", () -> sent.contains("16,14"));
        // The stand-in's social area answers: the team panel shows over the menu.
        awaitTop("team");
        closeTo("mpob");
        // The NPC list: a row's findnpc is taken while the list, by its name, is on top.
        tap("NPC列表");
        awaitTop("npcl");
        DataRecord npc = new DataRecord();
        npc.put("mapid", 7);
        // The handler is called directly with a record that holds only mapid 7, the way a row of
        // the list passes its data. The call is made while npcl is on top.
        DialogManager.handler.handleCommand("findnpc", new Object[] {npc});
        WorldTest.await("the way is asked for", () -> sent.contains("3,4"));
        closeTo("mpob");

        // A map packet that the map handler takes is reported taken; another goes on.
        GameMenuHandler menus = (GameMenuHandler) DialogManager.handler;
        // handlePacket reports whether a handler took the packet: the first packet is expected to
        // be taken, the second to be passed on.
        assertTrue(menus.handlePacket(new Packet(new byte[] {0, 2, (byte) 252, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0})));
        assertFalse(menus.handlePacket(new Packet(new byte[] {0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0})));

        // A screen the reply fills shows each time, also after it was closed.
        for(int i = 0; i < 2; i++)
        {
            // Two rounds: the second checks that pdepot shows again after closeDialog closed it.
            tap("宠物仓库");
            awaitTop("pdepot");
            MainMIDlet.closeDialog();
        }
    }

    @Test
    public void theTemplatesAreInTheStore()
    {
        Phone.launch();
        for(String name : new String[] {"cit1", "cit2", "cit3", "it23", "zywfn", "zyyfn"})
        {
            assertTrue(name, DialogManager.createTemplate(name) instanceof fj);
        }
        assertTrue(((fj) DialogManager.createTemplate("zyyfn")).isChecked());
        assertTrue(DialogManager.createTemplate("it23").findChild("icon") instanceof fh);
        // Marked-up text takes its colour's template.
        gm text = new gm();
        text.setText("<sp ct=\"red\">x</sp>");
        text.setMaxWidth(200);
        assertEquals(0xff4040, ((gl) text.content.getFirstChild()).getLabel().textColor);
        fs list = new fs();
        DataRecord row = new DataRecord();
        row.put("pname", "eve");
        row.put("txt", "hello");
        // addItem fills the cit1 template from the row: pname becomes the fj's own caption, and
        // txt becomes the caption of the fr that follows that label.
        go item = list.addItem(row, DialogManager.createTemplate("cit1"));
        assertEquals("eve", ((fj) item).getLabel().caption);
        assertEquals("hello", ((fr) ((fj) item).getLabel().nextSibling).caption);
    }

    @Test
    public void aCharacterWiderThanTheTextAreaTakesALineOfItsOwn()
    {
        Phone.launch();
        gm text = new gm();
        text.setText("汉字");
        text.setMaxWidth(4);
        // Each of the two characters is wider than 4, so neither shares a line, and content holds
        // 2 children.
        assertEquals(2, text.content.getChildCount());
    }

    @Test
    public void theRecordsTheCodeLoadsHaveTheirSchemas() throws Exception
    {
        // The bytes are written in the order the loaders read them: one itmz slot, then the acti,
        // npc and gang records, each field as a short, int or UTF string.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // itmz: a stall slot, its item a shop item (sitm)
        out.writeShort(4);
        out.writeUTF("equip");
        out.writeShort(3);
        out.writeInt(11);
        for(String s : new String[] {"铁剑", "wq"})
        {
            out.writeUTF(s);
        }
        out.writeShort(5);
        for(String s : new String[] {"white", "", "金元", "20"})
        {
            out.writeUTF(s);
        }
        out.writeShort(9);
        out.writeUTF("");
        // acti
        out.writeInt(2);
        for(String s : new String[] {"夺宝", "pk"})
        {
            out.writeUTF(s);
        }
        out.writeShort(10);
        out.writeShort(30);
        for(String s : new String[] {"5", "20:00", "老王"})
        {
            out.writeUTF(s);
        }
        out.writeInt(1);
        out.writeShort(3);
        out.writeShort(4);
        out.writeUTF("");
        // npc, then gang
        out.writeInt(8);
        out.writeUTF("老王");
        out.writeUTF("npc1");
        out.writeInt(1);
        out.writeUTF("青龙");
        out.writeShort(3);
        out.writeUTF("老王");
        out.writeShort(20);
        out.writeUTF("boss");
        out.writeUTF("");
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));

        ItemSlot slot = new ItemSlot();
        slot.load(in, "itmz");
        assertEquals("铁剑", slot.getItemName());
        assertEquals(3, slot.getNum());
        assertEquals(4, slot.getIndex());
        DataRecord activity = DataRecord.read(in, "acti");
        assertEquals("10-30", activity.getLevelRange());
        assertEquals("老王", activity.getString("npcn"));
        assertEquals("npc1", new MapActor(in, "npc").getString("look"));
        assertEquals("boss", DataRecord.read(in, "gang").getString("post"));
        // Nothing left in the stream shows that each loader read exactly its own fields, no more
        // and no fewer.
        assertEquals(0, in.available());
    }

    @Test
    public void actionArgumentsNameWidgetsAndTheirRecords() throws Exception
    {
        Phone.launch();
        MainMIDlet.clearScreens();
        List<Object> got = new CopyOnWriteArrayList<>();
        DialogManager.handler = new ProductMenu()
        {
            @Override
            public boolean handleCommand(Object tag, Object[] args)
            {
                got.add(tag);
                got.addAll(java.util.Arrays.asList(args));
                return true;
            }
        };
        go screen = DialogManager.read(new ByteArrayInputStream(("<screen id='args'><label id='paid'/>"
            + "<button id='b' action='pick(this.datapd,#paid.datapd,this,x)'/></screen>").getBytes("UTF-8")));
        MainMIDlet.showScreen(screen);
        DataRecord own = new DataRecord();
        DataRecord other = new DataRecord();
        // The records are set after the screen is shown and before activate, so the arguments are
        // resolved when the button acts.
        screen.findChild("b").setData(own);
        screen.findChild("paid").setData(other);
        assertEquals("args", DialogManager.<go>getCurrent().name);

        screen.findChild("b").activate();
        // this.datapd resolved to the button's record, #paid.datapd to the record of the widget
        // with id paid, and this to the button itself; x stayed the plain string x.
        assertArrayEquals(new Object[] {"pick", own, other, screen.findChild("b"), "x"}, got.toArray());
        // An alert's close button closes it.
        MainMIDlet.showAlertNow("m", new String[] {"返回"}, new String[] {"close"});
        ((gf) MainMIDlet.findWidget("mbbt")).getContent().getFirstChild().activate();
        assertSame(screen, DialogManager.getCurrent());
    }
}
