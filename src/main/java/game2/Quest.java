/*
 * Holds a quest's id, names, state, kind, group and step, with item lists for objectives and
 * steps.
 */
package game2;

public final class Quest {

    public short id;
    public String name;
    public String npcName;
    public byte state;
    public int kind;
    public byte groupId;
    public byte step;
    public ItemList objectives = new ItemList();
    public ItemList steps = new ItemList();

    public Quest(short id) {
        this.id = id;
    }
}
