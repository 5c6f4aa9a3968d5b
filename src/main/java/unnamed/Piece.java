package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A moving thing on a board, drawn by its animation with its foot at (x, y). It walks tile by
 * tile along a path (setPath), a few pixels each update. Loaded as: short tile x, short tile y,
 * byte flags (2: passable, 4: overlay, drawn above the others).
 */
public class Piece extends Prop {
    /** Pixels moved per update. */
    public int speed = 4;
    private final Vector path = new Vector();
    private boolean active;
    private Entity entity;
    /** The figure this piece moves, if it is one's (Sprite.getNode). */
    Sprite sprite;
    /** The piece this one walks behind, and the pieces walking behind this one. */
    Piece leader;
    private final Vector followers = new Vector();

    public Piece(Board board) {
        super(board);
        cellFlags = 2;
    }

    @Override
    public void load(DataInputStream in) throws IOException {
        setTile(in.readShort(), in.readShort());
        cellFlags = in.readUnsignedByte();
    }

    /** The role or character the piece shows. */
    public final Entity getEntity() {
        return entity;
    }

    public final void setEntity(Entity entity) {
        this.entity = entity;
    }

    /** The tile column the piece stands on. */
    public final int getX() {
        return tileX;
    }

    /** The tile row the piece stands on. */
    public final int getY() {
        return tileY;
    }

    final synchronized void addFollower(Piece follower) {
        followers.addElement(follower);
    }

    final synchronized void removeFollower(Piece follower) {
        followers.removeElement(follower);
    }

    public final boolean isOverlay() {
        return (cellFlags & 4) != 0;
    }

    /** Out of view: the piece stops animating until it is drawn again. */
    public final void deactivate() {
        active = false;
    }

    public final boolean isActive() {
        return active;
    }

    public final void dispose() {
        path.removeAllElements();
        model = null;
    }

    @Override
    public int[] getBounds() {
        return new int[] {x - board.halfTileWidth, y - board.tileHeight, board.tileWidth, board.tileHeight};
    }

    @Override
    public void draw(Graphics g) {
        active = true;
        if (model != null) {
            model.draw(g, x, y + board.halfTileHeight, System.currentTimeMillis());
        }
        // A role's name shows over it while names are on (系统 → 名字显示).
        if (GameState2.nameMode == 1 && entity instanceof DataRecord) {
            g.setColor(0xFFFFFF);
            g.drawString(((DataRecord) entity).getName(), x, y - board.tileHeight, 1 | 32);
        }
    }

    /** Walks the tiles of path ([x, y] each) in order, from where the piece is. */
    public final synchronized void setPath(int[][] steps) {
        path.removeAllElements();
        for (int i = 0; steps != null && i < steps.length; i++) {
            path.addElement(steps[i]);
        }
    }

    public final synchronized void addStep(int tx, int ty) {
        path.addElement(new int[] {tx, ty});
    }

    public final synchronized boolean isMoving() {
        return !path.isEmpty();
    }

    @Override
    public synchronized void update() {
        if (path.isEmpty()) {
            return;
        }
        int[] step = (int[]) path.elementAt(0);
        int tx = step[0] * board.tileWidth + board.halfTileWidth;
        int ty = step[1] * board.tileHeight + board.halfTileHeight;
        x += Math.max(-speed, Math.min(speed, tx - x));
        y += Math.max(-speed, Math.min(speed, ty - y));
        if (x == tx && y == ty) {
            // the pieces behind step onto the tile this one leaves
            for (int i = 0; i < followers.size(); i++) {
                ((Piece) followers.elementAt(i)).addStep(tileX, tileY);
            }
            tileX = step[0];
            tileY = step[1];
            path.removeElementAt(0);
        }
    }
}
