package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Button {
    public Button() {
    }
    public Button(String a0, Listener a1, int a2) {
    }
    public Button(String a0, Listener a1, int a2, long a3) {
    }
    public Button(String a0, Listener a1, int a2, ConfirmData a3) {
    }
    public static int buttonHeight;
    public static int buttonWidth;
    public boolean focused;
    public String label;
    public static int width;
    public int x;
    public int y;
    public void click() {
        
    }
    public void draw(Canvas2 a0) {
        
    }
    public void drawInList(Canvas2 a0, boolean a1) {
        
    }
    public int moveTo(int a0, int a1) {
        return 0;
    }
    public void paint(Canvas2 a0) {
        
    }
    public void press() {
        
    }
    public void setIcon(int a0) {
        
    }
    public void setPos(int a0, int a1) {
        
    }
    public void setPosition(int a0, int a1) {
        
    }
    public void setType(int a0) {
        
    }
}
