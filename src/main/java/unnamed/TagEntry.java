package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class TagEntry {
    public TagEntry() {
    }
    public TagEntry(short a0) {
    }
    public String code;
    public int enhance;
    public int genType;
    public int index;
    public int kind;
    public String price;
    public EntityList supportOpts = new EntityList();
    public EntityList weaponOpts = new EntityList();
}
