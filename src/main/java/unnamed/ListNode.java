package unnamed;

/** An entry of an EntryList: records are walked from one to the next. */
public class ListNode {
    ListNode nextNode;

    public final ListNode next() {
        return nextNode;
    }

    public final ListNode getNext() {
        return nextNode;
    }
}
