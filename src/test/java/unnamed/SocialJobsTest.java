/*
 * Tests that drive the game's social panels by commands and touches against a local GameServer,
 * then check both what the panels show and what the server's SocialArea holds. Each test calls
 * enter() first, since it starts the server, sets social and installs the recorder that fills
 * sent; until then those fields are unset. The helpers shows, moreLast, rows and talkTo only read
 * or walk the live widget tree, so they depend on the screens that the commands opened. stop()
 * then takes down the connection, server and world and clears the screens, scene and resource
 * cache that the next test would otherwise inherit.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;
import static unnamed.WorldTest.await;


import com.ea.product.MainMIDlet;

import gameserver.GameServer;
import gameserver.SocialArea;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The social panels (friends, team, gang, role lists, role details), played by touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialJobsTest
{
    /**
     * Set anew by each enter(): the server listens on port 0, and its address goes to the client
     * through MainMIDlet.serverAddress.
     */
    private GameServer server;
    /**
     * The server's social state, which the tests read to confirm that a touch reached the server
     * and changed it.
     */
    private SocialArea social;
    /** The social requests (group,code) the server got. */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    /**
     * Runs after every test, and assumes enter() ran: server and the client channel must exist, or
     * the closes throw.
     */
    @After
    public void stop() throws IOException
    {
        // The client's connection is closed first, and only then the server that it talks to.
        MainMIDlet.channel.connection.close();
        server.close();
        Phone.leaveWorld();
        // Screens a test may leave open are removed by id, so that a later test's
        // DialogManager.find for the same id cannot return a stale panel from the previous world.
        for (String id : new String[] {"frdy", "team", "gang", "sqga", "tdlb", "magm", "bsst", "npcl", "bpjs", "ptst", "bjbm", "inpt",
            "wptk", "wpfn"})
        {
            // find gives null when no screen has the id, which is why the removal is guarded.
            go screen = DialogManager.find(id);
            if (screen != null)
            {
                DialogManager.remove(screen);
            }
        }
        // Static scene and resource state outlives the test, so it is reset here for the next
        // launch.
        SceneManager.currentScene = null;
        ResourceManager.INSTANCE.clearCache();
        ResourceManager.closeFileSystem();
    }

    private void enter() throws Exception
    {
        Phone.launch();
        ResourceManager.closeFileSystem();
        server = new GameServer(0);
        social = server.social;
        // Put at index 0 so it sees each request first. For groups 12 and 16 it records
        // "group,code" in sent. Since List.add returns true, the whole expression is false for
        // every request, and the && skips recording for other groups.
        server.areas.add(0, (group, code, id, in, out) -> (group == 12 || group == 16) && !sent.add(group + "," + code));
        MainMIDlet.serverAddress = server.getAddress();
        OnlineService.reportEvent("hero");
        // Waits until the map is loaded, no scene is pending and the top dialog is the main screen
        // "risk"; only then do commands act on the right screen.
        await("the map shows", () -> MapScene.current != null && MapScene.current.getBoard() != null
            && MapScene.pending == null && "risk".equals(DialogManager.<go>getCurrent().id));
        // The menus' handler is one for the program: nothing is picked yet.
        FindWaysController.instance.selectedItem = null;
    }

    /** Whether a widget of the tree shows the text. */
    private static boolean shows(go w, String text)
    {
        // Depth first and including w itself, it stops at the first widget whose text equals the
        // string exactly, so "2" does not match "20".
        if (text.equals(w.getText()))
        {
            return true;
        }
        for (go c = w.getFirstChild(); c != null; c = c.nextSibling)
        {
            if (shows(c, text))
            {
                return true;
            }
        }
        return false;
    }

    /** Whether the friends list ends in its "more" row, the last row of a reply (the dispatch thread fills it). */
    private static boolean moreLast()
    {
        // An empty list has no last child, which gives false rather than a failure. The check is
        // whether that row's data is the panel MainFrame holds as current.
        go last = DialogManager.find("hylt").getLastChild();
        return last != null && MainFrame.instance.isCurrentPanel(last.getData());
    }

    /**
     * Counts only the direct children of the named list, so that list must be open or find returns
     * null.
     */
    private static int rows(String list)
    {
        int n = 0;
        for (go item = DialogManager.find(list).getFirstChild(); item != null; item = item.nextSibling)
        {
            n++;
        }
        return n;
    }

    @Test
    public void friendsArePagedDeletedAddedByNameAndInvited() throws Exception
    {
        enter();
        command("go", "gam");
        // Waiting for the "more" row as well means the whole first reply has landed, not just its
        // first rows.
        await("the friends show", () -> row("hylt", "林风") != null && moreLast());
        assertEquals("frdy", DialogManager.<go>getCurrent().id);
        // "1/2" is the page indicator: the first of two pages.
        assertEquals("1/2", DialogManager.find("frdy").findChild("page").getText());
        // The "more" row asks for the next page (an int, as every sender of (16,8) now writes it).
        touch(DialogManager.find("hylt").getLastChild());
        await("page 2", () -> row("hylt", "李月(离线)") != null);

        touch(row("hylt", "李月(离线)"));
        assertEquals("hymu", DialogManager.<go>getCurrent().id);
        touch(button("hymu", "delfrid"));
        await("the row goes", () -> row("hylt", "李月(离线)") == null);
        // Friend id 1006 is the one shown as 李月(离线), so its row going and its id leaving the
        // server's set agree.
        assertFalse(social.friends.contains(1006));
        DialogManager.remove(DialogManager.getCurrent());

        // Adding by name: an empty name is not sent; a known one is in the next list.
        touch(button("frdy", "addfrid"));
        // The empty name goes through the same input box and OK as a real one.
        typeAndOk("");
        touch(button("frdy", "addfrid"));
        typeAndOk("周云");
        await("added", () -> social.friends.contains(1007));
        // The OK button was touched twice but (16,12) arrived once, so the empty name never
        // reached the server.
        assertEquals(1, java.util.Collections.frequency(sent, "16,12"));
        // Touching the friends tab asks for page 1 again, where the "more" row leads to the page
        // holding the newly added friend.
        touch(DialogManager.find("hy"));
        await("page 1", () -> row("hylt", "林风") != null && moreLast());
        touch(DialogManager.find("hylt").getLastChild());
        await("the new friend", () -> row("hylt", "周云") != null);

        // Invited, the friend is in the player's team, which the team panel shows.
        touch(row("hylt", "周云"));
        touch(button("hymu", "yqteam"));
        await("the team", () -> row("mytmlt", "周云") != null && row("mytmlt", "hero[队长]") != null);
        // teamOf is keyed by the player's id and holds the ids of the team members.
        assertTrue(social.teamOf(GameState.player.getId()).contains(1007));
    }

    @Test
    public void aFriendsRoleInformationShows() throws Exception
    {
        enter();
        command("go", "gam");
        await("the friends show", () -> row("hylt", "林风") != null);
        touch(row("hylt", "林风"));
        touch(button("hymu", "iroleinfo"));
        await("its information", () -> "mbox".equals(DialogManager.<go>getCurrent().id));
        String text = DialogManager.<go>getCurrent().findChild("mbtx").getText();
        assertTrue(text, text.contains("林风") && text.contains("20级 剑士") && text.contains("在线"));
    }

    @Test
    public void aTeamIsFoundJoinedGivenAFormationAndLeft() throws Exception
    {
        enter();
        command("go", "team");
        await("the team panel", () -> DialogManager.find("team") != null);
        // Alone: no rows. A member's info without a picked member sends nothing.
        assertEquals(0, rows("mytmlt"));
        // Sent with nothing picked; the test goes on to find a team as though nothing happened.
        command("tminfo");
        touch(button("team", "fdtm"));
        await("the teams", () -> row("fdtmlt", "王虎") != null);
        touch(row("fdtmlt", "王虎"));
        assertEquals("fdtmmn", DialogManager.<go>getCurrent().id);
        touch(button("fdtmmn", "apptm"));
        // The leader's row carries [队长]; the player's row is the bare name "hero".
        await("in 王虎's team", () -> row("mytmlt", "王虎[队长]") != null && row("mytmlt", "hero") != null);
        // A row shows the member's job by its name.
        assertNotNull(row("mytmlt", "武士"));
        assertTrue(social.teamOf(1003).contains(GameState.player.getId()));
        DialogManager.remove(DialogManager.getCurrent());

        // The formations are the player's (role record "zfs"): the first row is none.
        touch(button("team", "chsezf"));
        assertEquals("zfxz", DialogManager.<go>getCurrent().id);
        // Three rows: the leading "none" row plus two formations from the role record.
        assertEquals(3, rows("mlst"));
        touch(row("mlst", "鱼鳞阵"));
        await("the formation is set", () -> "ylz".equals(social.formation));
        // The team panel's record keeps the chosen formation's tag, the same one the server
        // stored.
        assertEquals("ylz", DialogManager.find("team").getData().getString("zftag"));
        DialogManager.remove(DialogManager.getCurrent());

        touch(button("team", "leavtm"));
        await("alone again", () -> rows("mytmlt") == 0);
        assertNull(social.teamOf(GameState.player.getId()));
    }

    @Test
    public void gangMembersAreAppointedAndPutOutAndApplicantsTaken() throws Exception
    {
        enter();
        command("go", "gang");
        // The boss may disband, not leave (the reply shows the name, then the buttons).
        await("the gang", () -> DialogManager.find("gang") != null && shows(DialogManager.find("gang"), "青龙帮")
            && DialogManager.find("jsg").isVisible() && !DialogManager.find("extg").isVisible());

        touch(button("gang", "cy"));
        await("the members", () -> row("cylt", "陈默") != null);
        touch(row("cylt", "陈默"));
        touch(button("gang", "rmzw"));
        touch(button("rmmu", "rmzqt"));
        await("appointed", () -> "堂主".equals(DialogManager.find("stjb").getText()));
        assertEquals("朱雀", DialogManager.find("sttg").getText());
        // Member 1005 is 陈默, and the zq hall tag matches the 朱雀 shown in sttg.
        assertEquals("zq", social.gangs.get(1).member(1005).hall);
        DialogManager.remove(DialogManager.getCurrent());
        touch(button("gang", "zcbp"));
        await("put out", () -> row("cylt", "陈默") == null);
        assertNull(social.gangs.get(1).member(1005));

        // Applicants: approving with no row picked sends nothing; a picked one joins.
        touch(button("gang", "sq"));
        await("the applicants", () -> row("sqlt", "周云") != null);
        // The first approve comes before any row is picked; only the second, after picking 周云,
        // takes the applicant in.
        touch(button("gang", "pzsq"));
        touch(row("sqlt", "周云"));
        touch(button("gang", "pzsq"));
        await("taken", () -> row("sqlt", "周云") == null);
        assertNotNull(social.gangs.get(1).member(1007));
        // One applicant remains once 周云 is taken from the list.
        assertEquals(1, social.gangs.get(1).applicants.size());
    }

    /** Walks to a character of the town from the NPC list; its screen (the id) opens on top. */
    private static go talkTo(String npc, String screen) throws Exception
    {
        // Calls made while the NPC list is already on top reuse it instead of opening it again.
        if (!"npcl".equals(DialogManager.<go>getCurrent().id))
        {
            command("go", "npcl");
        }
        await("the NPCs", () -> row("rllt", npc) != null);
        touch(row("rllt", npc));
        // The walk ends before the test does (else the next world would go on with its route).
        await(screen + " opens", () -> screen.equals(DialogManager.<go>getCurrent().id)
            && !GameState.player.getSprite().getNode().isMoving() && FindWaysController.pendingItems.isEmpty());
        return DialogManager.getCurrent();
    }

    @Test
    public void aGangBuildingIsPickedAndBuiltAndTheWarSignedUpForWithFunds() throws Exception
    {
        enter();
        SocialArea.Gang gang = social.gangs.get(1);
        go build = talkTo("建筑总管", "bpjs");
        await("the funds and materials", () -> shows(build, "150000") && shows(build, "3000"));
        touch(button("bpjs", "chagbuild"));
        await("the buildings", () -> row("ptlt", "藏金库") != null);
        // The vault row shows level 2 before building; afterwards the server has it at 3.
        assertTrue(shows(row("ptlt", "藏金库"), "2"));
        touch(row("ptlt", "藏金库"));
        assertEquals("cjk", build.getData().getString("curTag"));
        DialogManager.remove(DialogManager.getCurrent());
        touch(button("bpjs", "upgrade"));
        await("built", () -> !DialogManager.isOpen(build));
        assertEquals(3, (int) gang.buildings.get("cjk"));
        // Funds drop by 3000, from 150000 to 147000, the same 3000 shown on the panel before
        // building.
        assertEquals(147000, gang.funds);

        // The amount is taken from 100000 up to the funds; the sign-up takes it from them.
        go war = talkTo("帮战使者", "bjbm");
        await("the funds", () -> shows(war, "147000"));
        touch(button("bjbm", "inpp"));
        go box = DialogManager.getCurrent();
        // 5 is below the 100000 floor, so a message box comes up instead of the amount being
        // taken.
        box.findChild("txt").setText("5");
        touch(box.findChild("lfok"));
        assertEquals("mbox", DialogManager.<go>getCurrent().id);
        DialogManager.remove(DialogManager.getCurrent());
        // The same input box stays open under the removed message; 120000 lies between 100000 and
        // the 147000 of funds.
        box.findChild("txt").setText("120000");
        touch(box.findChild("lfok"));
        assertEquals("120000", war.findChild("bmfi").getText());
        touch(button("bjbm", "bzbm"));
        await("signed up", () -> !DialogManager.isOpen(war));
        // Signing up moves the amount out of the funds: 147000 − 120000 = 27000 left, 120000 in
        // war funds.
        assertEquals(27000, gang.funds);
        assertEquals(120000, gang.warFunds);
    }

    @Test
    public void gangTasksAreGivenCountedListedAndTakenBack() throws Exception
    {
        enter();
        SocialArea.Gang gang = social.gangs.get(1);
        talkTo("委派总管", "wptk");
        await("the members", () -> row("cylt", "赵灵") != null);
        // 苏雪 (1002) gets a trade run, 赵灵 (1004) an escort.
        String[][] given = {{"苏雪", "wppstk", "ps", "1002"}, {"赵灵", "wphstk", "hs", "1004"}};
        FindWaysController menus = FindWaysController.instance;
        for (String[] task : given)
        {
            touch(row("cylt", task[0]));
            touch(button("wpmn", task[1]));
            await(task[0] + "'s task, counted", () -> task[2].equals(gang.member(Integer.parseInt(task[3])).task)
                && menus.tradeTaskCount + menus.escortCount == (task == given[0] ? 1 : 2));
            DialogManager.remove(DialogManager.getCurrent());
        }
        touch(row("cylt", "陈默"));
        // 1/6 means one trade task given out of six; the escort line counts the same way.
        assertEquals("委派跑商任务1/6", DialogManager.find("wpmn").findChild("paos").getText());
        assertEquals("委派护送任务1/6", DialogManager.find("wpmn").findChild("hus").getText());
        DialogManager.remove(DialogManager.getCurrent());
        // Two removals: the member menu that 陈默's row opened, then the wptk panel.
        DialogManager.remove(DialogManager.getCurrent());

        talkTo("任务执事", "wpfn");
        await("the tasks given", () -> row("pslt", "苏雪") != null && row("hslt", "赵灵") != null);
        // A row shows the member's hall and post between the name and the count.
        assertSame(row("pslt", "苏雪"), row("pslt", "副帮主"));
        assertSame(row("hslt", "赵灵"), row("hslt", "朱雀堂主"));
        touch(row("pslt", "苏雪"));
        touch(button("wpmu", "cxwptk"));
        await("taken back", () -> row("pslt", "苏雪") == null);
        // Taking a task back leaves the member's task as the empty string, while the other
        // member's escort row stays.
        assertEquals("", gang.member(1002).task);
        assertNotNull(row("hslt", "赵灵"));
    }

    @Test
    public void thePupilsArePagedLookedAtAndSentOut() throws Exception
    {
        enter();
        command("go", "tdlb");
        await("the pupils", () -> row("list", "苏雪") != null);
        touch(button("tdlb", "zcsm"));
        // The idle gives any request time to arrive before checking that sending out with no pupil
        // picked sent no (16,32).
        Phone.idle(200);
        assertFalse(sent.contains("16,32"));
        // The last row of the pupils list asks for the next page, where 郑山 shows.
        touch(DialogManager.find("list").getLastChild());
        await("page 2", () -> row("list", "郑山") != null);
        touch(row("list", "郑山"));
        touch(button("tdlb", "zcsm"));
        await("sent out", () -> !social.pupils.contains(1009));
    }

    @Test
    public void theMentorsListOpensFromTheMentorPanelIsPagedAndItsRowMenuWorks() throws Exception
    {
        enter();
        command("go", "tdlb");
        await("the pupils", () -> row("list", "苏雪") != null);
        touch(button("tdlb", "go(bsst)"));
        await("the mentors", () -> row("list", "周云") != null && row("list", "林风") != null);
        // Opening the mentors list closes the pupils panel.
        assertNull(DialogManager.find("tdlb"));
        assertNotNull(row("list", "更多…"));
        touch(row("list", "周云"));
        touch(button("stmu", "pgdw"));
        await("page 2", () -> row("list", "陈默") != null);
        touch(button("stmu", "!back"));
        touch(row("list", "陈默"));
        touch(button("stmu", "lookinfo"));
        await("陈默's details", () -> DialogManager.find("magm") != null
            && "陈默".equals(DialogManager.find("magm").findChild("name").getText()));
        // Exactly two (16,29) requests reached the server over opening the list, paging and
        // looking at details.
        assertEquals(2, java.util.Collections.frequency(sent, "16,29"));
    }

    @Test
    public void roleDetailsShowInTheDetailsPanel() throws Exception
    {
        enter();
        command("go", "tdlb");
        await("the pupils", () -> row("list", "苏雪") != null);
        touch(row("list", "苏雪"));
        touch(button("tdlb", "lookinfo"));
        await("苏雪's details", () -> DialogManager.find("magm") != null
            && "苏雪".equals(DialogManager.find("magm").findChild("name").getText()));
        assertEquals("23", DialogManager.find("magm").findChild("grade").getText());
        assertEquals("青龙帮", DialogManager.find("magm").findChild("gang").getText());
        touch(button("magm", "!back"));
        // The hall's details panel: the player's own.
        command("go", "magm");
        await("the player's details", () -> DialogManager.find("magm") != null
            && "hero".equals(DialogManager.find("magm").findChild("name").getText()));
    }
}
