package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Gauge {
    public int getValue() {
        return 0;
    }
}
