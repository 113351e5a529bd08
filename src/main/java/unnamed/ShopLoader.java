package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ShopLoader {
    public static ShopLoader getInstance() {
        return null;
    }
    public int refresh() {
        return 0;
    }
}
