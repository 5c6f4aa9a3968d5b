package unnamed;

/** Effects drawn over a board's view: the view is framed in the effect's colour. */
public final class Effects {
    /** Lets props above a prop be clipped to it (Board.drawPropsAbove). */
    public static boolean enabled;

    public static void drawEffect(Graphics g, int effect, int x, int y, int width, int height) {
        g.setColor(effect);
        g.drawRect(x, y, width - 1, height - 1);
    }
}
