package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class NameEntry {
    public NameEntry() {
    }
    public NameEntry(int a0, String a1, byte a2) {
    }
    public int category;
}
