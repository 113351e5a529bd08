package game4;

/** class; ctors `Button(String, Callback, int)` and `Button(String, Callback, int, Object)` */
public class Button {
    public static int height;
    public boolean highlighted;
    public static int width;
    public int x;
    public int y;
    public String label;
    public Callback listener;
    public int action;
    public Object data;

    public Button(String label, Callback listener, int action) {
        this(label, listener, action, null);
    }

    public Button(String label, Callback listener, int action, Object data) {
        this.label = label;
        this.listener = listener;
        this.action = action;
        this.data = data;
    }

    public void draw(Graphics a0) {
    }

    public void draw(Graphics a0, boolean a1) {
    }

    public void moveTo(int a0, int a1) {
    }

    public void paint(Graphics a0) {
    }

    public void press() {
    }

    public int setCenter(int a0, int a1) {
        return 0;
    }

    public void setLocation(int a0, int a1) {
    }

    public void setPosition(int a0, int a1) {
    }

    public void setStyle(int a0) {
    }

}
