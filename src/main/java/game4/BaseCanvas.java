package game4;

/** class */
public class BaseCanvas {
    public static byte CLASS_ARCHER;
    public static byte CLASS_MAGE;
    public static byte CLASS_PRIEST;
    public static byte CLASS_WARRIOR;
    public int animFrame;
    public int classType;
    public int destX;
    public int destY;
    public int direction;
    public short id;
    public boolean interrupted;
    public short posX;
    public short posY;
    public byte state;

    public int getAttackSkill() {
        return 0;
    }

    public void onMoved() {
    }

    public void resetAttack() {
    }

}
