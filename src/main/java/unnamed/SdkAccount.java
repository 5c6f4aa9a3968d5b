/*
 * Keeps the login history in the "LoginHis" record store and the current login in currentLogin.
 * Every read goes through loadSortedLogins, which reorders the stored records newest first by
 * timestamp; the getters take the first entry or filter that order by type. addLogin stamps the
 * record with the current time and replaces any entry with the same name and type. Otherwise, when
 * that type already has five or more entries, it drops the oldest one of that type and then adds
 * the new record.
 */
package unnamed;

import java.util.Calendar;
import java.util.Vector;

public final class SdkAccount {
    private static Logger2 log = Logger2.forTag("LoginHisDao");
    /**
     * Starts as an empty PaymentInfo; GameSdk reads its status, where 1 counts as logged in, and
     * its title.
     */
    public static PaymentInfo currentLogin = new PaymentInfo();
    private static EmptyHolder sortKey = new EmptyHolder((byte) 0);

    // Returns the most recent LoginRecord (first element in sorted list)
    public static LoginRecord getLastLogin() {
        // A read failure is logged and gives null, the same result as an empty store.
        try {
            Vector records = loadSortedLogins();
            if (null != records && records.size() > 0) {
                return (LoginRecord) records.elementAt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.log(0, new StringBuffer("method=lastBean`err=").append(e.toString()).toString());
        }
        return null;
    }

    // Returns the most recent LoginRecord filtered by type
    public static LoginRecord getLastLoginByChannel(int type) {
        // Returns null both when the store could not be read and when no record has this type.
        Vector records = getLoginsByChannel(type);
        if (null != records && records.size() > 0) {
            return (LoginRecord) records.elementAt(0);
        }
        return null;
    }

    // Insert or update a LoginRecord in storage (keeps at most 5 per type)
    public static void addLogin(LoginRecord bean) {
        if (null == bean) {
            return;
        }
        // The fresh timestamp makes the stored entry sort ahead of every older one on the next
        // read.
        bean.timestamp = Calendar.getInstance().getTime().getTime();
        try {
            try {
                RecordStore3 store = new RecordStore3(new LoginRecord(), "LoginHis");
                Vector same = store.query(new SameLoginMatcher(bean));
                // A same name and type entry is replaced rather than duplicated, and the per-type
                // limit is not checked on this path.
                if (same.size() > 0) {
                    store.remove((LoginRecord) same.elementAt(0));
                    store.add(bean);
                } else {
                    // byChannel is newest first, so its last element is the oldest of this type;
                    // removing it before the add keeps a type that held exactly five at five.
                    Vector byChannel = getLoginsByChannel(bean.type);
                    if (byChannel.size() >= 5) {
                        store.remove((RecordBean) byChannel.elementAt(byChannel.size() - 1));
                    }
                    store.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                log.log(0, new StringBuffer("method=addHis`err=").append(e.toString()).toString());
            }
        } catch (Throwable th) {
            throw th;
        }
    }

    // Reads all records from the store, sorted newest first
    private static Vector loadSortedLogins() {
        try {
            // Each call opens the store again and sorts its records in place; the returned Vector
            // is the store's own records list.
            RecordStore3 store = new RecordStore3(new LoginRecord(), "LoginHis");
            EmptyHolder cmp = sortKey;
            // insertion sort on store.records, keeping recordIds in step
            for (int i = 1; i < store.records.size(); i++) {
                RecordBean cur = (RecordBean) store.records.elementAt(i);
                Integer curId = (Integer) store.recordIds.elementAt(i);
                int j = i;
                while (j > 0) {
                    LoginRecord prev = (LoginRecord) ((RecordBean) store.records.elementAt(j - 1));
                    LoginRecord curr = (LoginRecord) cur;

                    // move the current record ahead of any older one
                    boolean swap = !( (prev.timestamp < curr.timestamp ? 1 : (prev.timestamp == curr.timestamp ? 0 : -1) ) != 1 );
                    if (swap) {
                        // records and recordIds shift together so each id stays beside its record.
                        store.records.setElementAt(store.records.elementAt(j - 1), j);
                        store.recordIds.setElementAt(store.recordIds.elementAt(j - 1), j);
                        j--;
                        store.records.setElementAt(cur, j);
                        store.recordIds.setElementAt(curId, j);
                    } else {
                        break;
                    }
                }
            }
            return store.records;
        } catch (Exception e) {
            // On failure the error is logged and null is returned, which the getters treat as no
            // history.
            log.log(0, new StringBuffer("method=rawBeanLst`err=").append(e.toString()).toString());
            return null;
        }
    }

    // Filter sorted records by type
    public static Vector getLoginsByChannel(int type) {
        // Keeps the newest-first order, so element 0 is the latest login of that type; an empty
        // result means none of that type, and null means the store could not be read.
        Vector sorted = loadSortedLogins();
        if (null != sorted) {
            Vector result = new Vector();
            for (int i = 0; i < sorted.size(); i++) {
                LoginRecord item = (LoginRecord) sorted.elementAt(i);
                if (item.type == type) {
                    result.addElement(item);
                }
            }
            return result;
        }
        return null;
    }
}
