package unnamed;

/** A monster's animation (-32): each step's sprite frame by row, facing right (frames) and left (altFrames). */
public class MonsterSkillSet {
    /**
     * Indexed like frames: each step's frames facing left.
     */
    public byte[][] altFrames;
    public byte[][] frames;
}
