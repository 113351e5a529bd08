/*
 * A labelled button with a size, a hit box and an optional countdown. press calls the listener
 * with the button's action and data. draw lights the button while it is highlighted or while
 * pointer 0 is held inside its box.
 */
package game4;

import game4.code.main.AppMain;

/** A labelled button: press() hands its action and data to its listener. */
public class Button {
    public static int width = 76, height = 20;
    public String label;
    public Callback listener;
    public int action;
    public Object data;
    public int x, y, w = width, h = height;
    public int style;
    public boolean highlighted;

    public Button(String label, Callback listener, int action) {
        this(label, listener, action, null);
    }

    public Button(String label, Callback listener, int action, Object data) {
        this.label = label;
        this.listener = listener;
        this.action = action;
        this.data = data;
    }

    // 0 normal, 2 narrow choice, 4 small close box
    public void setStyle(int style) {
        this.style = style;
        // Style 4 is a 20 by 20 box and style 2 is 58 wide at the usual height; any other style
        // gets the shared 76 by 20.
        w = style == 4 ? 20 : style == 2 ? 58 : width;
        h = style == 4 ? 20 : height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public boolean contains(int px, int py) {
        // The box is half-open, so with x 10 and w 76 the hit columns are 10 to 85.
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    // seconds left of a counting-down button (its data a Clock time), -1 for none
    public int secondsLeft() {
        // Rounds up: 1500 ms left gives (1500+999)/1000 = 2 seconds. A passed deadline gives 0,
        // and data that is not a Long gives -1.
        return data instanceof Long ? (int) Math.max(0, (((Long) data).longValue() - Clock.now() + 999) / 1000) : -1;
    }

    public void press() {
        // The highlight is cleared before the listener runs, so a listener that highlights this
        // button again keeps that highlight.
        highlighted = false;
        if (listener != null) {
            listener.onEvent(action, data);
        }
    }

    public void draw(Graphics g) {
        draw(g, true);
    }

    // framed: with its box, else the label alone
    public void draw(Graphics g, boolean framed) {
        boolean lit = highlighted || AppMain.pointerDown[0] && contains(AppMain.pointerX[0], AppMain.pointerY[0]);
        if (framed) {
            g.setColor(lit ? 0xC8963C : 0x6B3414);
            g.fillRect(x, y, w, h);
            g.setColor(lit ? 0xFFFFFF : 0xC8963C);
            g.drawRect(x, y, w - 1, h - 1);
        }
        // The close box always shows "X" instead of its label, and any countdown is appended in
        // brackets.
        String s = style == 4 ? "X" : label;
        int left = secondsLeft();
        if (left >= 0) {
            s = s + " (" + left + ")";
        }
        (lit ? FontSet.highlight : FontSet.normal).drawString(g, s, x + w / 2, y + (h - FontSet.normal.getHeight()) / 2, 2, true);
    }
}
