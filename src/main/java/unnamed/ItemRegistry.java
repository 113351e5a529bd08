package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ItemRegistry {
    public static ItemDef get(short a0) {
        return null;
    }
}
