package unnamed;

/** A monster's skill animations: the frames of each action, their variants and their tables. */
public class MonsterSkillSet {
    public byte[][] altFrames;
    public byte[][] frameTable;
    public byte[][] frames;
    public byte[][] variantFrameTable;
}
