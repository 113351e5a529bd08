package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ScrollState {
    public ScrollState() {
    }
    public int current;
    public int max;
    public int target;
    public void set(int a0, int a1, int a2, int a3) {
        
    }
    public void step() {
        
    }
}
