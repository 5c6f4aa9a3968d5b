/*
 * Builds boards from hand-written model bytes and checks path finding and the board's refusal of
 * bad indexes. The board() helper turns rows of text into the bytes that the resource manager's
 * createModel reads, so each test can draw obstacles as '#' and 'x' characters.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoardTest
{
    /**
     * A 6 x 5 board without pictures: the ground blocks the tiles marked '#', a map cell
     * (impassable) the ones marked 'x'.
     */
    static Board board(String... rows) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream m = new DataOutputStream(bytes);
        // Written only for the createModel path; the refusal test's bytes go straight to the Board
        // constructor and start at the name.
        m.writeInt(0x424F5244);
        m.writeUTF("test");
        m.writeByte(1);
        m.writeByte(16);
        m.writeByte(16);
        // The first row's length is written as the width, so a row of another length would put the
        // wrong number of ground bytes in.
        m.writeShort(rows[0].length());
        m.writeShort(rows.length);
        m.writeShort(0);
        int cells = 0;
        for (String row : rows)
        {
            for (char c : row.toCharArray())
            {
                // One ground byte per tile, row by row; 'x' tiles stay open ground here and are
                // blocked only through the map-cell list below.
                m.writeByte(c == '#' ? 0x80 : 0);
                cells += c == 'x' ? 1 : 0;
            }
        }
        m.write(new byte[] {0, 0, 0, 0, 0});
        m.writeByte(1);
        m.writeByte(0);
        m.writeByte(cells);
        for (int y = 0; y < rows.length; y++)
        {
            for (int x = 0; x < rows[y].length(); x++)
            {
                if (rows[y].charAt(x) == 'x')
                {
                    // Each map cell takes three bytes: a zero, then its column and its row.
                    m.write(new byte[] {0, (byte) x, (byte) y});
                }
            }
        }
        m.writeInt(0);
        return (Board) ResourceManager.INSTANCE.createModel(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    public void pathsGoRoundBlockedTilesAndStopAtWalls() throws Exception
    {
        Board b = board(
            "..#...",
            "..x...",
            "..#.x.",
            "..#...",
            "......");
        assertEquals(1, b.version);
        int[][] path = b.findPath(0, 0, 4, 0);
        // A shortest four-way walk is 12 steps: six to (2,4), the only open tile in column 2, then
        // six to (4,0). The start is left out of the path and the goal is its last entry, which is
        // also why a walk to the start itself is empty.
        assertEquals(12, path.length);
        for (int[] step : path)
        {
            assertTrue(b.canMoveTo(step[0], step[1]));
        }
        assertArrayEquals(new int[] {4, 0}, path[path.length - 1]);
        assertEquals(0, b.findPath(1, 1, 1, 1).length);
        assertNull("a blocked goal", b.findPath(0, 0, 2, 1));
        assertNull("off the board", b.findPath(0, 0, 9, 0));

        Board closed = board(
            "..#...",
            "..#...",
            "..x...",
            "..#...",
            "..#...");
        // Column 2 is blocked on every row, by ground or by the map cell, so the right side can't
        // be reached.
        assertNull("no way through", closed.findPath(0, 0, 4, 4));
        assertFalse(closed.canMoveTo(-1, 0));
    }

    @Test
    public void aBoardWithAnIndexOutsideItsListsIsRefused() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream m = new DataOutputStream(bytes);
        m.writeUTF("bad");
        m.write(new byte[] {0, 16, 16});
        m.writeShort(1);
        m.writeShort(1);
        m.writeShort(0);
        m.write(new byte[] {0, 0, 0, 0, 0});
        m.writeByte(1); // one piece, of the first of no animations
        m.writeByte(0);
        try
        {
            new Board(new ByteArrayInputStream(bytes.toByteArray()), true);
            fail();
        }
        catch (IllegalStateException expected)
        {
            assertTrue(expected.getMessage().contains("Index out of range"));
        }
    }
}
