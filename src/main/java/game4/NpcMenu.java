package game4;

/** class */
public class NpcMenu implements Callback {
    public void onEvent(int action, Object data) {
    }

    public void drawEntry(Graphics g, int x, int y, int width, Object data) {
    }

    public void showOptions(ObjectList a0, byte a1, short a2, String a3, short a4) {
    }

}
