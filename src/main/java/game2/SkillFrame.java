/*
 * Plain holder pairing a level number with a two-dimensional table of values.
 */
package game2;

public final class SkillFrame {

    public short level;
    public int[][] values;
}
