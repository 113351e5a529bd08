package game4;

/** static table (`frameSizes`) */
public class AngleTable {
    public static int[][] frameSizes;

}
