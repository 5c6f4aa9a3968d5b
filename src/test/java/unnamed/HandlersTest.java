/*
 * Checks that, once the game has entered the world against a local GameServer, a "go" command with
 * "savepet" opens the depot screen filled from the server's reply. After each test the game's
 * channel and the server are closed and the world is left, so the next test starts with no
 * connection.
 */
package unnamed;

import static org.junit.Assert.*;

import com.ea.product.MainMIDlet;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The game's handlers get the game server's replies once the world is entered. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandlersTest
{
    private GameServer server;

    @After
    public void stop() throws Exception
    {
        MainMIDlet.channel.connection.close();
        server.close();
        Phone.leaveWorld();
    }

    @Test
    public void theDepotCommandListsTheDepotsPets() throws Exception
    {
        Phone.launch();
        server = new GameServer(0);
        // The address must be set before reportEvent starts entering the world, so the game
        // connects to this server.
        MainMIDlet.serverAddress = server.getAddress();
        OnlineService.reportEvent("hero");
        WorldTest.await("entered", () -> GameState.current != null && "hero".equals(GameState.current.getName()));

        // The command comes through the first step of FindWaysController's chain.
        assertTrue(RankDialog.handleCommand("go", new Object[] {"savepet"}));
        WorldTest.await("the depot shows", () -> MainMIDlet.findWidget("pdepot") != null
            && MainMIDlet.findWidget("pdepot").findChild("cknum").getText() != null);
        go screen = MainMIDlet.findWidget("pdepot");
        // Both counts and the first pet's name come from the server's reply.
        assertEquals("2/10", screen.findChild("cknum").getText());
        assertEquals("2/5", screen.findChild("mynum").getText());
        assertEquals("小白", ((DataRecord) screen.findChild("cklt").getFirstChild().getData()).getString("left"));
    }
}
