package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ItemCatalog {
    public ItemCatalog() {
    }
    public static Cache entries = new Cache();
    public static EntityList names = new EntityList();
}
