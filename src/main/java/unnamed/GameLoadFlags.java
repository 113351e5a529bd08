package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class GameLoadFlags {
    public static boolean titlesLoaded;
    public static GameLoadFlags getInstance() {
        return null;
    }
    public int reset() {
        return 0;
    }
}
