package game4;

/** class; ctor `TagEntry(short)` (quest entry) */
public class TagEntry {
    public int groupIndex;
    public byte kind;
    public String npcName;
    public int order;
    public ObjectList rewards = new ObjectList();
    public byte state;
    public ObjectList steps = new ObjectList();
    public String title;

    public TagEntry(short a0) {
    }

}
