package game4;

/** A skill's template (-30): its name, kind, costs and its values by level. */
public class SkillTemplate {
    public short actionId;
    public short[] areas;
    public short cooldown;
    public String description;
    public int[] durations;
    public short effectId;
    /**
     * frames starts as an empty list, never null, so it can be walked before any frame is added.
     */
    public ObjectList frames = new ObjectList();
    public byte kind;
    public short[] levelReqs;
    public byte[] levels;
    public short manaCost;
    public String name;
    /** A skill that lasts (its levels carry durations), and one that is always on (no damage rows) types. */
    public static final int passiveKind = 1;
    public short[] ranges;
    public static final int specialKind = 2;
    public int[] values;

}
