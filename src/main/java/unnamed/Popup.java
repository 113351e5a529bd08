package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Popup {
    public Popup() {
    }
    public Popup(int a0, Stage a1, EntityList a2, String[] a3) {
    }
}
