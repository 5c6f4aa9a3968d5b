/*
 * Drives the platform's form scenes through real Android views under Robolectric: a MenuPanel with
 * its widgets, a ListWidget, a game scene, a LoadingView alert and a ProgressPanel. Each test
 * builds a scene and hands it to the SceneManager from display. It then lets Phone.idle run
 * pending work, finds the views that were built and acts on them as a user would. The listeners
 * given to setLayer or setListener add strings to heard, and the assertions compare that list's
 * text, so the order of clicks and callbacks is also checked.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ea.android.eadroid.core.EaActivity;
import com.ea.android.eadroid.core.PluginManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormTest
{
    /**
     * Holds one string per command or change callback; JUnit makes a new instance for each test
     * method, so each test starts with this list empty.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Depth-first search that returns the first view of the type whose text equals text, or the
     * first of that type when text is null. The cast to TextView is made only when text is not
     * null.
     */
    private static View find(View view, Class<?> type, String text)
    {
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text)))
        {
            return view;
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each call asks SceneManager.attach for a manager bound to the current plugin.
     */
    private static SceneManager display()
    {
        return SceneManager.attach(PluginManager.getInstance().getPlugin());
    }

    @Test
    public void aFormTakesTypedTextAndItsCommandFires()
    {
        EaActivity activity = Phone.launch();
        MenuPanel panel = new MenuPanel("");
        InputWidget name = new InputWidget("Name", "bo", 5, 0);
        panel.addItem(name);
        panel.addTextItem("Who are you?");
        panel.addAction(new Button3("OK", 4, 1));
        panel.setLayer(button -> heard.add(button.getLabel() + " " + name.getText()));
        display().changeScene(panel);
        // Idling after changeScene lets pending main-thread work run before the content view is
        // looked up.
        Phone.idle(0);

        assertSame(panel.getContentView(), activity.getContentView());
        assertSame(name, panel.getItem(0));
        assertNotNull(find(activity.getContentView(), TextView.class, "Who are you?"));
        EditText field = (EditText) find(activity.getContentView(), EditText.class, null);
        // Appending "bby" to "bo" gives "bobby", exactly the limit of 5 given to InputWidget.
        field.getText().append("bby");
        // The field keeps at most five characters.
        assertEquals("bobby", field.getText().toString());
        Button ok = (Button) find(activity.getContentView(), Button.class, "OK");
        // The button row stands on screen under the items.
        assertTrue(ok.getGlobalVisibleRect(new Rect()));
        ok.performClick();
        // The layer receives the pressed button and reads the field's text at that moment, giving
        // "OK bobby".
        assertEquals("[OK bobby]", heard.toString());
    }

    @Test
    public void aChoiceInAFormTellsTheFormsListener()
    {
        Phone.launch();
        MenuPanel panel = new MenuPanel("");
        SpinnerList kind = new SpinnerList("Account", 4);
        // addItem returns 1 and then 2 as the items are added.
        assertEquals(1, kind.addItem("phone", null));
        assertEquals(2, kind.addItem("mail", null));
        panel.addItem(kind);
        panel.setListener(widget -> heard.add(((SpinnerList) widget).getItem(((SpinnerList) widget).getSelectedIndex())));
        display().changeScene(panel);
        Phone.idle(0);
        // The list is cleared after the panel shows, so only callbacks from the selection below
        // are counted.
        heard.clear();

        kind.setSelected(1, true);
        Phone.idle(0);
        assertTrue(heard.contains("mail"));
        assertFalse(heard.contains("phone"));
        assertTrue(kind.isSelected(1));
        assertFalse(kind.isSelected(0));
    }

    @Test
    public void listChoicesAndCommandsFromTheMenuAndSoftKeys()
    {
        EaActivity activity = Phone.launch();
        ListWidget list = new ListWidget("Pick:", 1);
        list.addItem("red", null);
        list.addItem("blue", null);
        list.addAction(new Button3("Back", 3, 1));
        list.addAction(new Button3("Choose", 4, 2));
        list.setLayer(button -> heard.add(button.getLabel() + " " + list.getSelectedIndex()));
        display().changeScene(list);
        Phone.idle(0);

        ListView view = (ListView) activity.getContentView();
        shadowOf(view).populateItems();
        // Clicking row 1 selects "blue", so the command below reads getSelectedIndex as 1.
        view.performItemClick(view.getChildAt(1), 1, 1);
        RoboMenu menu = new RoboMenu(activity);
        // The options menu gets one item per action in the order they were added: "Back", then
        // "Choose".
        activity.onPrepareOptionsMenu(menu);
        assertEquals(2, menu.size());
        assertEquals("Choose", menu.getItem(1).getTitle().toString());
        activity.onOptionsItemSelected(menu.getItem(1));
        assertEquals("[Choose 1]", heard.toString());

        // On a game scene the soft keys give its first and second actions.
        SceneTest.Canvas1 scene = new SceneTest.Canvas1();
        scene.addAction(new Button3("Map", 1, 1));
        scene.setLayer(button -> heard.add(button.getLabel()));
        display().changeScene(scene);
        Phone.idle(0);
        // The scene has a single action, so soft-left adds "Map" while soft-right adds nothing to
        // heard and reaches the scene as a key-down with code -7.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SOFT_LEFT));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SOFT_RIGHT));
        assertEquals("[Choose 1, Map]", heard.toString());
        assertTrue(scene.events.contains("down -7"));
    }

    @Test
    public void anAlertShowsOverTheScreenWithItsActions()
    {
        EaActivity activity = Phone.launch();
        SceneTest.Canvas1 scene = new SceneTest.Canvas1();
        display().changeScene(scene);
        // The alert shows as an AlertDialog while currentScene stays the game scene. Its OK action
        // becomes the positive button, and clicking that reports "OK" and closes the dialog.
        LoadingView alert = new LoadingView("Sorry", "Wrong password", null, Level.ERROR);
        alert.addAction(new Button3("OK", 4, 1));
        alert.setLayer(button -> heard.add(button.getLabel()));
        display().changeScene(alert);
        Phone.idle(0);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Sorry", shadowOf(dialog).getTitle().toString());
        assertNotNull(find(dialog.getWindow().getDecorView(), TextView.class, "Wrong password"));
        assertSame(scene, SceneManager.currentScene);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle(0);
        assertEquals("[OK]", heard.toString());
        assertFalse(dialog.isShowing());

        // A progress panel shows its message, and a new one when it changes.
        ProgressPanel progress = new ProgressPanel("Loading", false, -1, 2);
        // The panel's view exists straight after construction, and setTitle replaces the message
        // that view shows.
        assertNotNull(find(progress.getView(), TextView.class, "Loading"));
        progress.setTitle("Almost");
        assertNotNull(find(progress.getView(), TextView.class, "Almost"));
    }
}
