package game4;

/** class */
public class MonsterSkillSet {
    public byte[][] flippedFrames;
    public byte[][] frames;

}
