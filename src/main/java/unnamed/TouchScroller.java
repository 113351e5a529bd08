package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class TouchScroller {
    public TouchScroller() {
    }
    public TouchScroller(int a0, int a1, int a2, int a3, int a4, int a5, int a6) {
    }
    public int limit;
    public int offset;
    public int target;
    public void drag() {
        
    }
    public void settle() {
        
    }
    public void setOffset(int a0) {
        
    }
}
