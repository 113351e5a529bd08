package unnamed;

/** The frame width (row 0) and height (row 1) of each shot's sprite. */
public class ShotFrames {
    /**
     * Indexed by shot id. Both rows hold the same numbers, so every frame is square.
     */
    public static int[][] frameSizes = {
        {16, 16, 16, 24, 24, 24, 32, 32, 16, 16, 16, 16, 16, 16, 40, 24, 32},
        {16, 16, 16, 24, 24, 24, 32, 32, 16, 16, 16, 16, 16, 16, 40, 24, 32}
    };
}
