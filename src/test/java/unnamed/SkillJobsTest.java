package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.row;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ea.android.eadroid.core.DeviceLoader;
import com.ea.product.MainMIDlet;

import gameserver.GameServer;
import gameserver.SkillArea;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The skills jobs, by touch from the main screen: the stand-in's skill area holds the player's skills. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkillJobsTest
{
    private GameServer server;

    private SkillArea skills;

    @After
    public void stop() throws Exception
    {
        WorkerThread.mainWorker.removeTaskById(GameHandler2.instance, 5256448);
        Phone.leaveWorld(server);
    }

    /** Enters the world, then runs the main screen's 技能 (go(skll)): the skills window shows. */
    private go openSkills() throws Exception
    {
        Phone.launch();
        ResourceManager.closeFileSystem();
        server = new GameServer(0);
        skills = (SkillArea) server.areas.stream().filter(a -> a instanceof SkillArea).findFirst().get();
        MainMIDlet.serverAddress = server.getAddress();
        OnlineService.reportEvent("hero");
        WorldTest.await("the map shows", () -> MapScene.current != null && MapScene.current.getBoard() != null
            && MapScene.pending == null && GameState.current.xfEntries.length == 2);
        Phone.idle(100);
        WorldTest.await("the main screen", () -> "risk".equals(top().id));
        // The main screen's 技能 button's command (the map under it is not touched).
        assertTrue(DialogManager.runAction(DialogManager.createAction("go(skll)", null)));
        WorldTest.await("the skills window shows", () -> "skll".equals(top().id));
        // The window keeps the tab it was left on: the first is chosen.
        touch(top().findChild("xf"));
        return top();
    }

    private static go top()
    {
        return DialogManager.<go>getCurrent();
    }

    /** Touches the screen at (x, y) of the game's 480x320. */
    private static void touch(int x, int y)
    {
        View screen = DeviceLoader.device.getView();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
        {
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * screen.getWidth() / 480f + 1,
                y * screen.getHeight() / 320f + 1, 0));
        }
        Phone.idle(50);
    }

    /** Touches a widget where it shows (its list laid out first). */
    private static void touch(go widget)
    {
        java.util.ArrayDeque<go> up = new java.util.ArrayDeque<>();
        for (go w = widget; w != null; w = w.parent)
        {
            up.push(w);
        }
        int x = 0, y = 0;
        for (go w : up)
        {
            w.prepareLayout();
            x += w.x;
            y += w.y;
        }
        touch(x + 2, y + 2);
    }

    private static go rowOf(go screen, String list, String key, String value)
    {
        go row = screen.findChild(list).getFirstChild();
        while (!value.equals(((DataRecord) row.getData()).getString(key)))
        {
            row = row.nextSibling;
        }
        return row;
    }

    /** The text of the widget under root that shows the record's key. */
    private static String textOf(go root, String key)
    {
        for (go c = root.getFirstChild(); c != null; c = c.nextSibling)
        {
            String found = key.equals(c.getProperty("datapd")) ? c.getText() : textOf(c, key);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** The widget under root that shows text (a message box's buttons have no markup action). */
    private static go byText(go root, String text)
    {
        for (go c = root.getFirstChild(); c != null; c = c.nextSibling)
        {
            go found = text.equals(c.getText()) ? c : byText(c, text);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** The widget under root whose action is action. */
    private static go byAction(go root, String action)
    {
        for (go c = root.getFirstChild(); c != null; c = c.nextSibling)
        {
            go found = action.equals(c.getProperty("action")) ? c : byAction(c, action);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theSkillsWindowShowsTheArtsTheirSkillsAndTheOtherSkills() throws Exception
    {
        go skll = openSkills();
        assertEquals(2, skll.findChild("xfli").getChildCount());
        touch(row(skll, "xfli", 0));
        assertEquals(4, skll.findChild("skit").getChildCount());
        assertEquals("冰封剑", ((DataRecord) row(skll, "skit", 1).getData()).getName());
        // The treasure's four arts show by their names.
        assertEquals("紫电诀", row(skll, "fbli", 3).getFirstChild().getText());
        touch(row(skll, "xfli", 1).getLastChild());
        WorldTest.await("the art's description", () -> skll.findChild("xfdesc").getText().contains("回春术"));

        touch(skll.findChild("ot"));
        assertTrue(skll.findChild("otpg").isShown());
        assertFalse(skll.findChild("xfpg").isShown());
        assertEquals(2, skll.findChild("others").getChildCount());
        touch(row(skll, "others", 0));
        WorldTest.await("the skill's description", () -> skll.findChild("otdesc").getText() != null);
        touch(330, 2);
        assertEquals("othelp", top().id);
    }

    @Test
    public void aSkillGoesOnAKeyAndALockedOneIsRefused() throws Exception
    {
        go skll = openSkills();
        // Key 3 holds the treasure's 九霄, above the treasure's level: it shows empty.
        assertEquals("烈火掌", byAction(skll, "set(1)").getFirstChild().getText());
        assertEquals("", byAction(skll, "set(3)").getFirstChild().getText());
        touch(row(skll, "xfli", 0));
        touch(row(skll, "skit", 1).findChild("tz"));
        touch(byAction(skll, "set(2)"));
        WorldTest.await("the server has the key", () -> Integer.valueOf(102).equals(skills.keys.get(2)));
        WorldTest.await("the key shows it", () -> "冰封剑".equals(byAction(skll, "set(2)").getFirstChild().getText()));

        // 雷霆万钧 is locked: refused, the keys stay.
        touch(row(skll, "skit", 3).findChild("tz"));
        touch(byAction(skll, "set(4)"));
        WorldTest.await("refused", () -> "mbox".equals(top().id));
        assertNull(skills.keys.get(4));
    }

    /** The life skills (scst), from the skills' life tab, once the reply has filled their list. */
    private go openLifeSkills() throws Exception
    {
        go skll = openSkills();
        touch(skll.findChild("sc"));
        touch(byAction(skll, "go(scst)"));
        // The reply fills the panel's list on the dispatch thread after the panel shows.
        WorldTest.await("the 5 life skills show", () -> "scst".equals(top().id)
            && top().findChild("nlist").getChildCount() == 5);
        return top();
    }

    @Test
    public void aLifeSkillIsLearntThenRaised() throws Exception
    {
        go scst = openLifeSkills();
        assertEquals("狩猎", ((DataRecord) row(scst, "nlist", 0).getData()).getString("left"));
        assertFalse(scst.findChild("upgra").isVisible());
        touch(scst.findChild("study"));
        // The reply sets the level, then the buttons, on the dispatch thread.
        WorldTest.await("learnt", () -> "1级".equals(scst.findChild("pslver").getText())
            && scst.findChild("upgra").isVisible());
        touch(scst.findChild("upgra"));
        WorldTest.await("raised", () -> "2级".equals(scst.findChild("pslver").getText()));
        assertEquals(2, skills.lifeSkills[0][2]);
    }

    @Test
    public void aLifeSkillsRowPicksTheOneRaised() throws Exception
    {
        go scst = openLifeSkills();
        // 伐木 is learnt: its row shows its level and 升级, which raises it and not 狩猎.
        touch(rowOf(scst, "nlist", "tag", "fm"));
        assertEquals("1级", scst.findChild("pslver").getText());
        assertTrue(scst.findChild("desc").getText().contains("熟练度：0/20"));
        touch(scst.findChild("upgra"));
        WorldTest.await("raised", () -> "2级".equals(scst.findChild("pslver").getText()));
        assertEquals(2, skills.lifeSkills[2][2]);
        assertEquals(0, skills.lifeSkills[0][2]);
    }

    @Test
    public void gatheringGoesOnUntilStopped() throws Exception
    {
        go skll = openSkills();
        touch(skll.findChild("sc"));
        touch(rowOf(skll, "scil", "tag", "ck"));
        assertTrue(skll.findChild("scdesc").getText().contains("熟练度：0/20"));
        touch(byAction(skll, "useskill"));
        WorldTest.await("gathered", () -> "mbox".equals(top().id) && top().findChild("mbtx").getText().contains("共6"));
        WorldTest.await("gathered again", () -> top().findChild("mbtx").getText().contains("共7"));
        // The box is shown again with each thing gathered: the touch may fall while it is rebuilt.
        WorldTest.await("stopped", () ->
        {
            touch(byText(top(), "停止"));
            return !WorkerThread.mainWorker.hasTask(GameHandler2.instance, 5256448);
        });
        Thread.sleep(1500);
        int ore = skills.materials.get("铁矿");
        Thread.sleep(1500);
        assertEquals(ore, (int) skills.materials.get("铁矿"));
        assertEquals(ore - 5, ((DataRecord) rowOf(skll, "scil", "tag", "ck").getData()).getInt("sld"));
    }

    @Test
    public void aProductTakesItsMaterialsAndACountAboveTheMostIsCut() throws Exception
    {
        go skll = openSkills();
        touch(skll.findChild("sc"));
        touch(rowOf(skll, "scil", "tag", "dz"));
        touch(byAction(skll, "useskill"));
        // The reply opens sclt, then keeps the product types.
        WorldTest.await("production shows", () -> "sclt".equals(top().id)
            && ((SkillScene) GameHandler2.instance).materialTypes != null);
        go sclt = top();
        touch(sclt.findChild("mkty"));
        go types = top();
        assertEquals("fllt", types.id);
        touch(row(types, "flist", 1));
        touch(byAction(types, "!back"));
        // The reply fills the list, then the most and the materials, on the reply thread.
        WorldTest.await("the armour", () -> sclt.findChild("pflst").getChildCount() == 1
            && "1".equals(sclt.findChild("maxnum").getText()) && sclt.findChild("pfxst").getChildCount() > 0);
        assertEquals("5/3", ((DataRecord) row(sclt, "pfxst", 0).getData()).getString("down"));

        // 9 is more than can be made: the input box holds the most, 1.
        touch(byAction(sclt, "inptmknum"));
        ((gn) top().findChild("txt")).setText("9");
        touch(top().findChild("lfok"));
        assertEquals("sclt", top().id);
        assertEquals("1", sclt.findChild("scnum").getText());
        touch(byAction(sclt, "produceall"));
        assertEquals("stpr", top().id);
        // An item takes 50 ticks of the production timer, 8 seconds.
        Thread.sleep(7000);
        WorldTest.await("made", () -> skills.products.get("铁甲") != null && "sclt".equals(top().id));
        assertEquals(2, (int) skills.materials.get("铁矿"));
        WorldTest.await("none left to make", () -> "0".equals(sclt.findChild("maxnum").getText()));
    }

    @Test
    public void aMentalArtIsPractisedOnceChosen() throws Exception
    {
        openSkills();
        touch(byAction(top(), "go(xfxx)"));
        // The window opens on its first art, chosen: its skills show, and it is the one practised.
        WorldTest.await("the arts show", () -> "xfxx".equals(top().id) && top().findChild("skit").getChildCount() == 4);
        go xfxx = top();
        assertEquals(5, skills.arts[0][1]);
        touch(byAction(xfxx, "study"));
        WorldTest.await("a level up", () -> "6".equals(row(xfxx, "xfli", 0).getLastChild().getText()));
        assertEquals("20", textOf(xfxx, "stexp"));
    }

    @Test
    public void theTreasuresSkillsShowWhatLearningThemNeeds() throws Exception
    {
        openSkills();
        touch(byAction(top(), "go(fcsk)"));
        go fcsk = top();
        assertEquals("fcsk", fcsk.id);
        assertEquals(5, fcsk.findChild("fcli").getChildCount());
        go dihuo = rowOf(fcsk, "fcli", "name", "地火");
        touch(dihuo);
        WorldTest.await("its needs", () -> "250".equals(textOf(fcsk, "suobg")));
        assertTrue(fcsk.findChild("upgra").isVisible());
    }
}
