package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ListDialog implements Listener {
    public boolean showing;
    public void showMenu(EntityList a0) {
        
    }
    public boolean visible;
    public void show(EntityList a0) {
        
    }
    public void open(EntityList a0, byte a1, short a2, String a3, short a4) {
        
    }
    public void setup(String[] a0, String a1, byte[] a2, boolean a3, byte a4, short a5, String a6, String a7) {
        
    }
    public void show() {
        
    }
    public void onEvent(int a0, Object a1) {
    }

    public void paint(Canvas2 a0, int a1, int a2, int a3, Object a4) {
    }
}
