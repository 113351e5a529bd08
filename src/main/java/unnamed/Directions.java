package unnamed;

/** Frame and transform of a shot per 22.5 degree sector: the frames cover 0..90 degrees, the rest is mirrored or rotated. */
public class Directions {
    public static byte[] frames = {0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 2, 1};
    public static int[] transforms = {0, 0, 0, 0, 0, 2, 2, 2, 2, 3, 3, 3, 3, 1, 1, 1};

    public static int fromAngle(int angle) {
        // Java's % keeps a negative sign, so the angle is brought into 0..359 first.
        angle %= 360;
        if (angle < 0) {
            angle += 360;
        }
        // Rounds to the nearest 22.5 degree sector: 350 gives (700 + 22) / 45 = 16, which wraps to
        // 0.
        return (angle * 2 + 22) / 45 % 16;
    }
}
