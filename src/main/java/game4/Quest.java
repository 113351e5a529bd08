package game4;

/** A quest: its title, its NPC, its steps and its rewards. */
public class Quest {
    public int groupIndex;
    public byte kind;
    public String npcName;
    public int order;
    public ObjectList rewards = new ObjectList();
    public byte state;
    public ObjectList steps = new ObjectList();
    public String title;

    /**
     * The id is not kept; the caller fills the fields.
     */
    public Quest(short id) {
    }

}
