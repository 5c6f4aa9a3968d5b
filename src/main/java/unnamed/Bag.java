package unnamed;

import java.util.Vector;

/** A bag pack of the player: its item slots ("index", "cate", the item and its "num"). */
public class Bag extends DataRecord
{
    private final Vector slots = new Vector();

    /**
     * An item comes back to the bag: onto its slot's count, or as a slot of its own (a copy, so
     * the caller may clear the slot it gave).
     */
    public final void addItem(ItemSlot item)
    {
        ItemSlot slot = findSlot(item.getShort("index"), item.getItemId());
        if(slot == null)
        {
            slots.addElement(item.copyInto(null));
        }
        else
        {
            slot.setInt("num", slot.getInt("num") + item.getInt("num"));
        }
    }

    /**
     * The bag's slots as a list; with a filter, only those of its "cate". The slots are the bag's
     * own (a list made before is no longer walked right).
     */
    public final ItemList2 getContents(DataRecord filter)
    {
        ItemList2 list = new ItemList2();
        for(int i = 0; i < slots.size(); i++)
        {
            ItemSlot slot = (ItemSlot) slots.elementAt(i);
            if(filter == null || filter.getString("cate").equals(slot.getCate()))
            {
                list.add(slot);
            }
        }
        return list;
    }

    /** The slots of a page (from 1) of 25, as the bag's pages show them. */
    public final ItemList2 getItems(int page)
    {
        ItemList2 list = new ItemList2();
        for(int i = (page - 1) * 25; i >= 0 && i < page * 25 && i < slots.size(); i++)
        {
            list.add((ItemSlot) slots.elementAt(i));
        }
        return list;
    }

    /** Takes count of the item from its slot, for the reason given (a stall's "摆摊操作"). */
    public final void removeItems(short index, String cate, int itemId, int count, String reason)
    {
        enchant(index, cate, itemId, count, reason);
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
