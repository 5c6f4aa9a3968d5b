package unnamed;

/**
 * Receives the actions of a scene: its soft keys, form buttons and list choices.
 */
public interface ClickListener
{
    void onCommand(Button3 button);
}
