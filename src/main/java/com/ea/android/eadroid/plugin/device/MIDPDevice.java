/*
 * Emulates a MIDP phone as a device plugin. initialize builds a bitmap buffer sized from the
 * properties, a Graphics that draws into it and a view that scales it onto the display, then posts
 * a frame loop on the main looper. showScene swaps the activity's content view or raises an alert
 * dialog, and ScreenView passes keys and touches to the scene listener. The image methods wrap
 * Bitmaps, and openConnection picks a connection class by URL scheme.
 */
package com.ea.android.eadroid.plugin.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import com.ea.android.eadroid.core.PluginManager;
import com.ea.android.eadroid.plugin.DevicePlugin;

import unnamed.BaseActivity;
import unnamed.Button3;
import unnamed.GameScene;
import unnamed.Graphics;
import unnamed.HostApi;
import unnamed.Image;
import unnamed.NetworkException;
import unnamed.Releasable;
import unnamed.ResourceUtil;
import unnamed.Scene;
import unnamed.SceneListener;
import unnamed.SceneManager;
import unnamed.SystemFacade;
import unnamed.WorkerThread;

/**
 * A MIDP phone on Android: a fixed-size screen buffer, shown scaled in a view. Every frame the
 * scene on screen is told to update; keys and touches of the view go to it. Keys reach it as MIDP
 * key codes: '0' to '9', '*', '#', -1 up, -2 down, -3 left, -4 right, -5 fire, -6 and -7 the soft
 * keys, -8 back; touches in screen coordinates.
 */
public class MIDPDevice implements DevicePlugin
{
    /** Milliseconds between two frames. */
    private static final int FRAME_TIME = 50;

    /**
     * Empty until loadProperties replaces it outright, with no merge; the screen size is read from
     * it in initialize, so properties must be loaded before then to take effect.
     */
    private Properties properties = new Properties();
    private Bitmap screen;
    private ScreenView view;
    private DisplayGraphics graphics;
    private Handler handler;
    /**
     * The dialog now shown for an alert scene, or null; it is set and cleared on the UI thread by
     * showScene's posted task and by AlertButton.
     */
    private AlertDialog alert;
    private final Runnable frame = new Runnable()
    {
        @Override
        public void run()
        {
            if (!PluginManager.getInstance().isPaused())
            {
                SceneManager.getCallback().onUpdate();
            }
            // Re-posted on every run, paused or not, so the loop keeps ticking until destroy
            // removes it; frames are 50 ms plus the update's own time apart, and a pause only
            // skips onUpdate.
            handler.postDelayed(this, FRAME_TIME);
        }
    };

    public MIDPDevice()
    {
    }

    @Override
    public void loadProperties(Properties properties)
    {
        this.properties = properties;
    }

    @Override
    public String getProperty(String key)
    {
        return this.properties.getProperty(key);
    }

    @Override
    public int getScreenWidth()
    {
        // Read on every call, with 480 by 320 as defaults; a value that is not a number throws
        // NumberFormatException, and the bitmap keeps the size read in initialize.
        return Integer.parseInt(this.properties.getProperty("screen.width", "480"));
    }

    @Override
    public int getScreenHeight()
    {
        return Integer.parseInt(this.properties.getProperty("screen.height", "320"));
    }

    @Override
    public void initialize(Activity activity)
    {
        // The view doubles as the initialized flag: a second call does nothing, while after
        // destroy has cleared the view the whole block runs again.
        if (this.view == null)
        {
            this.screen = Bitmap.createBitmap(getScreenWidth(), getScreenHeight(), Bitmap.Config.ARGB_8888);
            this.view = new ScreenView(activity);
            this.graphics = new DisplayGraphics(this.screen);
            SystemFacade.init(activity);
            WorkerThread.mainWorker.start();
            WorkerThread.incWorker.start();
            this.handler = new Handler(Looper.getMainLooper());
            this.handler.postDelayed(this.frame, FRAME_TIME);
        }
    }

    @Override
    public View getView()
    {
        return this.view;
    }

    /**
     * Ends the MIDlet and lets go of the screen.
     */
    @Override
    public void destroy()
    {
        BaseActivity plugin = PluginManager.getInstance().getPlugin();
        if (plugin != null)
        {
            plugin.getCallback().stop(true);
        }
        if (this.handler != null)
        {
            // Removing the pending frame ends the loop, since each frame only schedules the next
            // one.
            this.handler.removeCallbacks(this.frame);
        }
        this.view = null;
        this.screen = null;
    }

    @Override
    public Graphics getGraphics()
    {
        return this.graphics;
    }

    @Override
    public void flushGraphics()
    {
        if (this.view != null)
        {
            // postInvalidate may be called from any thread, so the game can flush from its
            // workers; the buffer is painted later in onDraw.
            this.view.postInvalidate();
        }
    }

