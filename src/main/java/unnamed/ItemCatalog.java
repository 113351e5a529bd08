package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ItemCatalog {
    public ItemCatalog() {
    }
    public static Cache entries;
    public static EntityList names;
}
