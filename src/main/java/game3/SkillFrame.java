/*
 * Holds an id with a two-dimensional table of int values.
 */
package game3;

public final class SkillFrame {

    public short id;
    public int[][] values;
}
