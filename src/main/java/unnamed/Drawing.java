package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Drawing {
    public static int[] borderColors;
    public static int itemIdBase;
    public static void drawFrame(Canvas2 a0, int a1, int a2, int a3, int a4, int a5, int a6, Image a7, boolean a8) {
        
    }
    public static void drawSelection(Canvas2 a0, int a1, int a2, int a3) {
        
    }
}