    /**
     * A game scene is drawn on the screen (or shows its own view); a scene in state 5 is an alert
     * over what is on screen, with its actions as buttons; any other scene is a native form and
     * shows its view in place of the screen. A shown alert closes when another scene comes.
     */
    @Override
    public void showScene(final Scene scene)
    {
        final HostApi host = PluginManager.getInstance().getActivityHost();
        // The dialog work runs later on the host's UI handler, while the content-view change below
        // runs at once on the calling thread, so an alert appears only after this method has
        // returned.
        host.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (alert != null)
                {
                    alert.dismiss();
                    alert = null;
                }
                if (scene.getState() == 5)
                {
                    showAlert(host.getActivity(), scene);
                }
            }
        });
        // An alert leaves the current content view in place and skips onEnter.
        if (scene.getState() == 5)
        {
            return;
        }
        if (scene instanceof GameScene)
        {
            // A game scene with a view of its own shows that view; otherwise the shared screen
            // view, which paints the buffer.
            host.changeContentView(scene.getContentView() != null ? scene.getContentView() : this.view);
        }
        else
        {
            host.changeFormContentView(scene.getContentView());
        }
        SceneManager.getCallback().onEnter();
    }

    private void showAlert(Activity activity, Scene scene)
    {
        View content = scene.getContentView();
        // A view that still has a parent, for example from an earlier showing of the same alert,
        // cannot be given to the dialog, so it is detached first.
        if (content.getParent() != null)
        {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        // Not cancelable, so back and outside touches cannot close it; only a button or the next
        // showScene does.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(scene.getName())
                .setView(content).setCancelable(false);
        ArrayList actions = scene.getActions();
        // At most three actions fit the positive, negative and neutral buttons; with four actions
        // the fourth gets no button.
        for (int i = 0; i < actions.size() && i < 3; i++)
        {
            Button3 action = (Button3) actions.get(i);
            AlertButton click = new AlertButton(scene, action);
            if (i == 0)
            {
                builder.setPositiveButton(action.getLabel(), click);
            }
            else if (i == 1)
            {
                builder.setNegativeButton(action.getLabel(), click);
            }
            else
            {
                builder.setNeutralButton(action.getLabel(), click);
            }
        }
        this.alert = builder.show();
    }

    /**
     * An alert's button: gives its action to the alert scene's listener.
     */
    final class AlertButton implements DialogInterface.OnClickListener
    {
        private final Scene scene;
        private final Button3 action;

        AlertButton(Scene scene, Button3 action)
        {
            this.scene = scene;
            this.action = action;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // The dialog closes itself on a click, so the field is cleared to keep showScene from
            // dismissing it again; the action goes to the scene's own layer, not the SceneManager
            // callback.
            alert = null;
            this.scene.getLayer().onCommand(this.action);
        }
    }

    /**
     * The raw resource that the property "resource.INDEX" names.
     */
    @Override
    public int getResourceId(int index)
    {
        // For example index 3 looks up the property resource.3 and turns that name into a raw
        // resource id.
        return ResourceUtil.getRawResourceId(getResourceName(index));
    }

    @Override
    public String getResourceName(int index)
    {
        return getProperty("resource." + index);
    }

    @Override
    public Image decodeStream(InputStream input) throws IOException
    {
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        // BitmapFactory returns null for data it cannot decode; decodeStream turns this into an
        // IOException and decodeBytes into an IllegalArgumentException.
        if (bitmap == null)
        {
            throw new IOException("not an image");
        }
        return new BitmapImage(bitmap, false);
    }

    @Override
    public Image decodeBytes(byte[] bytes, int offset, int length)
    {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, offset, length);
        if (bitmap == null)
        {
            throw new IllegalArgumentException("not an image");
        }
        return new BitmapImage(bitmap, false);
    }

    /**
     * Without processAlpha every pixel is opaque.
     */
    @Override
    public Image createRgbImage(int[] rgb, int width, int height, boolean processAlpha)
    {
        // Only the first width*height entries of rgb are read; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++)
        {
            // The OR forces the alpha byte to FF: 0x80FF0000 becomes 0xFFFF0000, opaque red.
            pixels[i] = processAlpha ? rgb[i] : 0xFF000000 | rgb[i];
        }
        return new BitmapImage(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888), false);
    }

    @Override
    public Image copyImage(Image source)
    {
        // Only a BitmapImage made here can be copied; another Image type fails the cast.
        Bitmap bitmap = ((BitmapImage) source).bitmap;
        return new BitmapImage(bitmap.copy(Bitmap.Config.ARGB_8888, false), false);
    }

    /**
     * A mutable image filled with the colour (opaque unless alpha).
     */
    @Override
    public Image createImage(int width, int height, boolean alpha, int color)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // For example colour 0x336699 without alpha fills with 0xFF336699; with alpha, a colour
        // whose top byte is 0 gives a fully transparent image.
        bitmap.eraseColor(alpha ? color : 0xFF000000 | color);
        return new BitmapImage(bitmap, true);
    }

    /**
     * A socket connect is tried retries times when socketRetry is set. A file under /sdcard is on
     * the device's external storage. Other schemes throw NetworkException.
     */
    @Override
    public Releasable openConnection(String url, int retries, boolean socketRetry) throws IOException
    {
        if (url.startsWith("http://"))
        {
            return new HttpStream(url);
        }
        if (url.startsWith("sms://"))
        {
            return new SmsConnection(url.substring(6));
        }
        if (url.startsWith("file://"))
        {
            String path = url.substring(7);
            path = path.startsWith("localhost") ? path.substring(9) : path;
            return new FileStream(path.startsWith("/sdcard/")
                    ? new File(Environment.getExternalStorageDirectory(), path.substring(8)) : new File(path));
        }
        // The colon in socket: sits at index 6, so a last colon before index 9 means no port was
        // given.
        if (!url.startsWith("socket://") || url.lastIndexOf(':') < 9)
        {
            throw new NetworkException(url);
        }
        String host = url.substring(9, url.lastIndexOf(':'));
        int port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
        // With socketRetry and retries 3 the connect is tried three times in a row with no pause,
        // and the third failure is thrown; without socketRetry, or with retries 1 or less, the
        // first failure is thrown.
        for (int tries = socketRetry ? retries : 1; ; tries--)
        {
            try
            {
                return new SocketStream(host, port);
            }
            catch (IOException e)
            {
                if (tries <= 1)
                {
                    throw e;
                }
            }
        }
    }

    /**
     * The MIDP code of an Android key, or 0 for a key the phone does not have.
     */
    static int keyCode(int androidKey)
    {
        // KEYCODE_0 to KEYCODE_9 are consecutive, so KEYCODE_7 gives '7', the code 55.
        if (androidKey >= KeyEvent.KEYCODE_0 && androidKey <= KeyEvent.KEYCODE_9)
        {
            return '0' + androidKey - KeyEvent.KEYCODE_0;
        }
        switch (androidKey)
        {
            case KeyEvent.KEYCODE_STAR: return '*';
            case KeyEvent.KEYCODE_POUND: return '#';
            case KeyEvent.KEYCODE_DPAD_UP: return -1;
            case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
            case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
            case KeyEvent.KEYCODE_DPAD_CENTER: return -5;
            case KeyEvent.KEYCODE_ENTER: return -5;
            case KeyEvent.KEYCODE_SOFT_LEFT: return -6;
            case KeyEvent.KEYCODE_SOFT_RIGHT: return -7;
            default: return 0;
        }
    }

    /**
     * Draws the screen buffer over the whole view.
     */
    final class ScreenView extends View
    {
        ScreenView(Context context)
        {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            // A null source rectangle takes the whole buffer, stretched to the view's size without
            // keeping its aspect ratio.
            canvas.drawBitmap(screen, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }

        /**
         * Back is told to the scene and left to the activity, which asks whether to leave.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event)
        {
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                // Sent on each repeat of a held back key too, since the repeat check comes later.
                SceneManager.getCallback().onBack(-8);
                return false;
            }
            int code = keyCode(keyCode);
            if (code == 0)
            {
                return super.onKeyDown(keyCode, event);
            }
            if (event.getRepeatCount() != 0)
            {
                // Repeats of a held key are swallowed, so the scene gets one onKeyDown and then
                // one onKeyUp.
                return true;
            }
            // A soft key gives the scene's first or second action, if it has one.
            Scene scene = SceneManager.getCallback().getCurrentScene();
            // -6 gives index 0 and -7 index 1; for other codes the index is unused. With only one
            // action, the right soft key goes on as onKeyDown(-7).
            int index = -6 - code;
            if ((code == -6 || code == -7) && scene != null && index < scene.getActions().size())
            {
                SceneManager.getCallback().onCommand((Button3) scene.getActions().get(index));
            }
            else
            {
                SceneManager.getCallback().onKeyDown(code);
            }
            return true;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event)
        {
            int code = keyCode(keyCode);
            if (code == 0)
            {
                return super.onKeyUp(keyCode, event);
            }
            // Soft keys send onKeyUp here even when their press went out as a command.
            SceneManager.getCallback().onKeyUp(code);
            return true;
        }

        /**
         * Touches are scaled from the view to the screen buffer.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            // Scaling example: on a 960-pixel-wide view over a 480-pixel buffer, x 300 becomes
            // 300*480/960 = 150. Math.max keeps a view that is not laid out yet, with width 0,
            // from dividing by zero.
            int x = (int) (event.getX() * screen.getWidth() / Math.max(1, getWidth()));
            int y = (int) (event.getY() * screen.getHeight() / Math.max(1, getHeight()));
            SceneListener listener = SceneManager.getCallback();
            switch (event.getActionMasked())
            {
                case MotionEvent.ACTION_DOWN:
                    listener.onPointerDown(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    listener.onPointerMove(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    listener.onPointerUp(x, y);
                    break;
                // Other actions, such as cancel or a second finger, are ignored, so a cancelled
                // gesture sends no pointer up; returning true keeps the rest of the gesture coming
                // to this view.
                default:
                    break;
            }
            return true;
        }
    }
}
