package unnamed;

/**
 * A singly linked list of records (ListNodes), kept in order of adding. Values that are not
 * records (a title's tag) are added with addValue; get returns them as they were added.
 */
public class EntryList extends ChildList {
    /** The node of a value that is not a record. */
    private static final class ValueNode extends ListNode {
        final Object value;

        ValueNode(Object value) {
            this.value = value;
        }
    }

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

    public final void addValue(Object value) {
        add(new ValueNode(value));
    }

    public final void clear() {
        first = last = null;
        size = 0;
    }

    /** The entry at index (from 0): the record, or the value addValue added; null past the end. */
    public final Object get(int index) {
        ListNode node = first;
        for (; node != null && index > 0; index--) {
            node = node.nextNode;
        }
        return node instanceof ValueNode ? ((ValueNode) node).value : node;
    }

}
