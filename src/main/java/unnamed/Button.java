/*
 * A button with a label, a listener, an id and optional data. Its style sets its size, contains
 * tests a point against it, and press passes id and data to the listener. It is drawn lit when
 * focused or under a pressed first pointer, with a countdown when expireAt is set.
 */
package unnamed;

import code.main.App;

/** A labelled button: press() hands its id and data to its listener. */
public class Button {
    /**
     * These defaults are copied into w and h only when a button is built, so changing them later
     * affects only new buttons.
     */
    public static int buttonWidth = 76, buttonHeight = 20;
    public String label;
    public Listener listener;
    public int id;
    public Object data;
    public long expireAt;
    public int x, y, w = buttonWidth, h = buttonHeight;
    public int style;
    public boolean focused;

    public Button(String label, Listener listener, int id) {
        this.label = label;
        this.listener = listener;
        this.id = id;
    }

    /** A button that counts down to expireAt (a Clock time). */
    public Button(String label, Listener listener, int id, long expireAt) {
        this(label, listener, id);
        this.expireAt = expireAt;
    }

    public Button(String label, Listener listener, int id, ConfirmData data) {
        this(label, listener, id);
        this.data = data;
    }

    /** 0 normal, 2 narrow choice, 4 small close box. */
    public void setType(int style) {
        this.style = style;
        // Style 4 is 20 by 20, style 2 is 58 wide, and any other style takes the defaults.
        w = style == 4 ? 20 : style == 2 ? 58 : buttonWidth;
        h = style == 4 ? 20 : buttonHeight;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public boolean contains(int px, int py) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /** Seconds left of a counting-down button, -1 for none. */
    public int secondsLeft() {
        // Rounds up: with 1500 ms left, (1500+999)/1000 gives 2. A time already past shows 0.
        return expireAt <= 0 ? -1 : (int) Math.max(0, (expireAt - Clock.now() + 999) / 1000);
    }

    public void press() {
        // Focus is cleared before the listener runs, so a listener that sets focus again keeps it.
        focused = false;
        if (listener != null) {
            listener.onEvent(id, data);
        }
    }

    public void draw(Graphics g) {
        drawInList(g, true);
    }

    /** framed: with its box, else the label alone. */
    public void drawInList(Graphics g, boolean framed) {
        boolean lit = focused || App.pointerPressed[0] && contains(App.pointerX[0], App.pointerY[0]);
        if (framed) {
            g.setColor(lit ? 0xC8963C : 0x6B3414);
            g.fillRect(x, y, w, h);
            g.setColor(lit ? 0xFFFFFF : 0xC8963C);
            g.drawRect(x, y, w - 1, h - 1);
        }
        String s = style == 4 ? "X" : label;
        int left = secondsLeft();
        if (left >= 0) {
            s = s + " (" + left + ")";
        }
        FontSet f = lit ? FontSet.highlightFont : FontSet.textFont;
        // Anchor 2 centres the text across, and the line height centres it down the button.
        f.drawString(g, s, x + w / 2, y + (h - f.lineHeight()) / 2, 2, true);
    }
}
