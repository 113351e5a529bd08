package game4;

/** The frame width (row 0) and height (row 1) of each arrow or bolt picture, and a bolt's frame and turn by its heading. */
public class AngleTable {
    /** The frame and the turn of a bolt's picture per 22.5 degree sector of its heading: the frames cover 0..90 degrees, the rest is mirrored or turned. */
    public static byte[] shades = {0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 2, 1};
    public static int[] transforms = {0, 0, 0, 0, 0, 2, 2, 2, 2, 3, 3, 3, 3, 1, 1, 1};
    public static int[][] frameSizes = {
        {16, 16, 16, 24, 24, 24, 32, 32, 16, 16, 16, 16, 16, 16, 40, 24, 32},
        {16, 16, 16, 24, 24, 24, 32, 32, 16, 16, 16, 16, 16, 16, 40, 24, 32}
    };

    /** The sector of an angle in degrees. */
    public static int toIndex(int angle) {
        // Java's % keeps the sign, so -30 becomes -30 here and then 330.
        angle %= 360;
        if (angle < 0) {
            angle += 360;
        }
        // Rounds to the nearest 22.5 degree sector. 10 gives 42/45 = 0, 12 gives 46/45 = 1, and
        // 350 gives 722/45 = 16, which wraps to 0.
        return (angle * 2 + 22) / 45 % 16;
    }
}
