package unnamed;

/**
 * The player's play settings (one object: helper). enabled: the keys move the focus through the
 * screens' lists (a screen opens with its first entry focused).
 */
public class SettingsHolder
{
    public static SettingsHolder helper = new SettingsHolder();

    public boolean enabled;

    public static SettingsHolder getInstance()
    {
        return helper;
    }

    /** When enabled, the panel's focus goes to the entry (its first one to choose). */
    public void attach(fg entry, go panel)
    {
        if(enabled)
        {
            panel.getFocusController().setFocused(entry);
        }
    }
}
