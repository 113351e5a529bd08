package game2;

/** The game's time source and the flags that the loop keeps beside it. */
public final class GameClock {
    /** Toggles a few times a second; text and markers blink with it. */
    public static boolean blink;
    /** When set, the sprite definitions of a map are dropped when another map is entered. */
    public static boolean cacheEnabled;

    /**
     * Wall-clock milliseconds, so changing the device clock shifts every deadline computed from
     * it.
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}
