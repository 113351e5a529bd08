package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class MonsterSkillSet {
    public byte[][] altFrames;
    public byte[][] frameTable;
    public byte[][] frames;
    public byte[][] variantFrameTable;
}
