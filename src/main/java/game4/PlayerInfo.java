package game4;

/** A monster as the server sends it (-16): its place, health, level, speed and name. */
public class PlayerInfo {
    public byte classId;
    public int exp;
    public byte gender;
    public int gold;
    public short id;
    public short level;
    public boolean online;
    public byte rank;
    public byte status;
    public short teamId;
    public short templateId;
    public String title;
    public boolean vip;
    public short x;
    public short y;

}
