package game4;

/** class */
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
