package game4;

/** A monster as the server sends it (-16): its place, health, level, speed and name. */
public class MonsterInfo {
    public byte classId;
    public int hp;
    public byte spawnCode;
    public int maxHp;
    public short id;
    public short x;
    public boolean boss;
    public byte level;
    public byte status;
    public short speed;
    public short templateId;
    public String name;
    public boolean vip;
    public short y;
    public short range;

}
