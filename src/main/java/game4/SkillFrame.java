package game4;

/** class */
public class SkillFrame {
    public short id;
    public int[][] values;

}
