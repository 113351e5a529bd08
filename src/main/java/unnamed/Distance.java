package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Distance {
    public static int between(int a0, int a1, int a2, int a3) {
        return 0;
    }
}
