package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class MapCache {
    public static Cache objects = new Cache();
}
