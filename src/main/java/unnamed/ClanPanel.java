package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ClanPanel {
    public static int lineCount;
    public static String[] logs;
    public static EntityList members = new EntityList();
    public static String[] notices;
    public static EntityList sections = new EntityList();
    public static ClanPanel getInstance() {
        return null;
    }
    public int open(World a0) {
        return 0;
    }
}
