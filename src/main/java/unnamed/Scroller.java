package unnamed;

/**
 * Keeps the board's ground for the view in a frame image while the view scrolls: moveTo draws
 * the tiles of the new view into the frame, draw copies the frame out. One frame is shared.
 */
public class Scroller {
    private static Image frame;
    private static Graphics frameGraphics;

    private final Board board;
    private final int width, height;
    private int viewX, viewY;
    private boolean done;

    public Scroller(Board board, int boardWidth, int boardHeight, int width, int height, int tileWidth, int tileHeight) {
        this.board = board;
        this.width = Math.max(width, tileWidth);
        this.height = Math.max(height, tileHeight);
    }

    public static Graphics getFrameGraphics() {
        return frameGraphics;
    }

    public static int getFrameWidth() {
        return frame == null ? 0 : frame.getWidth();
    }

    public static int getFrameHeight() {
        return frame == null ? 0 : frame.getHeight();
    }

    /** Drops the shared frame. */
    static void release() {
        frame = null;
        frameGraphics = null;
    }

    public final boolean isDone() {
        return done;
    }

    public final void moveTo(int x, int y) {
        if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
            frame = Image.create(width, height);
            frameGraphics = frame.getGraphics();
        }
        viewX = x;
        viewY = y;
        frameGraphics.translate(-x, -y);
        board.renderer.drawTiles(frameGraphics, x, y, width, height);
        frameGraphics.translate(x, y);
        done = true;
    }

    public final void draw(Graphics g, int x, int y) {
        g.drawImage(frame, x, y, 20);
    }

    /** Draws the frame again at the view's place. */
    public final void stop() {
        if (done) {
            moveTo(viewX, viewY);
        }
    }

    public final void cancel() {
        done = false;
    }

    public final void dispose() {
        done = false;
        release();
    }
}
