package game2;

import game2.GameCanvas;
import javax.microedition.lcdui.Image;

// a screen: shown over its parent panel, which it may render and run beneath itself; Screen.active is the top one
public abstract class Screen {
    public static Screen active;
    // origin of the world view (set by the world screen)
    public static int cameraX, cameraY;
    public static int[] colors = {0x000000, 0xFFFFFF, 0x3A1A08, 0x6B3414, 0xC8963C, 0xFFE6A0, 0x1E0E04, 0xFFFFFF, 0x808080, 0xC8963C};
    public static Image[] images = new Image[20];
    public Screen parent;
    public Button activeButton, leftButton, rightButton;
    // a page of text lines (info screens)
    protected String pageTitle;
    protected String[] pageLines = new String[0];
    protected ListView pageBar = new ListView();
    protected int pageX, pageY, pageW, pageH;

    /**
     * The parent is set before this becomes active, so setParent overrides such as ProfileScreen's
     * can build their content first.
     */
    public void show(Screen parent) {
        setParent(parent);
        active = this;
    }

    public void setParent(Screen parent) {
        this.parent = parent;
    }

    // makes this the top panel again (a panel above it closes)
    public void show() {
        active = this;
    }

    /**
     * Goes back to the parent. Without a parent, active is cleared only if this screen is on top.
     */
    public void close() {
        if (parent != null) {
            parent.show();
        } else if (active == this) {
            active = null;
        }
    }

    public void update() {
        // Key 12 presses activeButton even when this screen is not on top; other input is handled
        // only for the top screen.
        if (GameCanvas.isKeyPressed(12) && activeButton != null) {
            GameCanvas.clearKey(12);
            activeButton.press();
        }
        if (active == this) {
            handleInput();
        }
    }

    // the keys and taps of the top panel, after its frame (InventoryScreen's)
    public void handleInput() {
    }

    // the soft key labels along the bottom of the screen
    public void draw(Graphics g) {
        drawSoftKeys(g, activeButton, rightButton, leftButton);
    }

    /**
     * The buttons are placed left, centre and right in argument order. Each is sized to its label
     * width plus 8 and the font height plus 4.
     */
    public static void drawSoftKeys(Graphics g, Button screenY, Button center, Button right) {
        Button[] keys = {screenY, center, right};
        int fh = FontSet.text.height() + 4;
        for (int i = 0; i < 3; i++) {
            Button b = keys[i];
            if (b != null) {
                b.w = FontSet.text.stringWidth(b.label) + 8;
                b.h = fh;
                b.setPosition(i == 0 ? 0 : i == 1 ? (GameCanvas.screenWidth - b.w) / 2 : GameCanvas.screenWidth - b.w, GameCanvas.screenHeight - fh);
                b.render(g, false);
            }
        }
    }

    // a key code from the canvas; true when it was used
    public boolean handleKey(int keyCode) {
        // Only reports whether the key would be used; it does not press anything.
        return keyCode == -6 && activeButton != null || keyCode == -7 && leftButton != null;
    }

    public final boolean isButtonPressed(Button b) {
        return b != null && GameCanvas.pointerDown[0] && b.contains(GameCanvas.pointerX[0], GameCanvas.pointerY[0]);
    }

    public final boolean isTapped(Button b) {
        return b != null && GameCanvas.pointerClicked[0] && b.contains(GameCanvas.pointerX[0], GameCanvas.pointerY[0]);
    }

    /**
     * Fill in colors[6], then three outlines inset one pixel each in colors 2, 3 and 4.
     */
    public static void drawPanel(Graphics g, int x, int y, int w, int h) {
        g.setColor(colors[6]);
        g.fillRect(x, y, w, h);
        for (int i = 0; i < 3; i++) {
            g.setColor(colors[2 + i]);
            g.drawRect(x + i, y + i, w - 1 - (i << 1), h - 1 - (i << 1));
        }
    }

    protected final void setPage(String title, String[] lines) {
        pageTitle = title;
        // Page width is 16 less than the screen, at most 240. A 176 pixel screen gives pageW 160
        // and pageX 8.
        pageW = Math.min(GameCanvas.screenWidth - 16, 240);
        pageH = GameCanvas.screenHeight - 60;
        pageX = (GameCanvas.screenWidth - pageW) / 2;
        pageY = 36;
        ItemList out = new ItemList();
        for (int i = 0; i < lines.length; i++) {
            // Lines are wrapped 20 pixels narrower than the page, and the scroll goes back to the
            // top.
            String[] w = FontSet.text.wrap(lines[i], pageW - 20);
            for (int j = 0; j < w.length; j++) {
                out.add(w[j]);
            }
        }
        pageLines = new String[out.size()];
        for (int i = 0; i < pageLines.length; i++) {
            pageLines[i] = (String) out.get(i);
        }
        pageBar.offset = 0;
    }

    // draws the parent, then the page with its title and close box
    protected final void drawPage(Graphics g) {
        // The parent is drawn first, so the page appears over it.
        if (parent != null) {
            parent.draw(g);
        }
        GameCanvas.resetClip(g);
        drawPanel(g, pageX, pageY - 24, pageW, pageH + 24);
        FontSet.titleFont.drawString(g, pageTitle, pageX + pageW / 2, pageY - 20, 2, true);
        FontSet.text.drawString(g, "X", pageX + pageW - 10, pageY - 20, 2, true);
        int lh = FontSet.text.height();
        pageBar.layout(pageLines.length, lh, pageX + 6, pageY, pageW - 12, pageH - 6, true, 0);
        pageBar.clip(g, pageX + 6, pageY, pageW - 12, pageH - 6);
        for (int i = 0; i < pageLines.length; i++) {
            FontSet.text.drawString(g, pageLines[i], pageX + 8, pageY + i * lh, 0, false);
        }
        GameCanvas.resetClip(g);
    }

    // scrolling, and closing with the right soft key or the close box; true when closed
    protected final boolean updatePage() {
        pageBar.update();
        pageBar.scroll();
        // Key 13 or a tap on the 24 pixel box at the top right closes. Both are consumed so the
        // parent does not act on the same input.
        if (GameCanvas.isKeyPressed(13) || GameCanvas.pointerClicked[0] && GameCanvas.isPointerIn(pageX + pageW - 24, pageY - 24, 24, 24, 0)) {
            GameCanvas.clearKey(13);
            GameCanvas.pointerClicked[0] = false;
            close();
            return true;
        }
        return false;
    }
}
