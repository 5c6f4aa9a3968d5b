package unnamed;

/** A singly linked list of records (ListNodes), kept in order of adding. */
public class EntryList extends ChildList {
    private ListNode first, last;
    private int size;

    @Override
    public final EntryList getEntries() {
        return this;
    }

    public final ListNode first() {
        return first;
    }

    public final ListNode getFirst() {
        return first;
    }

    public final ListNode getLast() {
        return last;
    }

    public final int size() {
        return size;
    }

    public final void add(ListNode node) {
        node.nextNode = null;
        if (first == null) {
            first = node;
        } else {
            last.nextNode = node;
        }
        last = node;
        size++;
    }
}
