/*
 * Launches the app's activity under Robolectric and checks that start-up sets the product MIDlet
 * as both the plugin manager's plugin and the engine's singleton, with the device view as the
 * activity's content. It then drives the back key through the exit dialog: the game is paused
 * while the dialog shows, Cancel resumes it without marking the activity as exiting, and a later
 * back press builds a new dialog.
 */
package com.ea.android.eadroid.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ea.engine.core.EaMIDlet;
import com.ea.product.MainMIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void launchStartsTheMidletAndShowsTheDeviceScreen()
    {
        // setup() takes the activity through create, start and resume, so the launch work runs
        // here.
        EaActivity activity = Robolectric.buildActivity(EaActivity.class).setup().get();
        // Runs the tasks the launch posted to the main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PluginManager.getInstance().getPlugin() instanceof MainMIDlet);
        assertSame(PluginManager.getInstance().getPlugin(), EaMIDlet.getInstance());
        assertNotNull(DeviceLoader.device.getView());
        assertSame(DeviceLoader.device.getView(), activity.getContentView());
        assertEquals("480", PluginManager.getInstance().getString("screen.width"));

        // Back asks before leaving; Cancel takes the game back where it was.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(DialogStrings.EXIT_MESSAGE), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(PluginManager.getInstance().isPaused());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the tasks the click posted run before the dialog and the pause state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(PluginManager.getInstance().isPaused());
        assertFalse(activity.exiting);

        // A second back asks again.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Each back press builds its own dialog instead of showing the cancelled one again.
        assertNotSame(dialog, ShadowAlertDialog.getLatestDialog());
    }
}
