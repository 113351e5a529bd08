/*
 * Plain data holder with public fields and no methods; other code fills and reads it. Only name,
 * label, level and align have set defaults: empty strings, 0 and 2.
 */
package unnamed;

public final class ItemData {
    /** A drop on the ground, as the server sends it. */
    public short id;
    public short templateId;
    public short iconId;
    public short posX;
    public short posY;
    public int quantity;
    public byte type;
    public byte color;
    public int ownerId;
    public boolean locked;
    public byte upgrade;
    public boolean glowing;
    public byte rarity;
    public short effectId;
    public String name = "";
    public short x;
    public short y;
    public short width;
    public short height;
    public byte kind;
    public int price;
    public byte level = 0;
    public String label = "";
    public int count;
    public byte align = 2;
    public boolean visible;
    public boolean enabled;
    public short timeout;
    public short delay;
    public short duration;
}
