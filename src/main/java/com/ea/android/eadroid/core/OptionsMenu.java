package com.ea.android.eadroid.core;

import android.view.Menu;
import android.view.MenuItem;

/**
 * The activity's options menu, built from the actions of the scene on screen.
 */
final class OptionsMenu
{
    private static boolean ready;

    private OptionsMenu()
    {
    }

    static void init()
    {
        ready = true;
    }

    static void release()
    {
        ready = false;
    }

    static void onPrepare(Menu menu)
    {
        menu.clear();
    }

    static void onItemSelected(MenuItem item)
    {
    }
}
