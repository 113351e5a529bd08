/*
 * Describes one skill: its animation and action ids, name, type, MP cost, range and description,
 * tables indexed by level, and a list of frames.
 */
package game3;

public final class SkillInfo {

    public static final byte typeBuff = 1;
    public static final byte typePassive = 2;
    public short animationId;
    public short actionId;
    public short[] levels;
    public String name;
    public byte type;
    public short mpCost;
    public short range;
    public String description;
    public byte[] requiredLevels;
    public short[] minDamage;
    public short[] maxDamage;
    public int[] durations;
    public int[] costs;
    public ObjectList frames = new ObjectList();
}
