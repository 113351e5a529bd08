package unnamed;

/** An item name of the catalog (-34): its id, name, kind and category. */
public class NameEntry {
    public int id;
    public String name;
    public int kind;
    public int category;

    public NameEntry(int id, String name, byte kind) {
        this.id = id;
        this.name = name;
        this.kind = kind;
    }
}
