package game4;

/** class; ctor `Slot(int)` (skill-bar slot: key, lane, skillId, state, cooldown, reserved, assign(...)) */
public class Slot {
    public short cooldown;
    public int key;
    public int lane;
    public int reserved;
    public int skillId;
    public byte state;

    public Slot(int a0) {
    }

    public void assign(byte a0, boolean a1) {
    }

    public void assign(int a0, boolean a1) {
    }

}
