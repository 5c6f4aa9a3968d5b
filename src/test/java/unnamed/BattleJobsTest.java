package unnamed;

import static org.junit.Assert.*;


import com.ea.product.MainMIDlet;

import gameserver.BattleArea;
import gameserver.GameServer;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The battle: a duel, its turns' commands by touch, and its end, against the stand-in's BattleArea. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleJobsTest
{
    private GameServer server;
    private BattleArea area;
    /** The battle's screen (it stays as the battle left it once the battle ends). */
    private static go batl;

    @After
    public void stop() throws IOException
    {
        MainMIDlet.channel.connection.close();
        server.close();
        Battle.current = null;
        Phone.leaveWorld();
        SceneManager.currentScene = null;
        ResourceManager.INSTANCE.clearCache();
        ResourceManager.closeFileSystem();
    }

    /** Enters the world as WorldTest does, and asks role 7 for a duel as the role menu's ribt does. */
    private void duel() throws Exception
    {
        Phone.launch();
        ResourceManager.closeFileSystem();
        server = new GameServer(0);
        area = (BattleArea) server.areas.stream().filter(a -> a instanceof BattleArea).findFirst().get();
        MainMIDlet.serverAddress = server.getAddress();
        OnlineService.reportEvent("hero");
        WorldTest.await("the map shows", () -> MapScene.current != null && MapScene.current.getBoard() != null
            && MapScene.pending == null);
        GameHandler.open("", 7);
        WorldTest.await("the battle starts", () -> Battle.current != null && top().equals("rome"));
        batl = MainMIDlet.findWidget("batl");
    }

    private static String top()
    {
        go top = DialogManager.getCurrent();
        return top == null ? "" : top.id;
    }

    /** The deepest widget showing the text in the top window. */
    private static go find(go w, String text)
    {
        for (go c = w.getFirstChild(); c != null; c = c.nextSibling)
        {
            go found = find(c, text);
            if (found != null)
            {
                return found;
            }
        }
        return text.equals(w.getText()) ? w : null;
    }

    private static void tap(String text)
    {
        go w = find(DialogManager.getCurrent(), text);
        assertNotNull(text + " on " + top(), w);
        tap(w);
    }

    /** A touch on the middle of the widget, on the device's screen. */
    private static void tap(go w)
    {
        w.getWindow().prepareLayout();
        int x = w.width / 2, y = w.height / 2;
        for (go p = w; p != null; p = p.parent)
        {
            x += p.x;
            y += p.y;
        }
        Phone.touch(x, y);
    }

    private static DataRecord fighter(int side, int row)
    {
        go list = batl.findChild("bsd" + side).getFirstChild();
        for (int i = 0; i < row; i++)
        {
            list = list.nextSibling;
        }
        return list.getData();
    }

    /** The turn's outcome came: the battle waits for the next command (its keys show). */
    private static void awaitTurn() throws Exception
    {
        WorldTest.await("the turn's outcome", () -> Battle.current == null || Battle.current.isWaitingForCommand()
            && top().equals("rome"));
    }

    @Test
    public void aDuelShowsTheBattleSceneWithBothSides() throws Exception
    {
        duel();
        assertEquals("batl", SceneManager.currentScene.getName());
        assertSame(Battle.current, SceneManager.currentScene);
        assertEquals("hero", fighter(0, 0).getString("left"));
        assertEquals("对手7", fighter(1, 0).getString("left"));
        assertEquals("HP 90/90", fighter(1, 0).getString("mid"));
        // The server keeps the duel; a second request is refused while it goes on.
        assertNotNull(area.fighters);
    }

    @Test
    public void eachTurnsCommandGoesToTheServerAndItsOutcomeShowsTillTheFlight() throws Exception
    {
        duel();
        tap("指令");
        tap("攻击");
        awaitTurn();
        // 30 attack less 8 defence; the other role hit back 24 less 10.
        assertEquals("HP 68/90", fighter(1, 0).getString("mid"));
        assertEquals("HP 106/120", fighter(0, 0).getString("mid"));

        tap("指令");
        tap("技能");
        tap(MainMIDlet.findWidget("bsls").getFirstChild());
        assertTrue(MainMIDlet.findWidget("uski").findChild("desc").getText().startsWith("烈焰斩"));
        tap("使用");
        awaitTurn();
        assertEquals("HP 26/90", fighter(1, 0).getString("mid"));
        assertEquals("MP 30/40", fighter(0, 0).getString("right"));

        // The bag's drug: its info, then its use.
        tap("指令");
        tap("物品");
        tap(MainMIDlet.findWidget("bpls").getFirstChild());
        assertTrue(MainMIDlet.findWidget("uprp").findChild("desc").getText().contains("[数量]:3"));
        tap("使用");
        awaitTurn();
        // 92 healed by 30 to the most, 120, then hit for 14; the bag has one less.
        assertEquals(2, (int) server.shop.bag.get(2));
        assertEquals("HP 106/120", fighter(0, 0).getString("mid"));

        tap("指令");
        tap("逃跑");
        WorldTest.await("the map shows again", () -> Battle.current == null && SceneManager.currentScene == MainFrame.instance
            && MainMIDlet.findWidget("mbtx") != null);
        assertTrue(MainMIDlet.findWidget("mbtx").getText().contains("逃离战斗"));
        assertTrue(DialogManager.isOpen(FindWaysController.instance.getRiskPage()));
        assertNull(area.fighters);
    }

    @Test
    public void aShortcutKeyUsesItsSkillAndTheAutoBattleFightsToTheWin() throws Exception
    {
        duel();
        // Key 1 has the skill the server bound to it; key 3 has none (rome labels its keys once shown).
        WorldTest.await("the keys show", () -> find(DialogManager.getCurrent(), "3 -") != null);
        tap("3 -");
        assertTrue(MainMIDlet.findWidget("mbtx").getText().contains("没有技能"));
        tap(MainMIDlet.findWidget("mbbt").getFirstChild());
        tap("1 烈焰斩");
        awaitTurn();
        assertEquals("HP 48/90", fighter(1, 0).getString("mid"));

        tap("自动");
        WorldTest.await("the battle is won", () -> Battle.current == null && MainMIDlet.findWidget("mbtx") != null);
        assertTrue(MainMIDlet.findWidget("mbtx").getText().contains("战斗胜利"));
        assertEquals("倒下", fighter(1, 0).getString("four"));
    }

    @Test
    public void aPetIsCalledInOnceAndItsSideIsProtected() throws Exception
    {
        duel();
        tap("指令");
        tap("召唤");
        // The picker lists the player's pets: 火狐 15, 石龟 5.
        tap(MainMIDlet.findWidget("ptlt").getFirstChild());
        awaitTurn();
        // 火狐 fought (30 less 8) and took the other role's blow (24 less 5).
        assertEquals("火狐", fighter(0, 1).getString("left"));
        assertEquals("HP 56/75", fighter(0, 1).getString("mid"));
        assertEquals("HP 68/90", fighter(1, 0).getString("mid"));

        // Called in already: refused, and the turn still waits.
        tap("指令");
        tap("召唤");
        tap(MainMIDlet.findWidget("ptlt").getFirstChild());
        assertTrue(MainMIDlet.findWidget("mbtx").getText().contains("已被使用过"));
        assertTrue(Battle.current.isWaitingForCommand());
        tap(MainMIDlet.findWidget("mbbt").getFirstChild());
        tap("返回");
        tap("保护");
        awaitTurn();
        assertEquals("HP 56/75", fighter(0, 1).getString("mid"));
        assertEquals("HP 106/120", fighter(0, 0).getString("mid"));
    }
}
