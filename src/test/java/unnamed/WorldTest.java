package unnamed;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ea.android.eadroid.core.DeviceLoader;
import com.ea.android.eadroid.core.EaActivity;
import com.ea.product.MainMIDlet;

import gameserver.GameServer;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldTest
{
    private GameServer server;

    @After
    public void stop() throws IOException
    {
        Phone.leaveWorld(server);
    }

    /** Waits for done while the screen shows (is drawn), some ten seconds at most (a long walk takes five). */
    static void await(String what, Callable<Boolean> done) throws Exception
    {
        for (int i = 0; i < 500 && !holds(done); i++)
        {
            Phone.idle(20);
            pixel(0, 0);
            Thread.sleep(20);
        }
        assertTrue(what, done.call());
    }

    /** Whether done holds yet: what it reads may be half filled by the reply thread (a list cleared, its rows not yet added). */
    private static boolean holds(Callable<Boolean> done)
    {
        try
        {
            return done.call();
        }
        catch (Exception notYet)
        {
            return false;
        }
    }

    private static int pixel(int x, int y)
    {
        View view = DeviceLoader.device.getView();
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(x * view.getWidth() / 480, y * view.getHeight() / 320) & 0xffffff;
    }

    /** Enters the world: the map packets that follow go to FindWaysController, the menus' handler. */
    private EaActivity enter() throws Exception
    {
        EaActivity activity = Phone.launch();
        ResourceManager.closeFileSystem();
        server = new GameServer(0);
        MainMIDlet.serverAddress = server.getAddress();
        // The in-game login reports the account: the game connects and enters the world.
        OnlineService.reportEvent("hero");
        await("the map shows", () -> MapScene.current != null && MapScene.current.getBoard() != null
            && MapScene.pending == null);
        Phone.idle(100);
        return activity;
    }

    @Test
    public void enteringTheWorldShowsTheMapBoardWithThePlayer() throws Exception
    {
        enter();
        // FindWaysController took the map packets: the main screen shows the map in its view.
        assertEquals("risk", DialogManager.<go>getCurrent().id);
        assertSame(MainFrame.instance, SceneManager.currentScene);
        assertEquals("hero", GameState.current.getName());
        assertSame(GameState.current, GameState.player);
        Board board = MapScene.current.getBoard();
        assertEquals(GameServer.MAP, board.getName());
        assertEquals(GameServer.COLUMNS, board.columns);

        // The grass and the player's figure came from the server, and show.
        int grass = 0x406040 + ("grass.cpng".hashCode() & 0x3f3f3f);
        int hero = 0x406040 + ("hero.cpng".hashCode() & 0x3f3f3f);
        int[] at = board.toScreenCoords(2, 2);
        await("the player shows", () -> pixel(at[0], at[1] - 2) == hero);
        int[] off = board.toScreenCoords(12, 10);
        assertEquals(grass, pixel(off[0], off[1]));
    }

    @Test
    public void aButtonOfTheMainScreenReachesTheMenusHandler() throws Exception
    {
        enter();
        // "更多" (unfold): the command chain's head, GameMenuHandler, opens the screen's menu popup.
        Phone.touch(400, 300);
        await("the menu opens", () -> "mpob".equals(DialogManager.<go>getCurrent().id));
    }

    @Test
    public void thePlayerWalksByKeysAndByTouchAroundBlockedTiles() throws Exception
    {
        EaActivity activity = enter();
        Board board = MapScene.current.getBoard();
        Piece player = GameState.player.getSprite().getNode();

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        await("one step right", () -> player.tileX == 3 && !player.isMoving());
        await("the server knows", () -> server.playerX == 3);

        // Column 8 is a wall down to row 11: a touch beyond it walks round its end.
        int[] to = board.toScreenCoords(12, 2);
        View screen = DeviceLoader.device.getView();
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
            to[0] * screen.getWidth() / 480f, to[1] * screen.getHeight() / 320f, 0));
        await("the server has the goal", () -> server.playerX == 12 && server.playerY == 2);
        int[][] path = board.findPath(3, 2, 12, 2);
        for (int[] step : path)
        {
            assertFalse(GameServer.isBlocked(step[0], step[1]));
        }
        assertEquals(29, path.length);
        await("the walk goes down the wall", () -> player.tileY > 2);
    }

    @Test
    public void fetchedResourcesAreKeptInTheRecordStore() throws Exception
    {
        enter();
        await("the figure came", () -> ResourceManager.getRmsStream("/resor/hero.cpng") != null);
        // The figures of the map's characters come too: no request follows for a while.
        await("the map's figures came", () -> {
            int n = server.requests;
            Thread.sleep(300);
            return n == server.requests;
        });
        int asked = server.requests;
        assertNotNull(ResourceManager.getRmsStream(GameServer.MAP));

        // From memory gone, the next look-up finds the store, without the server.
        ResourceManager.INSTANCE.clearCache();
        Picture hero = ResourceManager.INSTANCE.getResourceOrLoad("hero.cpng");
        assertNotNull(((PngModel) hero).getImage());
        assertEquals(asked, server.requests);

        // A name nowhere to be found is asked for, and filled when the server answers.
        PngModel leaf = (PngModel) ResourceManager.INSTANCE.getResourceOrLoad("leaf.cpng");
        await("the server's answer fills it", () -> leaf.getImage() != null);
        assertTrue(server.requests > asked);
        assertSame(leaf, ResourceManager.INSTANCE.getResourceOrLoad("leaf.cpng"));
    }
}
