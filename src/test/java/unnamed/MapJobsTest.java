/*
 * Drives map features from the main screen against a local GameServer: the world map and
 * way-finding, flying between maps, auto settings, the NPC list, task links, system menu toggles
 * and the pages of nearby roles. Each test enters the world through enter, then acts with tap and
 * keys. tap lays out the current screen, finds a visible widget by caption, text or id, and
 * touches its centre. Results are awaited with WorldTest.await on the top screen's id, the map's
 * name or the player's tile. After each test, connections are closed and static panels, scenes and
 * resource caches are reset, so nothing carries over into the next test.
 */
package unnamed;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.ea.android.eadroid.core.EaActivity;
import com.ea.android.eadroid.plugin.device.DisplayGraphics;
import com.ea.product.MainMIDlet;

import gameserver.GameServer;
import gameserver.MapArea;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The map jobs from the main screen: NPC list and way-finding, world map, fly, tasks, role menus, settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapJobsTest
{
    private GameServer server;
    private EaActivity activity;

    @After
    public void stop() throws IOException
    {
        MainMIDlet.channel.connection.close();
        server.close();
        FindWaysController.resetPanels();
        Phone.leaveWorld();
        SceneManager.currentScene = null;
        ResourceManager.INSTANCE.clearCache();
        ResourceManager.closeFileSystem();
    }

    /** Enters the world as WorldTest does, and waits for the map's characters. */
    private void enter() throws Exception
    {
        activity = Phone.launch();
        ResourceManager.closeFileSystem();
        server = new GameServer(0);
        MainMIDlet.serverAddress = server.getAddress();
        OnlineService.reportEvent("hero");
        // Waits until a map board is loaded, no map change is pending and more than two pieces
        // stand on it.
        WorldTest.await("the map shows", () -> MapScene.current != null && MapScene.current.getBoard() != null
            && MapScene.pending == null && MapScene.current.getPieces().size() > 2);
        Phone.idle(100);
    }

    /**
     * Each code is sent as a down and an up event, with one idle after all of them.
     */
    private void keys(int... codes)
    {
        for (int code : codes)
        {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        Phone.idle(50);
    }

    /** A touch on the widget of the top screen or popup that shows this text (or has this id). */
    private static void tap(String text)
    {
        prepare(DialogManager.getCurrent());
        go w = find(DialogManager.getCurrent(), text);
        assertNotNull(text, w);
        // Widget positions are relative to the parent, so adding x and y up the parent chain gives
        // screen coordinates: a widget 40 wide at x 10 inside a parent at x 100 is touched at x
        // 130.
        int x = w.width / 2, y = w.height / 2;
        for (go p = w; p != null; p = p.parent)
        {
            x += p.x;
            y += p.y;
        }
        Phone.touch(x, y);
    }

    /** Lays the widgets out as a drawing would. */
    private static void prepare(go in)
    {
        // Lays out the whole tree so the sizes and positions read by tap and find are current.
        in.prepareLayout();
        for (go w = in.getFirstChild(); w != null; w = w.nextSibling)
        {
            prepare(w);
        }
    }

    private static go find(go in, String text)
    {
        // Searches depth-first in sibling order. A widget matches when it is an fg whose label
        // caption is text, or when its text or id is text; otherwise its subtree is searched. A
        // match that is not visible is skipped together with its subtree, and the search goes on
        // with the next sibling.
        for (go w = in.getFirstChild(); w != null; w = w.nextSibling)
        {
            go found = (w instanceof fg && ((fg) w).getLabel() != null && text.equals(((fg) w).getLabel().caption))
                || text.equals(w.getText()) || text.equals(w.id) ? w : find(w, text);
            if (found != null && found.isVisible())
            {
                return found;
            }
        }
        return null;
    }

    /** The name of the map that shows, or null. */
    private static String mapName()
    {
        MapScene scene = MapScene.current;
        Board board = scene == null ? null : scene.getBoard();
        // Stays null until the scene has both a board and a camera, so waits see a name only once
        // the map is shown.
        return board == null || scene.getCamera() == null ? null : board.getName();
    }

    private static String top()
    {
        go top = DialogManager.getCurrent();
        return top == null ? null : top.id;
    }

    @Test
    public void theWorldMapFindsAnNpcOfTheMapAndWalksThere() throws Exception
    {
        enter();
        DialogManager.post(new BackCommand("go(wmap)"));
        WorldTest.await("the world map opens", () -> "wmap".equals(top()));
        tap("本地图");
        WorldTest.await("the map's text", () -> "mbox".equals(top()));
        assertTrue(DialogManager.<go>getCurrent().findChild("mbtx").getText().contains("铁匠"));
        Phone.idle(200);
        tap("寻路");
        // The NPC list must hold one row for each NPC in the server's first map.
        WorldTest.await("the NPCs", () -> "ptst".equals(top()) && DialogManager.find("ptlt").getChildCount() == MapArea.NPCS[0].length);
        tap("铁匠");
        WorldTest.await("the walk", () -> "fnwy".equals(top()));
        Piece player = GameState.player.getSprite().getNode();
        // The walk counts as done only when the player stands still on the target tile.
        WorldTest.await("arrived", () -> player.tileX == 12 && player.tileY == 5 && !player.isMoving());
    }

    @Test
    public void theFlyLandsOnTheOtherMapForAnActionPointAndNoneIsNoFly() throws Exception
    {
        enter();
        go bubble = DialogManager.find("bzxd");
        WorldTest.await("the action points show", () -> "行动力:3".equals(bubble.getText()) && bubble.isVisible());
        Piece[] player = new Piece[1];
        String[] maps = {"field", GameServer.MAP};
        // The first fly goes to "field" and lands on FLY_POINTS[1], with map id 1; the second goes
        // back to GameServer.MAP at FLY_POINTS[0], with map id 0; the two flies take the action
        // points from 3 to 1.
        for (int i = 0; i < 2; i++)
        {
            String map = maps[i];
            int[] at = MapArea.FLY_POINTS[1 - i];
            tap("飞");
            WorldTest.await("the fly lands on " + map, () -> map.equals(mapName()) && "risk".equals(top())
                && (player[0] = GameState.player.getSprite().getNode()).tileX == at[0] && player[0].tileY == at[1]);
            assertEquals(1 - i, GameState2.current.getMapId());
        }
        WorldTest.await("a point for each", () -> "行动力:1".equals(bubble.getText()));

        // With no point left the server keeps the player where it is; the bubble hides at 0.
        server.maps.actionPoints = 0;
        tap("飞");
        WorldTest.await("no points", () -> !bubble.isVisible());
        assertEquals(GameServer.MAP, MapScene.current.getBoard().getName());
    }

    @Test
    public void theAutoSettingsAreSentWithTheValuesSetAndTheOptionsChecked() throws Exception
    {
        enter();
        DialogManager.post(new BackCommand("go(bgxl)"));
        WorldTest.await("the settings open", () -> "bgxl".equals(top()));
        tap("宠物忠诚低于");
        tap("设置");
        WorldTest.await("the number box", () -> "inpt".equals(top()));
        // Left, 5 and 0 set the value to 50; the first byte sent to the server is then 50, and the
        // other bytes keep their values.
        keys(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_0);
        tap("lfok");
        WorldTest.await("the value is set", () -> "bgxl".equals(top()) && "50".equals(DialogManager.find("rolehpv").getText()));
        tap("保存");
        WorldTest.await("the server has them", () -> server.maps.settings != null);
        assertArrayEquals(new byte[] {50, 30, 30, 30, -1, 1, 1}, server.maps.settings);
    }

    @Test
    public void theNpcListWalksToTheNpcPicked() throws Exception
    {
        enter();
        tap("更多");
        tap("NPC列表");
        WorldTest.await("the NPC list", () -> "npcl".equals(top()));
        tap("药店老板");
        WorldTest.await("the walk", () -> "fnwy".equals(top()));
        Piece player = GameState.player.getSprite().getNode();
        WorldTest.await("arrived", () -> player.tileX == 4 && player.tileY == 3 && !player.isMoving());
        assertEquals(1001, FindWaysController.instance.getId());
    }

    @Test
    public void aTasksLinkWalksToItsPlaceOnTheOtherMapWhereTheRouteEnds() throws Exception
    {
        enter();
        go tasks = DialogManager.find("tasklt");
        // The second task is shown checked and the first unchecked.
        WorldTest.await("the tasks show", () -> tasks.getChildCount() == 2);
        assertFalse(((fg) tasks.getFirstChild()).isChecked());
        assertTrue(((fg) tasks.getFirstChild().nextSibling).isChecked());
        tap("帮老农收麦子");
        WorldTest.await("through the gate to the field", () -> "field".equals(mapName()));
        Piece player = GameState.player.getSprite().getNode();
        WorldTest.await("arrived", () -> player.tileX == 14 && player.tileY == 9 && !player.isMoving()
            && FindWaysController.pendingItems.isEmpty());

        // The route ended there: a fly lands on the town's fly point and walks to no old place.
        tap("飞");
        int[] at = MapArea.FLY_POINTS[0];
        WorldTest.await("the fly lands", () -> GameServer.MAP.equals(mapName()) && "risk".equals(top())
            && FindWaysController.pendingItems.isEmpty());
        Piece landed = GameState.player.getSprite().getNode();
        assertTrue(landed.tileX == at[0] && landed.tileY == at[1] && !landed.isMoving());
    }

    /** The names drawn over the roles of the map view, and "map" when the small map draws. */
    private static String shown()
    {
        StringBuilder texts = new StringBuilder();
        // The role view is drawn into a throwaway 480x320 bitmap whose drawString only records
        // each text, so the result lists the names drawn.
        DialogManager.find("rik").draw(new DisplayGraphics(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888))
        {
            @Override
            public void drawString(String text, int x, int y, int anchor)
            {
                texts.append(text).append(' ');
            }
        });
        go small = DialogManager.find("smap");
        Bitmap drawn = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        small.draw(new DisplayGraphics(drawn));
        // A pixel just inside the small map's corner that is not 0 means the small map drew, and
        // "map" is appended.
        return texts + (drawn.getPixel(small.x + 1, small.y + 1) != 0 ? "map" : "");
    }

    @Test
    public void theSystemMenuHidesAndShowsTheRolesNamesAndTheSmallMap() throws Exception
    {
        enter();
        assertTrue(shown(), shown().contains("药店老板") && shown().endsWith("map"));
        tap("更多");
        tap("系统");
        tap("名字显示");
        // With names hidden only "map" remains, hiding the map too leaves "", and the setting is
        // stored as 0; toggling both again brings the names and the map back.
        assertEquals("map", shown());
        tap("地图显示");
        assertEquals("", shown());
        assertEquals(0, ((Integer) MainMIDlet.settings.get("oname")).intValue());

        tap("名字显示");
        tap("地图显示");
        assertTrue(shown(), shown().contains("铁匠") && shown().endsWith("map"));
    }

    /** Enters the world and opens the pages (查看) of a role nearby. */
    private void openRolePages(String name) throws Exception
    {
        // Each role's pages are reached through the more menu, the nearby players list, the role's
        // menu, and then the view item.
        enter();
        tap("更多");
        tap("附近玩家");
        WorldTest.await("the roles nearby", () -> "acrl".equals(top()));
        tap(name);
        WorldTest.await("the role's menu", () -> "acmn".equals(top()));
        tap("查看");
        WorldTest.await("the role's pages", () -> "ckmes".equals(top()));
    }

    @Test
    public void theInformationOfARoleNearbyShows() throws Exception
    {
        openRolePages("阿飞");
        tap("角色信息");
        WorldTest.await("its information", () -> "mbox".equals(top()));
        String text = DialogManager.<go>getCurrent().findChild("mbtx").getText();
        assertTrue(text, text.contains("阿飞") && text.contains("25级"));
    }

    @Test
    public void theGameInformationOfARoleNearbyShowsWithNames() throws Exception
    {
        openRolePages("小青");
        tap("游戏信息");
        WorldTest.await("its game information", () -> "mbox".equals(top()));
        String text = DialogManager.<go>getCurrent().findChild("mbtx").getText();
        assertTrue(text, text.contains("小青") && text.contains("18级 逍遥") && text.contains("女") && text.contains("town"));
    }

    @Test
    public void anInfoPagesLinkWalksToItsPlace() throws Exception
    {
        enter();
        DataRecord info = new DataRecord();
        // Tapping the link's text starts a walk that ends on tile (4,3), the numbers that follow
        // the 0 in the href.
        info.put("desc", "活动NPC:<a href=\"findw(0,4,3)\">药店老板</a>");
        MainMIDlet.openScreen("inff", info);
        tap("药店老板");
        WorldTest.await("the walk", () -> "fnwy".equals(top()));
        Piece player = GameState.player.getSprite().getNode();
        WorldTest.await("arrived", () -> player.tileX == 4 && player.tileY == 3 && !player.isMoving());
    }
}
