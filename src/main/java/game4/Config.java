package game4;

/** Whether the screen keeps its scale, not one chosen by the screen's size. */
public class Config {
    public static boolean fixedScale;

}
