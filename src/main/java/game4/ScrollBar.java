package game4;

/** class */
public class ScrollBar {
    public int selected;

    public void applyClip(Graphics a0, int a1, int a2, int a3, int a4) {
    }

    public void begin(Graphics a0, int a1, int a2, int a3, int a4) {
    }

    public void configure(int a0, int a1, int a2, int a3, int a4, int a5, boolean a6, int a7) {
    }

    public void draw(Graphics a0) {
    }

    public void handleInput() {
    }

    public void scroll() {
    }

    public void setBounds(int a0, int a1, int a2, int a3) {
    }

    public void setScroll(int a0, int a1) {
    }

    public void setup(int a0, int a1, int a2, int a3, int a4, int a5, boolean a6, int a7) {
    }

    public void update() {
    }

}
