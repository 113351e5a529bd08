package game4;

/** A skill-bar slot: the skill in it (skillId, -1 none), its lane (1 a buff), the key it is bound to. */
public class Slot {
    public short cooldown = -1;
    public int key = -1;
    public int lane = -1;
    public int reserved = -1;
    public int skillId = -1;
    public byte state;
    public int index;

    public Slot(int index) {
        this.index = index;
    }

    public void assign(int skill, boolean buff) {
        state = 1;
        skillId = skill;
        key = -1;
        lane = buff ? 1 : 0;
        cooldown = (short) skill;
        // The level is read only when the skill id is a valid index into skillLevels; otherwise,
        // even with no table at all, it is 0.
        reserved = Entity.skillLevels != null && skill >= 0 && skill < Entity.skillLevels.length ? Entity.skillLevels[skill] : 0;
    }
}
