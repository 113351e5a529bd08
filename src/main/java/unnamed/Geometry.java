package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Geometry {
    public static int distance(int a0, int a1, short a2, short a3) {
        return 0;
    }
}
