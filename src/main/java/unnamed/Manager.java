package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Manager {
    public static void proceed() {
        
    }
}
