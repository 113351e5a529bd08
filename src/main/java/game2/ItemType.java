/*
 * Holds an item type's label, category number and colour, which Holder reads for display.
 */
package game2;

public final class ItemType
{

    public short category;
    public short color;
    public String label;

    public ItemType(int index, String label, byte category)
    {
        this.label = label;
        this.category = category;
    }
}
