package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ImpactFx {
    public static void spawn(int a0, int a1, int a2) {
        
    }
}
