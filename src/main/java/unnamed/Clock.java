package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Clock {
    public static boolean blink;
    public static boolean useCache;
    public static long now() {
        return 0;
    }
}
