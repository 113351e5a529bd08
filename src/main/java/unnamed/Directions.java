package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Directions {
    public static byte[] frames;
    public static int[] transforms;
    public static int fromAngle(int a0) {
        return 0;
    }
}
