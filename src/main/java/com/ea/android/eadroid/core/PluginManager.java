package com.ea.android.eadroid.core;

import android.app.Activity;

import com.ea.product.MainMIDlet;

import unnamed.BaseActivity;
import unnamed.DeviceApi;
import unnamed.HostApi;
import unnamed.HostContext;
import unnamed.NetworkException;

/**
 * Holds the host activity and the game's MIDlet (the plug-in), and passes the activity's
 * lifecycle on to it.
 */
public final class PluginManager
{
    private static final PluginManager instance = new PluginManager();
    private static Activity activity;

    private HostApi host;
    private DeviceApi deviceApi;
    private BaseActivity plugin;
    private boolean paused;

    private PluginManager()
    {
    }

    public static PluginManager getInstance()
    {
        return instance;
    }

    public static void setActivity(Activity a)
    {
        activity = a;
    }

    public static Activity getActivity()
    {
        return activity;
    }

    public void setHost(HostApi host)
    {
        this.host = host;
    }

    public void setDeviceApi(DeviceApi deviceApi)
    {
        this.deviceApi = deviceApi;
    }

    public HostContext getHost()
    {
        return this.host;
    }

    public HostApi getActivityHost()
    {
        return this.host;
    }

    public BaseActivity getPlugin()
    {
        return this.plugin;
    }

    /**
     * Creates the game's MIDlet; the first resume starts it.
     */
    public void loadPlugin()
    {
        this.plugin = new MainMIDlet();
    }

    /**
     * Prepares the device's screen for the MIDlet.
     */
    public void initialize()
    {
        DeviceLoader.device.initialize(activity);
    }

    /**
     * Puts the device's screen in front.
     */
    public void start()
    {
        this.host.changeContentView(DeviceLoader.device.getView());
    }

    public void pause()
    {
        this.paused = true;
    }

    public void resume()
    {
        this.paused = false;
        if (this.plugin != null)
        {
            this.plugin.getCallback().start();
        }
    }

    public boolean isPaused()
    {
        return this.paused;
    }

    public boolean openResource(String url) throws NetworkException
    {
        return this.deviceApi.openUrl(url);
    }

    /**
     * Reads an application property from the device properties.
     */
    public String getString(String key)
    {
        return DeviceLoader.device.getProperty(key);
    }
}
