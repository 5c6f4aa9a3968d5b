/*
 * Plays the rankings, activities and rewards screens by touch and menu commands against a local
 * GameServer. enter() launches the game, keeps the server's RankArea and enters the world as
 * "hero". Each test then opens screens with command("go", id), waits for rows by text and checks
 * results either in the server's own state (ranks.stats, shop.bag) or in message boxes read and
 * closed by alert(). stop() closes the connection and the server, leaves the world, removes every
 * screen these tests may have opened, and resets the static controller, scene and resource state
 * that the next test would otherwise inherit.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;
import static unnamed.WorldTest.await;


import com.ea.product.MainMIDlet;

import gameserver.GameServer;
import gameserver.RankArea;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rankings, activities and rewards, played by touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankJobsTest
{
    private GameServer server;
    /**
     * The server's ranking area, read directly to check the charm change made by a flower gift.
     */
    private RankArea ranks;

    @After
    public void stop() throws IOException
    {
        MainMIDlet.channel.connection.close();
        server.close();
        Phone.leaveWorld();
        // find() returns one instance at a time and a screen id can be open more than once, so
        // each id is removed until none is left.
        for (String id : new String[] {"pslt", "gglt", "petlt", "acti", "inff", "rewa", "hydf", "dljl", "mbox"})
        {
            for (go screen = DialogManager.find(id); screen != null; screen = DialogManager.find(id))
            {
                DialogManager.remove(screen);
            }
        }
        // FindWaysController keeps its rows statically, so they are cleared, or the next test
        // would see this test's list.
        FindWaysController.dlistRows = null;
        SceneManager.currentScene = null;
        ResourceManager.INSTANCE.clearCache();
        ResourceManager.closeFileSystem();
    }

    private void enter() throws Exception
    {
        Phone.launch();
        ResourceManager.closeFileSystem();
        server = new GameServer(0);
        for (Object area : server.areas)
        {
            // The assignment keeps the previous value for other areas, so ranks ends as the last
            // RankArea in server.areas.
            ranks = area instanceof RankArea ? (RankArea) area : ranks;
        }
        MainMIDlet.serverAddress = server.getAddress();
        OnlineService.reportEvent("hero");
        // Requiring "risk" as the current dialog means the main screen is up before any command is
        // sent.
        await("the map shows", () -> MapScene.current != null && MapScene.current.getBoard() != null
            && MapScene.pending == null && "risk".equals(DialogManager.<go>getCurrent().id));
        // The menus' handler is one for the program: nothing is picked yet.
        FindWaysController.instance.selectedItem = null;
    }

    /** The open message box's text, which is then closed. */
    private static String alert() throws Exception
    {
        // The text is read from mbtx before the box is removed, because removing it would also
        // remove that child.
        await("a message", () -> DialogManager.getCurrent() != null && "mbox".equals(DialogManager.<go>getCurrent().id));
        String text = DialogManager.find("mbtx").getText();
        DialogManager.remove(DialogManager.getCurrent());
        return text;
    }

    @Test
    public void rankingsByKindGangsAndPetsAndAFlowerRaisesCharm() throws Exception
    {
        enter();
        // Opens the player ranking screen through the menu handler directly rather than by touch.
        command("go", "pslt");
        // The 等级 ranking shows as the screen opens (480x320 is a medium screen).
        await("the grade ranking", () -> row("list", "1") != null);
        // 门派 shows the job's name (the text table's bare tag), not its tag.
        assertNotNull(row("list", "剑士"));
        // The button's action string selects the charm kind; the fourth column header then reads
        // 魅力值.
        touch(button("pslt", "chag(charm)"));
        await("the charm ranking", () -> row("list", "阿飞") != null);
        assertEquals("魅力值", DialogManager.find("item4").getText());
        touch(button("pslt", "pgdw"));
        // The second page must show rank 6 and no longer show 阿飞, which proves the page really
        // turned.
        await("page 2", () -> row("list", "6") != null && row("list", "阿飞") == null);
        touch(button("pslt", "pgup"));
        await("page 1", () -> row("list", "阿飞") != null);
        // Nothing picked: no gift menu.
        touch(button("pslt", "zsxh"));
        assertEquals("pslt", DialogManager.<go>getCurrent().id);
        touch(row("list", "阿飞"));
        touch(button("pslt", "zsxh"));
        touch(button("xhmenu", "zs(鲜花,9)"));
        // Waits for the server's stats for record 2001 to reach 69 at index 3, the value the test
        // expects after the flower gift.
        await("charm up", () -> ranks.stats.get(2001)[3] == 69);
        // Two removals close the gift menu and then the ranking screen.
        DialogManager.remove(DialogManager.getCurrent());
        DialogManager.remove(DialogManager.getCurrent());

        // The gang and pet rankings fill their own screens; a row's look (16,45) tells of it.
        command("go", "gglt");
        await("the gang ranking", () -> row("list", "青龙帮") != null && "gglt".equals(DialogManager.<go>getCurrent().id));
        touch(row("list", "青龙帮"));
        // Touching a gang row opens a message box with that gang's leader and level.
        assertTrue(alert().startsWith("青龙帮 帮主hero 等级3"));
        DialogManager.remove(DialogManager.getCurrent());
        command("go", "petlt");
        await("the pet ranking", () -> row("list", "1.火狐") != null && "petlt".equals(DialogManager.<go>getCurrent().id));
        // Pet rows are prefixed with their rank, so the second pet is looked up as "2.石龟".
        touch(row("list", "2.石龟"));
        assertEquals("石龟 等级5 妖力60 主人hero 排名第2名", alert());
    }

    @Test
    public void activitiesByWeekdayAndAnActivitysPageWithItsWay() throws Exception
    {
        enter();
        // The wait below also requires entryGrid[6], the last day read, so all seven days are
        // loaded before a day is switched.
        command("go", "acti");
        // The reply shows Monday's rows first, then reads the other days (Sunday's last).
        await("the week's activities", () -> row("list", "守城之战") != null && FindWaysController.instance.entryGrid[6] != null);
        // Switching to Thursday (index 3) replaces the rows, so the Monday activity is no longer
        // listed.
        touch(button("acti", "set(3,周四)"));
        assertNull(row("list", "守城之战"));
        touch(row("list", "药王试炼"));
        await("its page", () -> DialogManager.find("inff") != null);
        // The activity's page text must contain its way-finding tag with these arguments.
        assertTrue(DialogManager.find("desc").getText().contains("findw(0,4,3)"));
    }

    @Test
    public void rewardsClaimedWithTheirCodeActivityPointGiftsAndLoginRewards() throws Exception
    {
        enter();
        command("go", "rewa");
        await("the rewards", () -> row("rewali", "媒体礼包") != null);
        // A wrong code is refused; the right one puts the reward in the bag.
        touch(row("rewali", "媒体礼包"));
        // typeAndOk fills the editor scene's first item and presses the VALIDATE button.
        typeAndOk("VIP000");
        assertEquals("验证码错误", alert());
        // Item 3 must not be in the server's bag after the refused code.
        assertFalse(server.shop.bag.containsKey(3));
        touch(row("rewali", "媒体礼包"));
        typeAndOk("VIP888");
        await("claimed", () -> row("rewali", "已领取") != null);
        // The correct code puts exactly one of item 3 in the server's bag, and the row changes to
        // 已领取.
        assertEquals(Integer.valueOf(1), server.shop.bag.get(3));

        command("go", "hydf");
        await("the gifts", () -> row("jilist", "20点礼包") != null);
        touch(row("jilist", "20点礼包"));
        // cklb shows the gift's contents and required activity points in a message box; lqlb then
        // claims it into the bag as item 1.
        touch(button("lqmenu", "cklb"));
        assertEquals("20点礼包:金疮药x3 需要活跃度20", alert());
        touch(button("lqmenu", "lqlb"));
        await("the gift claimed", () -> server.shop.bag.get(1) != null);

        // These screens are closed so that the login rewards open on top of the main screen.
        for (String id : new String[] {"lqmenu", "hydf", "rewa"})
        {
            DialogManager.remove(DialogManager.find(id));
        }
        command("showsme");
        await("the login rewards", () -> row("dlist", "第3天") != null);
        touch(row("dlist", "第1天"));
        // The first day's description must contain its sech tag with argument 21.
        assertTrue(DialogManager.find("desc").getText().contains("sech(21)"));
    }
}
