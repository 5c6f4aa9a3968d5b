package unnamed;

import com.ea.product.MainMIDlet;

/**
 * Opens the two-column list screen "ptst" (title, column heads "ltme" and "rtme", rows "ptlt"),
 * as the game's pickers use it.
 */
public final class ChatService
{
    private ChatService()
    {
    }

    /** Opens the list empty, bound to the record, under the title and the two column heads. */
    public static go showList(String title, String leftHead, String rightHead, DataRecord record)
    {
        go screen = MainMIDlet.openScreen("ptst", record);
        screen.findChild("title").setText(title);
        screen.findChild("ltme").setText(leftHead);
        screen.findChild("rtme").setText(rightHead);
        ((fs) screen.findChild("ptlt")).clear();
        return screen;
    }
}
