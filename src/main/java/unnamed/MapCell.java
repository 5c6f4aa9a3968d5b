package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One tile's worth of a board: where it is (tileX, tileY; x, y in pixels) and whether it can be
 * walked on. A map cell definition is one byte, bit 0 set means passable, bit 1 set a gate: the
 * name of the map it leads to follows (UTF).
 */
public class MapCell {
    protected Board board;
    public int tileX, tileY;
    public int x, y;
    protected int cellFlags;
    private String destination;

    public MapCell(Board board) {
        this.board = board;
    }

    public void load(DataInputStream in) throws IOException {
        cellFlags = in.readUnsignedByte();
        if ((cellFlags & 2) != 0) {
            destination = in.readUTF();
        }
    }

    /** The name of the map a gate leads to; null on other cells. */
    public final String getDestination() {
        return destination;
    }

    public boolean isPassable() {
        return (cellFlags & 1) != 0;
    }

    /** A copy of this cell's definition in target, or in a new cell when null. */
    public MapCell copy(MapCell target) {
        if (target == null) {
            target = new MapCell(board);
        }
        target.cellFlags = cellFlags;
        target.destination = destination;
        return target;
    }

    /** Puts the cell on a tile; x, y become the tile's centre. */
    public void setTile(int tx, int ty) {
        tileX = tx;
        tileY = ty;
        x = tx * board.tileWidth + board.halfTileWidth;
        y = ty * board.tileHeight + board.halfTileHeight;
    }
}
