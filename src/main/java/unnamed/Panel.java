package unnamed;

import code.main.App;
import javax.microedition.lcdui.Image;

/** A screen: shown over its parent panel, which it may draw and run beneath itself; {@link #active} is the top one. */
public abstract class Panel {
    /** The top panel, the one that runs and draws. */
    public static Panel active;
    /** Origin of the world view in map pixels (set by the world screen). */
    public static int left, top;
    public static int[] colors = {0x000000, 0xFFFFFF, 0x3A1A08, 0x6B3414, 0xC8963C, 0xFFE6A0, 0x1E0E04, 0xFFFFFF, 0x808080, 0xC8963C};
    public static Image[] images = new Image[20];
    public Panel parent;
    /** The soft keys: left, centre and right. */
    public Button leftButton, focusButton, rightButton;
    public boolean isOpen;
    public boolean visible;

    static {
        for (int i = 0; i < images.length; i++) {
            images[i] = App.art("panel" + i);
        }
    }

    /** Shows this panel over {@code parent}. */
    public void open(Panel parent) {
        setParent(parent);
        active = this;
        visible = true;
    }

    public void setParent(Panel parent) {
        this.parent = parent;
    }

    /** Makes this the top panel again (a panel above it closes). */
    public void resume() {
        active = this;
    }

    public void close() {
        visible = false;
        if (parent != null) {
            parent.resume();
        } else if (active == this) {
            active = null;
        }
    }

    public void setVisible(boolean visible) {
        if (!visible && active == this) {
            close();
        }
        this.visible = visible;
    }

    /** The soft keys: F1 and F2 press the left and right ones. */
    public void update() {
        if (App.isKeyPressed(12) && leftButton != null) {
            App.keyHits[12] = false;
            leftButton.press();
        }
        if (App.isKeyPressed(13) && rightButton != null) {
            App.keyHits[13] = false;
            rightButton.press();
        }
        if (active == this) {
            handleInput();
        }
    }

    /** The keys and taps of the top panel, after its frame (ItemListPanel's). */
    public void handleInput() {
    }

    /** A key code from the canvas; true when it was used. */
    public boolean onKey(int keyCode) {
        return keyCode == -6 && leftButton != null || keyCode == -7 && rightButton != null;
    }

    /** The soft key labels along the bottom of the screen. */
    public void draw(Canvas2 g) {
        Button[] keys = {leftButton, focusButton, rightButton};
        int fh = FontSet.textFont.lineHeight() + 4;
        for (int i = 0; i < 3; i++) {
            Button b = keys[i];
            if (b != null) {
                b.w = FontSet.textFont.stringWidth(b.label) + 8;
                b.h = fh;
                b.setPosition(i == 0 ? 0 : i == 1 ? (App.screenWidth - b.w) / 2 : App.screenWidth - b.w, App.screenHeight - fh);
                b.drawInList(g, false);
            }
        }
    }

    /** Whether the pointer is down on the button. */
    public boolean isPressed(Button b) {
        return b != null && App.pointerPressed[0] && b.contains(App.pointerX[0], App.pointerY[0]);
    }

    /** Whether the button was tapped in this frame. */
    public boolean isButtonTapped(Button b) {
        return b != null && App.pointerReleased[0] && b.contains(App.pointerX[0], App.pointerY[0]);
    }

    public static void drawFrame(Canvas2 g, int x, int y, int w, int h) {
        g.setColor(colors[6]);
        g.fillRect(x, y, w, h);
        for (int i = 0; i < 3; i++) {
            g.setColor(colors[2 + i]);
            g.drawRect(x + i, y + i, w - 1 - (i << 1), h - 1 - (i << 1));
        }
    }
}
