/*
 * On-screen button sized by a style and hit-tested against the pointer, optionally counting down
 * to a GameClock time whose remaining seconds are appended to its label. Pressing clears the
 * highlight and calls the listener's onCommand with the button's id and data. render lights it
 * while highlighted or while the first pointer is held inside it.
 */
package game2;

import game2.GameCanvas;

// a labelled button: press() hands its id and data to its listener
public final class Button {
    /**
     * Shared defaults: every new button copies these into w and h, and setStyle returns to them
     * for any style other than 2 and 4.
     */
    public static int buttonWidth = 76, buttonHeight = 20;
    public String label;
    public PacketListener listener;
    public int id;
    public Object data;
    public long expireTime;
    public int x, y, w = buttonWidth, h = buttonHeight;
    public int style;
    public boolean highlighted;

    public Button(String label, PacketListener listener, int id) {
        this.label = label;
        this.listener = listener;
        this.id = id;
    }

    // a button that counts down to expireAt (a GameClock time)
    public Button(String label, PacketListener listener, int id, long expireTime) {
        this(label, listener, id);
        this.expireTime = expireTime;
    }

    public Button(String label, PacketListener listener, int id, Object data) {
        this(label, listener, id);
        this.data = data;
    }

    // 0 normal, 2 narrow choice, 4 small close box
    public final void setStyle(int style) {
        this.style = style;
        w = style == 4 ? 20 : style == 2 ? 58 : buttonWidth;
        h = style == 4 ? 20 : buttonHeight;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final boolean contains(int px, int py) {
        // Half-open bounds: the pixel at x + w or y + h is outside.
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    // seconds left of a counting-down button, -1 for none
    public final int secondsLeft() {
        // Rounds up, so 1500 ms left gives (1500 + 999) / 1000 = 2; a time already passed clamps
        // to 0, and expireTime of 0 or below means no countdown.
        return expireTime <= 0 ? -1 : (int) Math.max(0, (expireTime - GameClock.now() + 999) / 1000);
    }

    public final void press() {
        highlighted = false;
        if (listener != null) {
            listener.onCommand(id, data);
        }
    }

    public final void render(Graphics g) {
        render(g, true);
    }

    // framed: with its box, else the label alone
    public final void render(Graphics g, boolean framed) {
        boolean lit = highlighted || GameCanvas.pointerDown[0] && contains(GameCanvas.pointerX[0], GameCanvas.pointerY[0]);
        if (framed) {
            g.setColor(lit ? 0xC8963C : 0x6B3414);
            g.fillRect(x, y, w, h);
            g.setColor(lit ? 0xFFFFFF : 0xC8963C);
            g.drawRect(x, y, w - 1, h - 1);
        }
        String s = style == 4 ? "X" : label;
        // screenY holds the seconds left; a button at 0 still shows "(0)", only -1 omits the
        // suffix.
        int screenY = secondsLeft();
        if (screenY >= 0) {
            s = s + " (" + screenY + ")";
        }
        FontSet f = lit ? FontSet.highlightFont : FontSet.text;
        // Anchor 2 centres the text horizontally; the y offset centres it vertically within h.
        f.drawString(g, s, x + w / 2, y + (h - f.height()) / 2, 2, true);
    }
}
