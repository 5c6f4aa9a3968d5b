package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A thing drawn on a board: one of the board's pictures (or an animation) whose foot is at
 * (x, y) in pixels, covering a rectangle of tiles. A definition is: byte picture index, byte
 * width and byte height in tiles, byte flags (1: fixed, drawn in depth order with the pieces;
 * 2: passable). A placement is short tile x, short tile y.
 */
public class Prop extends MapCell {
    public Picture[] pictures;
    public short[][] grid;
    protected AnimationModel model;
    protected int picture = -1;
    protected int widthTiles = 1, heightTiles = 1;
    protected int type;
    private int[] clip;

    public Prop(Board board) {
        super(board);
    }

    /** The prop grid: byte rows, each byte n and n shorts. */
    public static short[][] loadPropGrid(DataInputStream in) throws IOException {
        short[][] grid = new short[in.readUnsignedByte()][];
        for (int r = 0; r < grid.length; r++) {
            grid[r] = new short[in.readUnsignedByte()];
            for (int c = 0; c < grid[r].length; c++) {
                grid[r][c] = in.readShort();
            }
        }
        return grid;
    }

    public final void setBoard(Board board) {
        this.board = board;
    }

    public void loadDefinition(DataInputStream in) throws IOException {
        picture = in.readByte();
        widthTiles = in.readUnsignedByte();
        heightTiles = in.readUnsignedByte();
        cellFlags = in.readUnsignedByte();
    }

    @Override
    public void load(DataInputStream in) throws IOException {
        setTile(in.readShort(), in.readShort());
    }

    public final boolean isFixed() {
        return (cellFlags & 1) != 0;
    }

    @Override
    public boolean isPassable() {
        return (cellFlags & 2) != 0;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setModel(AnimationModel model) {
        this.model = model;
    }

    public final AnimationModel getModel() {
        return model;
    }

    /** A copy of this prop's definition in target, or in a new prop when null. */
    public Prop duplicate(Prop target) {
        if (target == null) {
            target = new Prop(board);
        }
        copy(target);
        target.pictures = pictures;
        target.grid = grid;
        target.model = model;
        target.picture = picture;
        target.widthTiles = widthTiles;
        target.heightTiles = heightTiles;
        target.type = type;
        return target;
    }

    /** [tile x, tile y, width, height] in tiles: centred on the foot's tile, rising above it. */
    public final int[] getTileRect() {
        return new int[] {tileX - (widthTiles - 1) / 2, tileY - heightTiles + 1, widthTiles, heightTiles};
    }

    /** [x, y, width, height] in pixels, or the bounds set last by setBounds. */
    public int[] getBounds() {
        if (clip != null) {
            return clip;
        }
        int[] r = getTileRect();
        return new int[] {r[0] * board.tileWidth, r[1] * board.tileHeight, r[2] * board.tileWidth, r[3] * board.tileHeight};
    }

    /** Limits the next paint to these bounds (finishPaint lifts the limit). */
    public final void setBounds(int[] bounds) {
        clip = bounds;
    }

    public void draw(Graphics g) {
        int[] r = getTileRect();
        int[] b = {r[0] * board.tileWidth, r[1] * board.tileHeight, r[2] * board.tileWidth, r[3] * board.tileHeight};
        if (model != null) {
            model.draw(g, x, b[1] + b[3], System.currentTimeMillis());
        } else if (picture >= 0 && pictures != null && pictures[picture] instanceof PngModel) {
            ((PngModel) pictures[picture]).draw(g, b[0], b[1]);
        }
    }

    public final void paint(Graphics g) {
        draw(g);
    }

    public final void finishPaint() {
        clip = null;
    }

    /** Animated props move on with the clock when drawn; there is nothing to step. */
    public void update() {
    }
}
