package game4;

/** class */
public class Config {
    public static boolean fixedScale;

}
