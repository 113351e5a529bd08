/*
 * Defines a rectangular labelled button that is hit-tested and drawn at x, y with a size set by
 * its style. When highlighted, or while pointer 0 is held inside it, the button draws lit, and
 * press clears the highlight before passing id and data to the listener. A button built with an
 * expiry time shows the seconds left after its label.
 */
package game3;

import game3.code.main.Game;

// a labelled button: press() hands its id and data to its listener
public final class Button {
    public static int defaultWidth = 76, height = 20;
    public String label;
    public Listener listener;
    public int id;
    public Object data;
    public long expireAt;
    public int x, y, w = defaultWidth, h = height;
    public int style;
    public boolean highlighted;

    public Button(String label, Listener listener, int id) {
        this.label = label;
        this.listener = listener;
        this.id = id;
    }

    // a button that counts down to expireAt (a Clock time)
    public Button(String label, Listener listener, int id, long expireAt) {
        this(label, listener, id);
        this.expireAt = expireAt;
    }

    public Button(String label, Listener listener, int id, Object data) {
        this(label, listener, id);
        this.data = data;
    }

    // 0 normal, 2 narrow choice, 4 small close box
    public final void setStyle(int style) {
        this.style = style;
        // Style 4 gives a 20x20 box, style 2 is 58 wide, and any other style uses the default 76;
        // all styles except 4 are 20 high.
        w = style == 4 ? 20 : style == 2 ? 58 : defaultWidth;
        h = style == 4 ? 20 : height;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final boolean contains(int px, int py) {
        // The right and bottom edges are exclusive: a button at x 10 with w 76 covers 10 to 85.
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    // seconds left of a counting-down button, -1 for none
    public final int secondsLeft() {
        // The value rounds up and never goes below 0: 1500 ms left gives (1500+999)/1000 = 2; an
        // expireAt of 0 or below means no countdown.
        return expireAt <= 0 ? -1 : (int) Math.max(0, (expireAt - Clock.now() + 999) / 1000);
    }

    public final void press() {
        highlighted = false;
        if (listener != null) {
            listener.onEvent(id, data);
        }
    }

    public final void draw(Graphics g) {
        draw(g, true);
    }

    // framed: with its box, else the label alone
    public final void draw(Graphics g, boolean framed) {
        boolean lit = highlighted || Game.pressed[0] && contains(Game.pointerX[0], Game.pointerY[0]);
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
        Font f = lit ? Font.highlight : Font.text;
        // Alignment 2 centres the text on x + w/2, and the line height centres it vertically
        // within h.
        f.drawText(g, s, x + w / 2, y + (h - f.lineHeight()) / 2, 2, true);
    }
}
