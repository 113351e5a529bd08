package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Static {
    public static void regClass(int a0) {
        
    }
}
