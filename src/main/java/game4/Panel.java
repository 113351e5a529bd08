package game4;

import game4.code.main.AppMain;
import javax.microedition.lcdui.Image;

/** A screen over the map (the world itself, chat, items, party): its parent beneath it, its soft keys. */
public abstract class Panel {
    /** The screen that takes the keys and taps. */
    public static Panel active;
    public static int[] colors = {0x000000, 0xFFFFFF, 0x3A1A08, 0x6B3414, 0xC8963C, 0xFFE6A0, 0x1E0E04, 0xFFFFFF, 0x808080, 0xC8963C};
    public static Image[] sprites = new Image[20];
    public int x;
    public int y;
    public int width;
    public int height;
    public Panel parent;
    public Button leftButton;
    public Button centerButton;
    public Button rightButton;
    /** A page of lines (the clan's, a player's profile): its title, box and lines, scrolled. */
    private String pageTitle;
    private String[] pageLines = new String[0];
    private int pageX, pageY, pageW, pageH;
    private ScrollBar pageBar = new ScrollBar();

    public void show(Panel parent) {
        // The parent is set and onShow runs before this panel becomes active, so onShow still sees
        // the previous active panel.
        setParent(parent);
        onShow(parent);
        active = this;
    }

    public void onShow(Panel parent) {
    }

    public void setParent(Panel parent) {
        this.parent = parent;
    }

    /** The screen takes the keys and taps again (the one over it closed). */
    public void activate() {
        active = this;
    }

    public void close() {
        // Keys and taps go back to the parent. A panel without one clears active only if it holds
        // it.
        if (parent != null) {
            parent.activate();
        } else if (active == this) {
            active = null;
        }
    }

    /** One frame: the top panel's keys and taps; F1 presses the left soft key (the screen takes F2 itself). */
    public void update() {
        // Only the top panel reads input; the F1 check below runs for any panel updated.
        if (active == this) {
            handleInput();
        }
        if (AppMain.isKeyPressed(12) && leftButton != null) {
            // The key is released before press, so one key press fires only once.
            AppMain.releaseKey(12);
            leftButton.press();
        }
    }

    // the keys and taps of the top panel, after its frame (ItemMenu's)
    public void handleInput() {
    }

    /** The soft keys along the bottom of the screen. */
    public void draw(Graphics g) {
        drawSoftKeys(g, leftButton, centerButton, rightButton);
    }

    /** Buttons as the soft keys' labels, left, middle and right along the bottom of the screen. */
    public static void drawSoftKeys(Graphics g, Button left, Button center, Button right) {
        Button[] keys = {left, center, right};
        for (int i = 0; i < 3; i++) {
            Button b = keys[i];
            if (b != null) {
                // Each key is sized to its label plus 8 pixels across and 4 down, then set at the
                // left edge, the centre or the right edge of the bottom.
                b.w = FontSet.normal.stringWidth(b.label) + 8;
                b.h = FontSet.normal.getHeight() + 4;
                b.setPosition(i == 0 ? 0 : i == 1 ? (AppMain.screenWidth - b.w) / 2 : AppMain.screenWidth - b.w, AppMain.screenHeight - b.h);
                b.draw(g, false);
            }
        }
    }

    public boolean handleKey(int keyCode) {
        // -6 and -7 count as handled only when the left or right soft key exists.
        return keyCode == -6 && leftButton != null || keyCode == -7 && rightButton != null;
    }

    /** Whether the pointer went up on the button in this frame. */
    public final boolean isPressed(Button b) {
        return b != null && AppMain.pointerReleased[0] && b.contains(AppMain.pointerX[0], AppMain.pointerY[0]);
    }

    public static void drawFrame(Graphics g, int x, int y, int w, int h) {
        // A fill in colors[6], then three outlines in colors[2] to colors[4], each one pixel
        // further in.
        g.setColor(colors[6]);
        g.fillRect(x, y, w, h);
        for (int i = 0; i < 3; i++) {
            g.setColor(colors[2 + i]);
            g.drawRect(x + i, y + i, w - 1 - (i << 1), h - 1 - (i << 1));
        }
    }

    /** The page centred under the top, its lines wrapped to it, at its top. */
    protected final void setPage(String title, String[] lines) {
        pageTitle = title;
        // At most 240 wide, with 8 pixels each side: a 176 wide screen gives pageW 160 at pageX 8.
        pageW = Math.min(AppMain.screenWidth - 16, 240);
        pageH = AppMain.screenHeight - 60;
        pageX = (AppMain.screenWidth - pageW) / 2;
        pageY = 36;
        ObjectList out = new ObjectList();
        for (int i = 0; i < lines.length; i++) {
            // Lines wrap 20 pixels inside the page, so one given line can become several.
            String[] w = FontSet.normal.wrap(lines[i], pageW - 20);
            for (int j = 0; j < w.length; j++) {
                out.add(w[j]);
            }
        }
        pageLines = new String[out.size()];
        for (int i = 0; i < pageLines.length; i++) {
            pageLines[i] = (String) out.get(i);
        }
        // A new page always opens at its top.
        pageBar.scrollTo(0);
    }

    /** The parent, then the page with its title and its close box. */
    protected final void drawPage(Graphics g) {
        if (parent != null) {
            // The parent is drawn first so the page lies over it.
            parent.draw(g);
        }
        AppMain.resetClip(g);
        // The frame reaches 24 pixels above pageY to hold the title.
        drawFrame(g, pageX, pageY - 24, pageW, pageH + 24);
        FontSet.title.drawString(g, pageTitle, pageX + pageW / 2, pageY - 20, 2, true);
        FontSet.normal.drawString(g, "X", pageX + pageW - 10, pageY - 20, 2, true);
        int lh = FontSet.normal.getHeight();
        pageBar.setup(pageLines.length, lh, pageX + 6, pageY, pageW - 12, pageH - 6, true, 0);
        pageBar.begin(g, pageX + 6, pageY, pageW - 12, pageH - 6);
        for (int i = 0; i < pageLines.length; i++) {
            FontSet.normal.drawString(g, pageLines[i], pageX + 8, pageY + i * lh, 0, false);
        }
        AppMain.resetClip(g);
    }

    /** Scrolling, and closing with the right soft key or a tap on the close box. */
    protected final void updatePage() {
        pageBar.update();
        pageBar.scroll();
        // The close box is the 24 by 24 corner at the frame's top right. Key and tap are consumed
        // so the panel beneath doesn't act on them too.
        if (AppMain.isKeyPressed(13) || AppMain.pointerReleased[0] && AppMain.isPointerIn(pageX + pageW - 24, pageY - 24, 24, 24, 0)) {
            AppMain.releaseKey(13);
            AppMain.pointerReleased[0] = false;
            close();
        }
    }
}
