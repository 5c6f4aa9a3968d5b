package unnamed;

/**
 * A picture of the game by name: a record's icon, or the figure of a role on the map. On the map
 * it moves a Piece of the board (getNode) from tile to tile.
 */
public class Sprite {
    public final String name;
    private boolean active = true;
    private boolean gray;
    private Piece node;
    private int col = -1, row = -1;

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

    /** Draws the picture with its top left corner at (x, y), greyed out when gray. */
    public final void draw(Graphics g, int x, int y) {
        Picture p = ResourceManager.INSTANCE.getResourceOrLoad(name);
        if (p instanceof PngModel && ((PngModel) p).getImage() != null) {
            Image image = ((PngModel) p).getImage();
            ((PngModel) p).draw(g, x, y);
            if (gray) {
                g.setColor(0x808080);
                g.drawRect(x, y, image.getWidth() - 1, image.getHeight() - 1);
            }
        }
    }
}
