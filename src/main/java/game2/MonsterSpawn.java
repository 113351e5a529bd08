package game2;

/** A monster or NPC the server places in the world. */
public final class MonsterSpawn
{

    public short id;
    public short templateId;
    public short x;
    public short y;
    public short targetY;
    public int hp;
    public byte level;
    public byte type;
    public int maxHp;
    public boolean boss;
    public byte direction;
    public boolean aggressive;
    /**
     * race starts at 2, and name starts as an empty string rather than null.
     */
    public byte race = 2;
    public short speed;
    public String name = "";
}
