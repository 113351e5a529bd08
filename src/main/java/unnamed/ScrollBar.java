package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ScrollBar {
    public int selectedRow;
    public void clip(Canvas2 a0, int a1, int a2, int a3, int a4) {
        
    }
    public void configure(int a0, int a1, int a2, int a3, int a4, int a5, boolean a6, int a7) {
        
    }
    public void handleInput() {
        
    }
    public void scroll() {
        
    }
    public ScrollBar() {
    }
    public void draw(Canvas2 a0) {
        
    }
    public void draw(Canvas2 a0, int a1, int a2, int a3, int a4) {
        
    }
    public void setPosition(int a0, int a1) {
        
    }
    public void setup(int a0, int a1, int a2, int a3) {
        
    }
    public void update() {
        
    }
}
