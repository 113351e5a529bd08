package game4;

/** A row of a server list: its index, a value (shown as a mark) and its name. */
public class MenuEntry {
    public byte index, value;
    public String name;

    public MenuEntry(byte index, byte value, String name) {
        this.index = index;
        this.value = value;
        this.name = name;
    }
}
