/*
 * Hand-writes a byte stream in the field order DataRecord.read expects for the tag "role", then
 * checks the typed record it yields. Afterwards the test confirms that read consumed exactly those
 * bytes, that getters answer defaults for absent fields, and that copying keeps the name and tag.
 * A final read on the used-up stream must fail with an IOException.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class RecordTest
{
    @Test
    public void aRecordReadsItsSchemasFieldsInOrderAndAnswersForMissingOnes() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(7);
        out.writeUTF("hero");
        out.writeUTF("town");
        out.writeShort(3);
        out.writeShort(-2);
        out.writeUTF("hero");
        out.writeShort(0);
        out.writeInt(50);
        out.writeInt(5);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(5);
        out.writeUTF("fs");
        // A trailing byte after the record; reading it back as 99 shows read stopped exactly at
        // the record's end.
        out.writeByte(99);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));

        // The "role" tag makes read build a GameState, the subclass checked below.
        DataRecord role = DataRecord.read(in, "role");
        assertTrue(role instanceof GameState);
        assertTrue(role.hasTag("role"));
        assertFalse(role.isEmpty());
        assertEquals(7, role.getId());
        assertEquals("town", role.getString("map"));
        assertEquals(-2, role.getShort("y"));
        assertEquals(99, in.readByte());
        // Absent fields give "" and 0 instead of throwing.
        assertEquals("", role.getString("none"));
        assertEquals(0, role.getInt("none"));
        // The value is stored as text, and getInt parses it, so "12" reads back as 12.
        role.setString("grade", "12");
        assertEquals(12, role.getInt("grade"));

        // copyInto(null) produces a new record with the same name and tag; an empty record copies
        // to an empty one.
        DataRecord copy = role.copyInto(null);
        assertEquals("hero", copy.getName());
        assertTrue(copy.hasTag("role"));
        assertTrue(new DataRecord().copyInto(null).isEmpty());

        // The stream is exhausted and the tag is unknown; read must throw an IOException, and
        // reaching fail() means it returned instead.
        try
        {
            DataRecord.read(in, "nothing");
            fail();
        }
        catch (java.io.IOException expected)
        {
        }
    }
}
