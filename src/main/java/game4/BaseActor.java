package game4;

/** What stands and acts on the map (Actor extends it): its place, state and pose frame, and for a character the kind of its class. */
public class BaseActor {
    public static final byte CLASS_ARCHER = 4;
    public static final byte CLASS_MAGE = 2;
    public static final byte CLASS_PRIEST = 1;
    public static final byte CLASS_WARRIOR = 3;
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

    /**
     * The base kind has no attack skill and always answers 0.
     */
    public int getAttackSkill() {
        return 0;
    }

    /** A step that Pursuit took for it: it stays where the step put it. */
    public void onMoved() {
        // With the destination set to the current spot, no distance is left, so the actor does not
        // walk on after the step.
        destX = posX;
        destY = posY;
    }

    public void resetAttack() {
    }

}
