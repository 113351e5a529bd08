package game4;

/** class (skill template) */
public class SlotData {
    public static int KIND_ACTIVE;
    public short actionId;
    public short[] areas;
    public short cooldown;
    public String description;
    public int[] durations;
    public short effectId;
    public ObjectList frames = new ObjectList();
    public byte kind;
    public short[] levelReqs;
    public byte[] levels;
    public short manaCost;
    public String name;
    public static int passiveKind;
    public short[] ranges;
    public static int specialKind;
    public int[] values;

}
