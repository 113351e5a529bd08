package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ItemEntry {
    public String[] lines;
    public String title;
}
