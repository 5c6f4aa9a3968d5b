/*
 * Tests a named record store reached through SystemFacade, running under Robolectric after
 * Phone.launch. They cover records kept across flush and reload, ids that are never reused,
 * enumeration with a filter and a comparator, and the errors the store throws. The ids helper
 * drains an enumeration into a space-separated string, so whole id orders can be compared in one
 * assertion.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordStoreTest
{
    /**
     * Reads every id the enumeration yields and joins them with spaces; trim drops the final
     * space, so an empty enumeration gives an empty string.
     */
    private static String ids(ImageSource en) throws ImageException
    {
        StringBuilder s = new StringBuilder();
        while (en.hasMore())
        {
            s.append(en.read()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void recordsAreKeptAcrossCloseAndOpen() throws Exception
    {
        Phone.launch();
        SystemFacade store = SystemFacade.open("LoginHis", true);
        // Offset 1 and length 3 store only "bob" out of "xbob", as the read of first checks after
        // the reload.
        int first = store.write("xbob".getBytes(), 1, 3);
        int second = store.write("alice".getBytes(), 0, 5);
        int third = store.write("carol".getBytes(), 0, 5);
        // The checks after the reload treat this as removing record second: the store then reports
        // 2 records, and the next write gets id 4 rather than 2.
        store.seek(second);
        // After flush this handle refuses writes (see errorsOfTheStore), so the store is reloaded
        // by name before it is read again.
        store.flush();

        store = SystemFacade.load("LoginHis", false);
        assertEquals(2, store.getPosition());
        assertEquals("bob", new String(store.readBlock(first)));
        assertEquals("carol", new String(store.readBlock(third)));
        // Ids are never given twice, even after a delete.
        assertEquals(4, store.write("dave".getBytes(), 0, 4));
        assertTrue(Arrays.asList(SystemFacade.getNames()).contains("LoginHis"));
    }

    @Test
    public void enumerationFiltersAndSorts() throws Exception
    {
        Phone.launch();
        SystemFacade store = SystemFacade.open("modeldb#2", true);
        for (String name : new String[] {"pear", "fig", "apple", "kiwi"})
        {
            store.write(name.getBytes(), 0, name.length());
        }
        // With no filter and no comparator, ids come back in write order, starting at 1.
        assertEquals("1 2 3 4", ids(store.createDecoder(null, null, false)));
        // The filter keeps records longer than 3 bytes: pear (1), apple (3) and kiwi (4), dropping
        // fig (2); sorting by text gives apple, kiwi, pear, hence "3 4 1".
        SourceFilter longNames = data -> data.length > 3;
        SourceComparator byName = (a, b) -> new String(a).compareTo(new String(b));
        assertEquals("3 4 1", ids(store.createDecoder(longNames, byName, false)));
    }

    @Test
    public void errorsOfTheStore() throws Exception
    {
        Phone.launch();
        // Opening without create and deleting a store that does not exist both throw
        // StateException.
        assertThrows(StateException.class, () -> SystemFacade.open("none", false));
        assertThrows(StateException.class, () -> SystemFacade.close("none"));

        SystemFacade store = SystemFacade.open("SdkCore", true);
        store.write(new byte[] {1}, 0, 1);
        // Only id 1 exists, so id 9 fails for both read and seek.
        assertThrows(ImageException.class, () -> store.readBlock(9));
        assertThrows(ImageException.class, () -> store.seek(9));
        ImageSource en = store.createDecoder(null, null, false);
        // The enumeration holds one record; a second read goes past its end.
        en.read();
        assertThrows(ImageException.class, en::read);

        store.flush();
        assertThrows(IoException.class, () -> store.write(new byte[] {2}, 0, 1));

        // Deleting a store deletes its records.
        SystemFacade.close("SdkCore");
        assertFalse(Arrays.asList(SystemFacade.getNames()).contains("SdkCore"));
        // Recreating a deleted store starts with no records.
        assertEquals(0, SystemFacade.open("SdkCore", true).getPosition());
    }
}
