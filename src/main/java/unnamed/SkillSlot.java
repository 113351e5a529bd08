package unnamed;

/** A skill slot of the player: what it holds (damage 1 a skill type, 2 an item), and whether a buff. */
public class SkillSlot {
    /**
     * This constructor leaves typeId 0, whereas the indexed one sets it to -1, meaning empty.
     */
    public SkillSlot() {
    }
    public int index;

    public SkillSlot(int index) {
        this.index = index;
        typeId = -1;
    }
    public int amount;
    public int damage;
    public int expiry;
    public int refId;
    public int typeId;
    public int value;
    /** Holds skill type {@code type}; {@code buff} for a buff. */
    public void assign(byte type, boolean buff) {
        // Damage 1 marks a skill slot, the only kind whose type saveData keeps.
        damage = 1;
        typeId = type;
        value = buff ? 1 : 0;
    }
}
