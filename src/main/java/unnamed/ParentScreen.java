package unnamed;

import com.ea.product.MainMIDlet;

/**
 * The screen a chat window was opened over (instance, none while the chat was opened from the map
 * screen): leaving the window with "babc" shows it again.
 */
public final class ParentScreen
{
    public static ParentScreen instance;

    private final go screen;

    public ParentScreen(go screen)
    {
        this.screen = screen;
    }

    public final void returnTo()
    {
        instance = null;
        MainMIDlet.showScreen(screen);
    }
}
