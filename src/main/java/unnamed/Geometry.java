package unnamed;

/** Rectangle arithmetic on [x, y, width, height]. */
public final class Geometry {
    /** Grows a to take in b as well. */
    public static void union(int[] a, int[] b) {
        int x = Math.min(a[0], b[0]);
        int y = Math.min(a[1], b[1]);
        a[2] = Math.max(a[0] + a[2], b[0] + b[2]) - x;
        a[3] = Math.max(a[1] + a[3], b[1] + b[3]) - y;
        a[0] = x;
        a[1] = y;
    }
}
