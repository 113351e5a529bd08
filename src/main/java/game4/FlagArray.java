package game4;

/** The features by index (Globals.featureNames): which are unlocked and which seen. */
public class FlagArray {
    public static boolean[] seen;
    public static boolean[] unlocked;

}
