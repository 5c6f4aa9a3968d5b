package unnamed;

/**
 * An image of the game (".cpng" models are sprites): a record's icon, greyed out or not, or the
 * figure of a role on the map, named after its animation. On the map it moves a Piece of the
 * board (getNode) from tile to tile.
 */
public class Sprite extends PngModel {
    private boolean active = true;
    private boolean gray;
    private Piece node;
    private int col = -1, row = -1;

    protected Sprite() {
    }

    /** The figure of a role, drawn by the animation of this name. */
    public Sprite(String name) {
        this.name = name;
    }

    /** An inactive sprite stays as it is drawn: it does not animate. */
    public final void setActive(boolean active) {
        this.active = active;
    }

    public final boolean isActive() {
        return active;
    }

    public final void grayOut() {
        gray = true;
    }

    public final void restoreColor() {
        gray = false;
    }

    public final boolean isGray() {
        return gray;
    }

    /** Steps the figure on the map, if it is active. */
    public final void update() {
        if (active && node != null) {
            node.update();
        }
    }

    /** The figure's piece on the map's board; MapScene puts it on the board. */
    public final Piece getNode() {
        if (node == null) {
            node = new Piece(null);
        }
        return node;
    }

    /** Puts the figure on a tile, stopping any walk. */
    public final void setPosition(int col, int row) {
        this.col = col;
        this.row = row;
        if (node != null && node.board != null) {
            node.setPath(null);
            node.setTile(col, row);
        }
    }

    public final int getCol() {
        return node != null && node.board != null ? node.tileX : col;
    }

    public final int getRow() {
        return node != null && node.board != null ? node.tileY : row;
    }

    /** Stops walking on the tile reached. */
    public final void halt() {
        if (node != null) {
            node.setPath(null);
        }
    }

    /** Walks on to this tile after the ones already on the way. */
    public final void addWaypoint(int col, int row) {
        getNode().addStep(col, row);
    }

    public final void clearPath() {
        halt();
    }

    public final Image toImage() {
        return image;
    }

    /** Draws the image, framed in grey while greyed out. */
    @Override
    public void draw(Graphics g, int x, int y) {
        super.draw(g, x, y);
        if (gray && image != null) {
            g.setColor(0x808080);
            g.drawRect(x, y, image.getWidth() - 1, image.getHeight() - 1);
        }
    }
}
