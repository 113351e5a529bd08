package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ProfilePanel {
    public static Player target;
    public static ProfilePanel getInstance() {
        return null;
    }
    public int open(World a0) {
        return 0;
    }
}
