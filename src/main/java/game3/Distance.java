/*
 * Returns the straight-line distance between two points, truncated to an int.
 */
package game3;

public final class Distance {

    public static int between(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }
}
