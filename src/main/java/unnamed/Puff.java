package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Puff {
    public Puff() {
    }
    public Puff(int a0, int a1, int a2) {
    }
}
