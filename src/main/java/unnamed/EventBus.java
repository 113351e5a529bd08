package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class EventBus {
    public static void post(Event a0) {
        
    }
}
