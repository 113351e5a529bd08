/*
 * Plain data for one skill: its kind (active or passive), name, description, range and cooldown,
 * arrays of level requirements, mana costs, delays, damages and prices, and a list of frames.
 */
package game2;

public final class SkillInfo {

    public static final byte kindActive = 1;
    public static final byte kindPassive = 2;
    public short animationId;
    public short hitAnimation;
    public short[] levels;
    public String name;
    public byte kind;
    public short range;
    public short cooldown;
    public String description;
    public byte[] levelRequirements;
    public short[] manaCosts;
    public short[] delays;
    public int[] damages;
    public int[] prices;
    public ItemList frames = new ItemList();
}
