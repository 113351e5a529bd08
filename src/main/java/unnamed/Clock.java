package unnamed;

/** The game's clock, and the blink that the labels follow. */
public class Clock {
    /** On for five frames, off for five. */
    public static boolean blink;
    /** Definitions come from the stored cache (cleared when a map arrives). */
    public static boolean useCache;

    /**
     * Milliseconds; every delay and lifetime here counts in them.
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}
