/*
 * Caches one string, the core name, backed by the "SdkCore" record store. The static block loads
 * the last stored record when the class loads. setCoreName updates the cache and appends a new
 * record, so the newest value is the one loaded next time.
 */
package unnamed;

public final class SiStore {
    private static StringRecord coreRecord = null;

    static {
        try {
            RecordStore3 store = new RecordStore3(new StringRecord(), "SdkCore");
            // if non-empty, cache the last (newest) record
            if (store.records.size() != 0) {
                coreRecord = (StringRecord) store.records.elementAt(store.records.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCoreName() {
        return null == coreRecord ? null : coreRecord.value;
    }

    /**
     * Writes a new record and keeps the value for getCoreName.
     */
    public static void setCoreName(String name) {
        // The cache is updated before the write, so getCoreName returns the new name even if
        // storing fails.
        coreRecord = new StringRecord(name);
        try {
            new RecordStore3(new StringRecord(), "SdkCore").add(new StringRecord(name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
