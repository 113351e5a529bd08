package unnamed;

public final class ItemData {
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
