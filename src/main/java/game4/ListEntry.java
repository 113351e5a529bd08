package game4;

/** class */
public class ListEntry {
    public FontSet font;
    public int icon;
    public String[] lines;
    public byte state;
    public short typeId;
    public int value;

    public ListEntry(Object a0, int a1) {
    }

    public ListEntry(String[] a0, byte a1) {
    }

    public ListEntry(String[] a0, int a1) {
    }

    public void prepare() {
    }

    public void setContent(String[] a0, int a1) {
    }

}
