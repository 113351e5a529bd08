/*
 * Holds one entry with a short id set at construction, text, status and index bytes, and two
 * lists, steps and goals, that start empty.
 */
package game3;

public final class TagEntry {

    public short id;
    public String name;
    public String description;
    public byte status;
    public int kind;
    public byte index;
    public byte mainIndex;
    public ObjectList steps = new ObjectList();
    public ObjectList goals = new ObjectList();

    public TagEntry(short id) {
        this.id = id;
    }
}
