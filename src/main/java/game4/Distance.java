package game4;

/** The distance between two points. */
public class Distance {
    public static int between(int x1, int y1, int x2, int y2) {
        return MathUtil.distance(x1, y1, x2, y2);
    }

}
