package game4;

/** A table of a skill's values (-30), by its id. */
public class SkillFrame {
    public short id;
    /**
     * The skill's values; no size is fixed here.
     */
    public int[][] values;

}
