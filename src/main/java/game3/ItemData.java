package game3;

public final class ItemData
{

    public short id;
    public short templateId;
    public short ownerId;
    public short minX;
    public short minY;
    public short maxX;
    public short maxY;
    public int timeLimit;
    public int cost;
    public byte typeId;
    public byte subtype;
    public byte level;
    public short power;
    public short range;
    public short speed;
    public boolean isLocked;
    public boolean isHidden;
    public String label;

    public ItemData()
    {
        level = 2;
        label = "";
    }
}
