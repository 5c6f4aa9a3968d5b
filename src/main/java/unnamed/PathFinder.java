package unnamed;

import java.util.Vector;

/**
 * Finds the shortest way between two tiles of a board, in steps to the four neighbours, over the
 * tiles the board lets a piece move to (Board.canMoveTo).
 */
public class PathFinder {
    private Board board;

    public final void setBoard(Board board) {
        this.board = board;
    }

    /**
     * The tiles ([x, y] each) from the one after (x1, y1) up to (x2, y2); an empty path when they
     * are the same, null when the target cannot be reached.
     */
    public int[][] find(int x1, int y1, int x2, int y2) {
        int columns = board.columns, rows = board.rows;
        if (x2 < 0 || y2 < 0 || x2 >= columns || y2 >= rows || !board.canMoveTo(x2, y2)) {
            return null;
        }
        int start = y1 * columns + x1, goal = y2 * columns + x2;
        int[] from = new int[columns * rows];
        for (int i = 0; i < from.length; i++) {
            from[i] = -1;
        }
        // breadth first: every step costs the same
        Vector queue = new Vector();
        queue.addElement(new Integer(start));
        from[start] = start;
        int[][] moves = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        while (!queue.isEmpty() && from[goal] == -1) {
            int at = ((Integer) queue.elementAt(0)).intValue();
            queue.removeElementAt(0);
            for (int m = 0; m < moves.length; m++) {
                int nx = at % columns + moves[m][0], ny = at / columns + moves[m][1];
                if (nx >= 0 && ny >= 0 && nx < columns && ny < rows) {
                    int next = ny * columns + nx;
                    if (from[next] == -1 && board.canMoveTo(nx, ny)) {
                        from[next] = at;
                        queue.addElement(new Integer(next));
                    }
                }
            }
        }
        if (from[goal] == -1) {
            return null;
        }
        int length = 0;
        for (int at = goal; at != start; at = from[at]) {
            length++;
        }
        int[][] path = new int[length][];
        for (int at = goal, i = length - 1; at != start; at = from[at], i--) {
            path[i] = new int[] {at % columns, at / columns};
        }
        return path;
    }
}
