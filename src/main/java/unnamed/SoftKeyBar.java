package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class SoftKeyBar {
    public static int height() {
        return 0;
    }
}
