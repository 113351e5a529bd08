package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Marker {
    public Marker() {
    }
    public Marker(Player a0, short a1) {
    }
}
