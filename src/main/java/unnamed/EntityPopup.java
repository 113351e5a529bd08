package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class EntityPopup {
    public EntityPopup() {
    }
    public EntityPopup(Entity a0, int a1, String a2) {
    }
}
