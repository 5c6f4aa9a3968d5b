package unnamed;

/**
 * The view of a map scene's board: its size, the figure it follows, and the tiles it shows
 * ([first column, first row, columns, rows]).
 */
public class Camera {
    private final Board board;

    Camera(Board board) {
        this.board = board;
    }

    public final void follow(Sprite sprite) {
        board.setFocus(sprite.getNode());
    }

    public final void setSize(int width, int height) {
        board.setSnappedPosition(width, height);
    }

    /** An inactive camera's board holds its pieces still. */
    public final void setActive(boolean active) {
        board.setAutoUpdate(active);
    }

    public final void update() {
        board.followFocus();
    }

    public final int[] getBounds() {
        return board.getViewTileBounds();
    }
}
