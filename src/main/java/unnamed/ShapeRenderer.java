package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ShapeRenderer {
    public ShapeRenderer() {
    }
    public void draw(int a0, int a1, byte a2, int a3, Canvas2 a4, int a5) {
        
    }
    public void drawBox(int a0, int a1, int a2, int a3, Canvas2 a4, int a5) {
        
    }
}
