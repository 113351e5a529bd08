package unnamed;

public final class SlotInfo {
    public int left;
    public int top;
    public String label;
    public String tooltip;
    public byte kind = 0;
    public short flags = 0;
}
