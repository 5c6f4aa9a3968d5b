package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One tile's worth of a board: where it is (tileX, tileY; x, y in pixels) and whether it can be
 * walked on. A map cell definition is one byte: bit 0 set means passable.
 */
public class MapCell {
    protected Board board;
    public int tileX, tileY;
    public int x, y;
    protected int cellFlags;

    public MapCell(Board board) {
        this.board = board;
    }

    public void load(DataInputStream in) throws IOException {
        cellFlags = in.readUnsignedByte();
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
