package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Draws a board's ground: one byte per tile, row by row, giving the index of the board's picture
 * drawn there (its offsets added); bit 7 set marks the tile as not walkable, and index 127 leaves
 * it empty. With flipped (the collision overlay) blocked tiles are drawn over in red.
 */
public class BoardRenderer {
    public static boolean flipped;

    public Picture[] pictures;
    public byte[][] offsets;
    private final Board board;
    private byte[] tiles;
    private byte direction;

    public BoardRenderer(Board board) {
        this.board = board;
    }

    public static void prepareScrolling() {
        Scroller.release();
    }

    public void load(DataInputStream in) throws IOException {
        byte[] t = new byte[board.columns * board.rows];
        in.readFully(t);
        tiles = t;
    }

    public boolean isWalkable(int tx, int ty) {
        if (tx < 0 || ty < 0 || tx >= board.columns || ty >= board.rows) {
            return false;
        }
        return (tiles[ty * board.columns + tx] & 0x80) == 0;
    }

    public boolean isWalkablePixel(int px, int py) {
        if (px < 0 || py < 0) {
            return false;
        }
        return isWalkable(px / board.tileWidth, py / board.tileHeight);
    }

    /** True when every picture has its image. */
    public boolean isReady() {
        for (int i = 0; i < pictures.length; i++) {
            if (!(pictures[i] instanceof PngModel) || ((PngModel) pictures[i]).getImage() == null) {
                return false;
            }
        }
        return true;
    }

    /** The last direction the view moved in (see Board.followFocus). */
    public void scroll(byte direction) {
        this.direction = direction;
    }

    public byte getDirection() {
        return direction;
    }

    public void draw(Graphics g, int x, int y, int width, int height) {
        drawTiles(g, x, y, width, height);
    }

    /** Draws the tiles under the pixel rectangle. */
    public void drawTiles(Graphics g, int x, int y, int width, int height) {
        int[] r = board.computeVisibleTiles(x, y, width, height);
        for (int ty = r[1]; ty < r[1] + r[3]; ty++) {
            for (int tx = r[0]; tx < r[0] + r[2]; tx++) {
                int tile = tiles[ty * board.columns + tx];
                int index = tile & 0x7f;
                int px = tx * board.tileWidth, py = ty * board.tileHeight;
                if (index < pictures.length && pictures[index] instanceof PngModel) {
                    ((PngModel) pictures[index]).draw(g, px + offsets[index][0], py + offsets[index][1]);
                }
                if (flipped && (tile & 0x80) != 0) {
                    g.setColor(0xff0000);
                    g.drawRect(px, py, board.tileWidth - 1, board.tileHeight - 1);
                }
            }
        }
    }

    public void release() {
        tiles = null;
    }
}
