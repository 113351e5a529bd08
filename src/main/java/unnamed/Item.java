package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Item {
    public void drawPortrait(Canvas2 a0, int a1, int a2) {
        
    }
}
