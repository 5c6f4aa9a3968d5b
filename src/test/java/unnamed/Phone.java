package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ea.android.eadroid.core.EaActivity;
import com.ea.product.MainMIDlet;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Starts the program as the launcher does, for the platform tests.
 */
public final class Phone
{
    private Phone()
    {
    }

    public static EaActivity launch()
    {
        EaActivity activity = Robolectric.buildActivity(EaActivity.class).setup().get();
        idle(0);
        return activity;
    }

    /** Leaves the world a test entered: the map goes, and the main screen's view holds none. */
    public static void leaveWorld()
    {
        if (MapScene.current != null)
        {
            MapScene.current.dispose();
        }
        MapScene.current = MapScene.pending = null;
        fg view = (fg) DialogManager.load("risk").findChild("rik");
        view.attach(0, null);
        view.setFocusable(false);
        view.getFocusController().resetFocus();
        MainMIDlet.clearScreens();
    }

    /** Ends a test that entered the world on the server: the connection, the server, the world, the resources. */
    public static void leaveWorld(gameserver.GameServer server) throws java.io.IOException
    {
        MainMIDlet.channel.connection.close();
        server.close();
        leaveWorld();
        SceneManager.currentScene = null;
        ResourceManager.INSTANCE.clearCache();
        ResourceManager.closeFileSystem();
    }

    public static void idle(long ms)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
