package unnamed;

/** Build settings. */
public class Config {
    /** When set, the pixel scale is not chosen from the screen size. */
    public static boolean autoScale;
}
