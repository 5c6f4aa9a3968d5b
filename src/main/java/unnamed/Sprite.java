package unnamed;

/**
 * An image of the game (".cpng" models are sprites): a record's icon, greyed out or not, or the
 * figure of a role on the map, named after its animation. On the map it moves a Piece of the
 * board (getNode) from tile to tile.
 */
public class Sprite extends PngModel {
    private boolean active = true;
    private boolean gray;
    /** 255 opaque down to 0 unseen. */
    private int opacity = 255;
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

    public final void setOpacity(int opacity) {
        this.opacity = opacity;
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
            node.sprite = this;
        }
        return node;
    }

    /** Walks behind the leader, on the tiles it leaves; with null on its own again. */
    public final void follow(Piece leader) {
        Piece piece = getNode();
        if (piece.leader != null) {
            piece.leader.removeFollower(piece);
        }
        piece.leader = leader;
        if (leader != null) {
            leader.addFollower(piece);
        }
    }

    /** The figure that leads this one's walk (the head of its line), or this one. */
    public final Sprite getTarget() {
        Piece leader = getNode().leader;
        return leader == null || leader.sprite == null ? this : leader.sprite.getTarget();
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

    /**
     * Draws the image, framed in grey while greyed out. Below full opacity only that share of its
     * rows is drawn, spread evenly, and what lies behind shows through the others.
     */
    @Override
    public void draw(Graphics g, int x, int y) {
        if (opacity >= 255 || image == null) {
            super.draw(g, x, y);
        } else {
            for (int row = 0, width = image.getWidth(); row < image.getHeight(); row++) {
                if ((row + 1) * opacity / 255 > row * opacity / 255) {
                    g.drawImageRegion(image, 0, row, width, 1, x, y + row, 0, 20);
                }
            }
        }
        if (gray && image != null) {
            g.setColor(0x808080);
            g.drawRect(x, y, image.getWidth() - 1, image.getHeight() - 1);
        }
    }
}
