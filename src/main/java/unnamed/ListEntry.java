package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ListEntry {
    public ListEntry() {
    }
    public ListEntry(String[] a0, byte a1) {
    }
    public ListEntry(String[] a0, int a1) {
    }
    public ListEntry(Object a0, int a1) {
    }
    public int compareState;
    public FontSet font;
    public int icon;
    public int id;
    public String[] lines;
    public int value;
    public void layout() {
        
    }
    public void setLines(String[] a0, FontSet a1) {
        
    }
}
