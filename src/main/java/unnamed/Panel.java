package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public abstract class Panel {
    /** The top panel, the one that runs and draws. */
    public static Panel active;
    public static int[] colors;
    public Button focusButton;
    public static Image[] images;
    public static int left;
    public Button leftButton;
    public Panel listener;
    public Panel parent;
    public Button rightButton;
    public static int top;
    public void close() {
        
    }
    public void draw(Canvas2 a0) {
        
    }
    public static void drawFrame(Canvas2 a0, int a1, int a2, int a3, int a4) {
        
    }
    public boolean isButtonTapped(Button a0) {
        return false;
    }
    public boolean isClicked(Button a0) {
        return false;
    }
    public boolean isPressed(Button a0) {
        return false;
    }
    public void paint(Canvas2 a0) {
        
    }
    public void resume() {
        
    }
    public void update() {
        
    }
    public void render(Canvas2 a0) {
        
    }
    public void setVisible(boolean a0) {
        
    }
    public void setParent(Panel a0) {
    }

    public boolean onKey(int a0) {
        return false;
    }
    public boolean isOpen;
    public boolean visible;
    public void onAttach(Panel a0) {
    }

    public void open(Panel a0) {
    }
}
