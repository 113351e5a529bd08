package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public abstract class Widget implements Listener {
    public EntityList actions = new EntityList();
    public int align;
    public Button closeButton;
    public int dialogId;
    public int extraId;
    public Button leftButton;
    public int lineCount;
    public Button middleButton;
    public int mode;
    public Button rightButton;
    public int rowHeight;
    public TouchScroller scroller;
    public int selected;
    public boolean visible;
    public int x;
    public int y;
    public boolean isTouched(Button a0) {
        return false;
    }
    public void showList(EntityList a0, byte a1, String a2, String[] a3) {
        
    }
    public void paint(Canvas2 a0) {
    }

    public void update() {
    }
}
