package game2;

/** Build settings. */
public final class Config {
    /** When set, the pixel scale is not chosen from the screen size. */
    public static boolean fixedScale;
}
