package game4;

/** class */
public class ShapeRenderer {
    public int[][] colors;
    public int[] dotSizes;
    public int[][] highColors;
    public int[][] lowColors;
    public int spacing;

    public void draw(int a0, int a1, byte a2, int a3, Graphics a4, int a5) {
    }

    public void drawBox(int a0, int a1, int a2, int a3, Graphics a4, int a5) {
    }

    public static int orbitX(int a0, int a1) {
        return 0;
    }

    public static int orbitY(int a0, int a1) {
        return 0;
    }

}
