package game3;

/** Plain item record. */
public final class ItemData2 {
    public int quantity;
    public int level;
    public String name;
    public String description;
    public byte kind = 0;
    public short flags = 0;
}
