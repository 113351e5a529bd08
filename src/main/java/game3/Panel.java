package game3;

import game3.code.main.Game;
import javax.microedition.lcdui.Image;

// a screen: shown over its parent panel, which it may draw and run beneath itself; Panel.active is the top one
public abstract class Panel {
    public static Panel active;
    // origin of the world view (set by the world screen)
    public static int centerX, top;
    /**
     * drawFrame fills with entry 6 and draws its three border rings with entries 2, 3 and 4.
     */
    public static int[] colors = {0x000000, 0xFFFFFF, 0x3A1A08, 0x6B3414, 0xC8963C, 0xFFE6A0, 0x1E0E04, 0xFFFFFF, 0x808080, 0xC8963C};
    public static Image[] sprites = new Image[20];
    // the fonts by their use (font.small, font.bold, ...)
    public Fonts font;
    public Panel parent;
    public Button leftSoftKey, rightSoftKey, centerSoftKey;
    // a page of text lines (info screens)
    protected String pageTitle;
    protected String[] pageLines = new String[0];
    protected ScrollBar pageBar = new ScrollBar();
    protected int pageX, pageY, pageW, pageH;

    /**
     * onShow runs before this becomes active, so during onShow active is still whatever was on
     * top.
     */
    public void show(Panel parent) {
        setParent(parent);
        onShow(parent);
        active = this;
    }

    // called when shown over parent
    public void onShow(Panel parent) {
    }

    public void setParent(Panel parent) {
        this.parent = parent;
    }

    // makes this the top panel again (a panel above it closes)
    public void resume() {
        active = this;
    }

    /**
     * Gives the top back to the parent; without a parent, active is cleared only if this panel is
     * on top.
     */
    public void close() {
        if (parent != null) {
            parent.resume();
        } else if (active == this) {
            active = null;
        }
    }

    public void update() {
        // Key 12 fires the left soft key on any updated panel, not only the top one; clearing it
        // first lets one press reach one button.
        if (Game.keyPressed(12) && leftSoftKey != null) {
            Game.clearKey(12);
            leftSoftKey.press();
        }
        if (active == this) {
            handleInput();
        }
    }

    // the keys and taps of the top panel, after its frame (ItemMenu's)
    public void handleInput() {
    }

    // the soft key labels along the bottom of the screen
    public void draw(Graphics g) {
        drawSoftKeys(g, leftSoftKey, centerSoftKey, rightSoftKey);
    }

    /**
     * Each key is its label width plus 8 wide; a 40-pixel label on a 240-wide screen puts the
     * right key at x 192.
     */
    public static void drawSoftKeys(Graphics g, Button left, Button center, Button right) {
        Button[] keys = {left, center, right};
        int fh = Font.text.lineHeight() + 4;
        for (int i = 0; i < 3; i++) {
            Button b = keys[i];
            if (b != null) {
                b.w = Font.text.width(b.label) + 8;
                b.h = fh;
                b.setPosition(i == 0 ? 0 : i == 1 ? (Game.screenWidth - b.w) / 2 : Game.screenWidth - b.w, Game.screenHeight - fh);
                b.draw(g, false);
            }
        }
    }

    // a key code from the canvas; true when it was used
    public boolean handleKey(int keyCode) {
        // Keycodes -6 and -7 count as used only while that side's soft key exists.
        return keyCode == -6 && leftSoftKey != null || keyCode == -7 && rightSoftKey != null;
    }

    public final boolean isPressed(Button b) {
        return b != null && Game.pressed[0] && b.contains(Game.pointerX[0], Game.pointerY[0]);
    }

    public final boolean isTapped(Button b) {
        return b != null && Game.clicked[0] && b.contains(Game.pointerX[0], Game.pointerY[0]);
    }

    public static Entry findEntry(short id) {
        return IconLoader.getEntry(id);
    }

    public static void drawFrame(Graphics g, int x, int y, int w, int h) {
        g.setColor(colors[6]);
        g.fillRect(x, y, w, h);
        // Three 1-pixel rings inset by 0, 1 and 2, so the border is 3 pixels thick.
        for (int i = 0; i < 3; i++) {
            g.setColor(colors[2 + i]);
            g.drawRect(x + i, y + i, w - 1 - (i << 1), h - 1 - (i << 1));
        }
    }

    /**
     * A page at most 240 wide, at x 40 on a 320-wide screen; lines wrap to its width less 20, and
     * scrolling restarts at the top.
     */
    protected final void setPage(String title, String[] lines) {
        pageTitle = title;
        pageW = Math.min(Game.screenWidth - 16, 240);
        pageH = Game.screenHeight - 60;
        pageX = (Game.screenWidth - pageW) / 2;
        pageY = 36;
        ObjectList out = new ObjectList();
        for (int i = 0; i < lines.length; i++) {
            String[] w = Font.text.wrap(lines[i], pageW - 20);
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
        if (parent != null) {
            parent.draw(g);
        }
        Game.resetClip(g);
        // The frame starts 24 pixels above pageY to hold the title row.
        drawFrame(g, pageX, pageY - 24, pageW, pageH + 24);
        Font.title.drawText(g, pageTitle, pageX + pageW / 2, pageY - 20, 2, true);
        Font.text.drawText(g, "X", pageX + pageW - 10, pageY - 20, 2, true);
        int lh = Font.text.lineHeight();
        pageBar.update(pageLines.length, lh, pageX + 6, pageY, pageW - 12, pageH - 6, true, 0);
        pageBar.draw(g, pageX + 6, pageY, pageW - 12, pageH - 6);
        for (int i = 0; i < pageLines.length; i++) {
            Font.text.drawText(g, pageLines[i], pageX + 8, pageY + i * lh, 0, false);
        }
        Game.resetClip(g);
    }

    // scrolling, and closing with the right soft key or the close box; true when closed
    protected final boolean updatePage() {
        pageBar.update();
        pageBar.applyInertia();
        // Key 13 or a tap in the 24-pixel top-right box closes; both are consumed so the parent
        // does not also react.
        if (Game.keyPressed(13) || Game.clicked[0] && Game.inRegion(pageX + pageW - 24, pageY - 24, 24, 24, 0)) {
            Game.clearKey(13);
            Game.clicked[0] = false;
            close();
            return true;
        }
        return false;
    }
}
