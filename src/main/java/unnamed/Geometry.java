package unnamed;

import java.util.Random;

/** Rectangle arithmetic on [x, y, width, height] and random picks. */
public final class Geometry {
    private static final Random random = new Random();

    /** True when the point (px, py) lies inside the rectangle. */
    public static boolean overlaps(int px, int py, int x, int y, int width, int height) {
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    public static boolean inRect(int px, int py, int x, int y, int width, int height) {
        return overlaps(px, py, x, y, width, height);
    }

    public static boolean overlapsRect(int[] a, int[] b) {
        return a[0] < b[0] + b[2] && b[0] < a[0] + a[2] && a[1] < b[1] + b[3] && b[1] < a[1] + a[3];
    }

    /** The common part of two rectangles; zero width or height when they do not meet. */
    public static int[] intersection(int[] a, int[] b) {
        int x = Math.max(a[0], b[0]);
        int y = Math.max(a[1], b[1]);
        int w = Math.min(a[0] + a[2], b[0] + b[2]) - x;
        int h = Math.min(a[1] + a[3], b[1] + b[3]) - y;
        return new int[] {x, y, Math.max(w, 0), Math.max(h, 0)};
    }

    /** Grows a to take in b as well. */
    public static void union(int[] a, int[] b) {
        int x = Math.min(a[0], b[0]);
        int y = Math.min(a[1], b[1]);
        a[2] = Math.max(a[0] + a[2], b[0] + b[2]) - x;
        a[3] = Math.max(a[1] + a[3], b[1] + b[3]) - y;
        a[0] = x;
        a[1] = y;
    }

    /** A random index in [0, count). */
    public static int randomIndex(int count) {
        return random.nextInt(count);
    }
}
