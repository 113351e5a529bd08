/*
 * Plain data holder for an item; currency and price start at zero.
 */
package game3;

/** Plain item record. */
public final class ItemData2 {
    public short id;
    public byte type;
    public String name;
    public String description;
    public byte currency = 0;
    public short price = 0;
}
