/*
 * A numbered slot of a skill group that assign fills with a skill kind, in row 1 for a buff or row
 * 0 otherwise.
 */
package game2;

public final class SkillSlot {

    public int groupId;
    public int state;
    public int kind = -1;
    public int itemId = -1;
    public int itemRow = -1;
    public int itemCol = -1;
    public int itemIndex = -1;

    public SkillSlot(int groupId) {
        this.groupId = groupId;
    }

    public final void assign(int kind, boolean buff) {
        state = 1;
        this.kind = kind;
        itemId = -1;
        itemRow = buff ? 1 : 0;
        itemCol = kind;
        // Uses the hero's level for this kind, or 0 when Hero.skillLevels is null or the kind
        // falls outside it, such as -1.
        itemIndex = Hero.skillLevels != null && kind >= 0 && kind < Hero.skillLevels.length ? Hero.skillLevels[kind] : 0;
    }
}
