package com.ea.android.eadroid.plugin.device;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.util.Properties;

import com.ea.android.eadroid.core.PluginManager;
import com.ea.android.eadroid.plugin.DevicePlugin;

import unnamed.BaseActivity;

/**
 * A MIDP phone on Android: a fixed-size screen buffer, shown scaled in a view.
 */
public class MIDPDevice implements DevicePlugin
{
    private Properties properties = new Properties();
    private Bitmap screen;
    private ScreenView view;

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
        if (this.view == null)
        {
            this.screen = Bitmap.createBitmap(getScreenWidth(), getScreenHeight(), Bitmap.Config.ARGB_8888);
            this.view = new ScreenView(activity);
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
        this.view = null;
        this.screen = null;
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
            canvas.drawBitmap(screen, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
