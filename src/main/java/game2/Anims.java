package game2;

public final class Anims {

    // frame and transform per 22.5 degree sector: frames cover 0..90 degrees, the rest is mirrored or rotated
    public static byte[] shades = {0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 2, 1};
    public static int[] transforms = {0, 0, 0, 0, 0, 2, 2, 2, 2, 3, 3, 3, 3, 1, 1, 1};
    // frame width (row 0) and height (row 1) of each projectile sprite
    public static int[][] frameSizes = {
        {16, 16, 16, 24, 24, 24, 32, 32, 16, 16, 16, 16, 16, 16, 40, 24, 32},
        {16, 16, 16, 24, 24, 24, 32, 32, 16, 16, 16, 16, 16, 16, 40, 24, 32}
    };

    public static int toIndex(int angle) {
        // Negative angles wrap around: -90 becomes 270.
        angle %= 360;
        if (angle < 0) {
            angle += 360;
        }
        // This rounds to the nearest of 16 sectors of 22.5 degrees: 100 gives (200 + 22) / 45 = 4,
        // and 350 gives 16, which wraps to 0.
        return (angle * 2 + 22) / 45 % 16;
    }
}
