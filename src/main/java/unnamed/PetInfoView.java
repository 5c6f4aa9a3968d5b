package unnamed;

import com.ea.product.MainMIDlet;

/** Shows a pet's information: its description (ItemSlot.describeRole) in a message box. */
public class PetInfoView
{
    public static void show(Pet pet)
    {
        MainMIDlet.showMessage(ItemSlot.describeRole(pet));
    }
}
