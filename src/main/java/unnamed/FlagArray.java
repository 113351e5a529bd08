package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class FlagArray {
    public static boolean[] unlocked;
    public static boolean[] visited;
}
