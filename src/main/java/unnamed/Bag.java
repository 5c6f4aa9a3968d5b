package unnamed;

import java.util.Vector;

/** A bag pack of the player: its item slots ("index", "cate", the item and its "num"). */
public class Bag extends DataRecord
{
    private final Vector slots = new Vector();

    /** An item comes back to the bag: onto its slot's count, or as a slot of its own. */
    public final void addItem(ItemSlot item)
    {
        ItemSlot slot = findSlot(item.getShort("index"), item.getItemId());
        if(slot == null)
        {
            slots.addElement(item);
        }
        else
        {
            slot.setInt("num", slot.getInt("num") + item.getInt("num"));
        }
    }

    /**
     * Takes count of the item from its slot (for a use such as "and装备附魂"); the slot goes when
     * none is left.
     */
    public final void enchant(short index, String cate, int itemId, int count, String reason)
    {
        ItemSlot slot = findSlot(index, itemId);
        if(slot != null && cate.equals(slot.getString("cate")))
        {
            int left = slot.getInt("num") - count;
            slot.setInt("num", left);
            if(left <= 0)
            {
                slots.removeElement(slot);
            }
        }
    }

    private ItemSlot findSlot(short index, int itemId)
    {
        for(int i = 0; i < slots.size(); i++)
        {
            ItemSlot slot = (ItemSlot) slots.elementAt(i);
            if(slot.getShort("index") == index && slot.getItemId() == itemId)
            {
                return slot;
            }
        }
        return null;
    }
}
