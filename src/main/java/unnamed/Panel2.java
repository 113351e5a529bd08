package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Panel2 {
    public static void drawBox(Canvas2 a0, int a1, int a2, int a3, int a4) {
        
    }
}
