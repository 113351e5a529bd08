package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class TextEffects {
    public void add(String a0, int a1, int a2, int a3, int a4, int a5) {
        
    }
    public void addMoving(String a0, int a1, int a2, int a3, int a4, int a5, int a6) {
        
    }
    public void show(String a0, int a1, int a2, int a3, int a4, int a5) {
    }
}
