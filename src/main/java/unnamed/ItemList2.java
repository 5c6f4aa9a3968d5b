package unnamed;

/** A bag's item slots as a list (Bag.getContents), which gives the slots of one item type too. */
public class ItemList2 extends EntryList {
    /**
     * The slots whose item is of the type ("type" of the item, such as 11), as copies: a slot is
     * a node of this list and can be a node of one list only.
     */
    public final EntryList getGroup(int type) {
        EntryList group = new EntryList();
        for (ListNode node = first(); node != null; node = node.next()) {
            DataRecord item = ((ItemSlot) node).getItem();
            if (item != null && item.getInt("type") == type) {
                group.add(((ItemSlot) node).copyInto(null));
            }
        }
        return group;
    }
}
