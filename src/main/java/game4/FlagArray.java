package game4;

/** class */
public class FlagArray {
    public static boolean[] seen;
    public static boolean[] unlocked;

}
