package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class MonsterInfo {
    public MonsterInfo() {
    }
    public static int KIND_BUFF;
    public static int KIND_PASSIVE;
    public static int activeStatus;
    public EntityList bonuses;
    public int[] buffTimes;
    public int castAnim;
    public String description;
    public int effectAnim;
    public int iconId;
    public int kind;
    public byte[] levelReq;
    public short[] levels;
    public int[] mpCosts;
    public String name;
    public int range;
    public short[] rangeX;
    public short[] rangeY;
    public int status;
}
