package unnamed;

/**
 * A command posted to the screens as if a widget's action had run: "!back" closes the top
 * screen or popup.
 */
public class BackCommand
{
    final String action;

    public BackCommand(String action)
    {
        this.action = action;
    }
}
