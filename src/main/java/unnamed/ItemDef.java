package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ItemDef {
    public Image icon;
}
