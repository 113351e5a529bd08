/*
 * Plain field record for one monster's ids, position and bounds, health, type bytes, movement
 * values, flags and label; level defaults to 2 and label to empty.
 */
package game3;

public final class MonsterData
{

    public short id;
    public short templateId;
    public short x;
    public short minX;
    public short minY;
    public short maxX;
    public short maxY;
    public int hp;
    public int maxHp;
    public byte typeId;
    public byte subtype;
    public byte level;
    public short y;
    public short range;
    public short speed;
    public boolean boss;
    public boolean isHidden;
    public String label;

    public MonsterData()
    {
        level = 2;
        label = "";
    }
}
