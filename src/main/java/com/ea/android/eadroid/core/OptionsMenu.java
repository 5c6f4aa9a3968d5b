/*
 * Builds the options menu from the current scene's actions and sends a picked item back to the
 * scene manager's callback, using the action's index as the item id. Both paths do nothing before
 * init sets the ready flag or after release clears it.
 */
package com.ea.android.eadroid.core;

import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import unnamed.Button3;
import unnamed.Scene;
import unnamed.SceneManager;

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
        // Cleared on every prepare, so items of an earlier scene never stay when no menu is built.
        menu.clear();
        Scene scene = SceneManager.getCallback().getCurrentScene();
        if (ready && scene != null)
        {
            ArrayList actions = scene.getActions();
            for (int i = 0; i < actions.size(); i++)
            {
                menu.add(0, i, i, ((Button3) actions.get(i)).getLabel());
            }
        }
    }

    /**
     * The chosen action goes to the scene's listener.
     */
    static void onItemSelected(MenuItem item)
    {
        Scene scene = SceneManager.getCallback().getCurrentScene();
        // The index check covers a menu built for a scene whose action list has since become
        // shorter.
        if (ready && scene != null && item.getItemId() < scene.getActions().size())
        {
            SceneManager.getCallback().onCommand((Button3) scene.getActions().get(item.getItemId()));
        }
    }
}
