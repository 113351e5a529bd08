/*
 * A numbered skill slot. assign() fills it from a saved type and buff flag, sets state to 1 and
 * takes its rank from Hero.skillLevels.
 */
package game3;

public final class SkillSlot {

    public int index;
    public int state;
    public int typeId = -1;
    public int skillId = -1;
    public int row = -1;
    public int column = -1;
    public int rank = -1;

    public SkillSlot(int index) {
        this.index = index;
    }

    public final void assign(byte type, boolean buff) {
        state = 1;
        typeId = type;
        skillId = -1;
        row = buff ? 1 : 0;
        column = type;
        // Rank is 0 when the levels are missing or the type lies outside their range.
        rank = Hero.skillLevels != null && type >= 0 && type < Hero.skillLevels.length ? Hero.skillLevels[type] : 0;
    }
}
