package game4;

/** The features by index (Globals.featureNames, -34): which the player has unlocked and seen (-17). */
public class FlagArray {
    public static boolean[] seen;
    /**
     * Indexed the same way as seen, one flag per feature.
     */
    public static boolean[] unlocked;

}
