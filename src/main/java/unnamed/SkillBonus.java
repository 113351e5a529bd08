package unnamed;

/** A stat a skill raises, and by how much at each level (-30). */
public class SkillBonus {
    public int statId;
    /**
     * Filled from -30; nothing here checks its sizes.
     */
    public int[][] values;
}
