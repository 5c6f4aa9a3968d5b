package unnamed;

/** One effect of an item (an entry of its "efcts" list). */
public class Effect extends DataRecord {
}
