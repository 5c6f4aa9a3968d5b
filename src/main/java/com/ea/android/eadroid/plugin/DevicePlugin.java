package com.ea.android.eadroid.plugin;

import android.app.Activity;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import unnamed.Graphics;
import unnamed.Image;
import unnamed.Releasable;
import unnamed.Scene;

/**
 * The phone that the game runs on: its screen, properties and services.
 */
public interface DevicePlugin
{
    void loadProperties(Properties properties);

    String getProperty(String key);

    void initialize(Activity activity);

    View getView();

    int getScreenWidth();

    int getScreenHeight();

    void destroy();

    /** The drawing surface of the screen. */
    Graphics getGraphics();

    /** Puts what was drawn since the last flush on screen. */
    void flushGraphics();

    /** Shows a scene: the screen for a game scene, its own view for a form. */
    void showScene(Scene scene);

    int getResourceId(int index);

    String getResourceName(int index);

    Image decodeStream(InputStream input) throws IOException;

    Image createRgbImage(int[] rgb, int width, int height, boolean processAlpha);

    Image decodeBytes(byte[] bytes, int offset, int length);

    Image copyImage(Image source);

    Image createImage(int width, int height, boolean alpha, int color);

    /** Opens an http://, socket://host:port, file:// or sms://NUMBER connection. */
    Releasable openConnection(String url, int retries, boolean socketRetry) throws IOException;
}
