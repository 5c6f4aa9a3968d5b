/*
 * Checks, with Robolectric's native graphics, that a GameScene made current through SceneManager
 * paints onto the device's view on every frame and receives enter, exit, key and touch callbacks.
 * Canvas1 fills itself with a settable colour and logs each callback into events. The centre
 * helper renders the view into a bitmap and samples its middle pixel. Phone.idle lets frames run
 * between a change and its check.
 */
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
import com.ea.android.eadroid.core.PluginManager;
import com.ea.engine.core.KeyMap;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneTest
{
    /**
     * Repaints the whole scene in color at each onStart; changing color between frames proves the
     * scene is drawn again each frame.
     */
    static final class Canvas1 extends GameScene
    {
        final List<String> events = new ArrayList<>();
        /**
         * An RGB value without alpha; the checks expect it back opaque, e.g. 0xFF0000 is sampled
         * as 0xFFFF0000.
         */
        int color = 0xFF0000;

        @Override
        protected void onStart(Graphics g)
        {
            g.setColor(color);
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        @Override
        protected void onEnter()
        {
            events.add("enter");
        }

        @Override
        protected void onExit()
        {
            events.add("exit");
        }

        @Override
        protected void onKeyDown(int keyCode)
        {
            events.add("down " + keyCode);
        }

        @Override
        protected void onKeyUp(int keyCode)
        {
            events.add("up " + keyCode);
        }

        @Override
        protected void onPointerDown(int x, int y)
        {
            events.add("touch " + x + "," + y);
        }
    }

    private static int centre(View view)
    {
        // An ARGB_8888 bitmap the size of the view; getPixel returns the centre in that same
        // 0xAARRGGBB form the assertions use.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void aGameScenePaintsEveryFrameOnTheScreen()
    {
        EaActivity activity = Phone.launch();
        Canvas1 scene = new Canvas1();
        // attach binds the scene manager to the running plugin, and changeScene makes this scene
        // current and calls its onEnter.
        SceneManager.attach(PluginManager.getInstance().getPlugin()).changeScene(scene);
        Phone.idle(100);

        View screen = DeviceLoader.device.getView();
        // The device's view is what the activity shows as its content.
        assertSame(screen, activity.getContentView());
        assertEquals("[enter]", scene.events.toString());
        assertEquals(0xFFFF0000, centre(screen));

        // Only the colour changes, so the blue centre after the next frames shows onStart ran
        // again rather than the first image being kept.
        scene.color = 0x0000FF;
        Phone.idle(100);
        assertEquals(0xFF0000FF, centre(screen));

        // Another scene takes over: the first one is told it left and paints no more.
        Canvas1 next = new Canvas1();
        next.color = 0x00FF00;
        // Switching scenes calls onExit on the old one; the centre turning green shows only the
        // new scene paints.
        SceneManager.attach(PluginManager.getInstance().getPlugin()).changeScene(next);
        Phone.idle(100);
        assertEquals("[enter, exit]", scene.events.toString());
        assertEquals(0xFF00FF00, centre(screen));

        // A new activity for the running game shows it on the new activity's device.
        EaActivity again = Phone.launch();
        Phone.idle(100);
        assertNotSame(screen, DeviceLoader.device.getView());
        assertSame(DeviceLoader.device.getView(), again.getContentView());
        assertEquals(0xFF00FF00, centre(DeviceLoader.device.getView()));
    }

    @Test
    public void keysAndTouchesReachTheScene()
    {
        EaActivity activity = Phone.launch();
        Canvas1 scene = new Canvas1();
        SceneManager.attach(PluginManager.getInstance().getPlugin()).changeScene(scene);
        Phone.idle(100);
        // Drops the "enter" logged on attach, so only the input below is compared.
        scene.events.clear();

        // KEYCODE_5 reaches the scene as 53, the character code of '5', and DPAD_UP as -1; the
        // touch at half the width and a quarter of the height arrives as 240,80, i.e. in a 480 by
        // 320 area.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        View screen = DeviceLoader.device.getView();
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, screen.getWidth() / 2f, screen.getHeight() / 4f, 0));

        assertEquals("[down 53, up 53, down -1, touch 240,80]", scene.events.toString());
        // The game reads digit keys as bits: 1024 is '0', 32768 is '5'.
        assertEquals('5', KeyMap.keyToChar(32768));
        // 16 is not one of the digit bits, so it maps to no character.
        assertEquals(0, KeyMap.keyToChar(16));
    }
}
