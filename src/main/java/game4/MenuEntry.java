package game4;

/** class; ctor `MenuEntry(byte, byte, String)` */
public class MenuEntry {
    public MenuEntry(byte a0, byte a1, String a2) {
    }

}
