package unnamed;

import com.ea.product.MainMIDlet;

/**
 * Opens the two-column list screen "ptst" (title, column heads "ltme" and "rtme", rows "ptlt")
 * as the pet picker.
 */
public final class ChatService
{
    private ChatService()
    {
    }

    /**
     * Opens the list of the player's pets, bound to the record, under the title and the two
     * column heads: a row a pet ("cid" its id, "left" its name, "right" its grade), whose pick
     * comes back as "stobj" with the pet.
     */
    public static go showList(String title, String leftHead, String rightHead, DataRecord record)
    {
        go screen = MainMIDlet.openScreen("ptst", record);
        screen.findChild("title").setText(title);
        screen.findChild("ltme").setText(leftHead);
        screen.findChild("rtme").setText(rightHead);
        fs list = (fs) screen.findChild("ptlt");
        list.clear();
        for(int i = 0; i < GameState.current.pets.size(); i++)
        {
            Pet pet = (Pet) GameState.current.pets.elementAt(i);
            pet.put("cid", pet.getPetId());
            pet.put("left", pet.getName());
            pet.put("right", pet.getInt("grade"));
            list.addItem(pet).setAction("stobj");
        }
        return screen;
    }
}
