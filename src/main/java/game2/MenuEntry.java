package game2;

// a row of a server list: its index, a value (shown as a mark) and its name
public final class MenuEntry {
    public byte groupId, value;
    public String name;

    /**
     * Keeps the three values as given, with no checks.
     */
    public MenuEntry(byte groupId, byte value, String name) {
        this.groupId = groupId;
        this.value = value;
        this.name = name;
    }
}
