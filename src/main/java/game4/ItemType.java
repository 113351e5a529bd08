package game4;

/** The name of an item's stat (the -34 list, ItemTypes.names): its text with a '#' for the value, its format (category) and colour (group). */
public class ItemType {
    public int category;
    public byte group;
    public String label;

    /**
     * index is not kept; group keeps its default 0 here.
     */
    public ItemType(int index, String label, byte category) {
        this.label = label;
        this.category = category;
    }

}
