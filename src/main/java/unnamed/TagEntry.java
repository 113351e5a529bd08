package unnamed;

/** A quest or item line of the server's lists (-20): its id, kind and text, and the options it offers. */
public class TagEntry {
    public short id;
    public int kind;
    public String code;
    public int genType;
    public String price;
    public int index;
    public int enhance;
    public EntityList weaponOpts = new EntityList();
    public EntityList supportOpts = new EntityList();

    /**
     * Only the id is set; the other fields start at zero or null, and the option lists start
     * empty.
     */
    public TagEntry(short id) {
        this.id = id;
    }
}
