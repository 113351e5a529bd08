package unnamed;

/** An item of a trader's tab (-20): its name (label), notes (tooltip), icon id and type (left, top), currency (kind) and price (flags). */
public final class SlotInfo {
    public int left;
    public int top;
    public String label;
    public String tooltip;
    public byte kind = 0;
    /**
     * Held as a short, so values above 32767 do not fit.
     */
    public short flags = 0;
}
