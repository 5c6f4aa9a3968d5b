/*
 * Matches stored login records with the same name and type as the target; SdkAccount.addLogin uses
 * it to find an entry to replace.
 */
package unnamed;

final class SameLoginMatcher implements RecordMatcher {
    private final LoginRecord target;

    SameLoginMatcher(LoginRecord target) {
        this.target = target;
    }

    @Override
    public final boolean handle(RecordBean item) {
        LoginRecord record = (LoginRecord) item;
        // Match by name and type
        return record.name.equals(target.name) && record.type == target.type;
    }
}
