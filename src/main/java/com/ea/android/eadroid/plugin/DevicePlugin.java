package com.ea.android.eadroid.plugin;

import android.app.Activity;
import android.view.View;

import java.util.Properties;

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
}
