package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ListSorter {
    public static EntityList sort(EntityList a0) {
        return null;
    }
}
