package unnamed;

/** A skill as the server describes it (-30): its name, kind, icon, levels, costs, ranges and what it raises. */
public class SkillInfo {
    /**
     * The values kind takes here. Any other kind counts as neither buff nor passive.
     */
    public static final int KIND_BUFF = 1;
    public static final int KIND_PASSIVE = 2;
    public EntityList bonuses = new EntityList();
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
}
