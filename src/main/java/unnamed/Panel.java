package unnamed;

import code.main.App;
import javax.microedition.lcdui.Image;

/** A screen: shown over its parent panel, which it may draw and run beneath itself; {@link #active} is the top one. */
public abstract class Panel {
    /** The top panel, the one that runs and draws. */
    public static Panel active;
    /** Origin of the world view in map pixels (set by the world screen). */
    public static int left, top;
    /**
     * drawFrame fills with colors[6] and rings the frame with colors[2..4], outer to inner.
     */
    public static int[] colors = {0x000000, 0xFFFFFF, 0x3A1A08, 0x6B3414, 0xC8963C, 0xFFE6A0, 0x1E0E04, 0xFFFFFF, 0x808080, 0xC8963C};
    public static Image[] images = new Image[20];
    public Panel parent;
    /** The soft keys, as ChatPanel sets them (Close, send, the input's): focusButton on the left, leftButton on the right, rightButton in the centre. */
    public Button leftButton, focusButton, rightButton;
    public boolean isOpen;
    public boolean visible;

    static {
        // Loaded once, when the class is first used: "panel0" up to "panel19".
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

    /**
     * The parent becomes the top panel again. Without a parent, active is cleared only if this
     * panel was on top.
     */
    public void close() {
        visible = false;
        if (parent != null) {
            parent.resume();
        } else if (active == this) {
            active = null;
        }
    }

    public void setVisible(boolean visible) {
        // Hiding the top panel closes it so its parent takes over; hiding any other panel only
        // changes the flag.
        if (!visible && active == this) {
            close();
        }
        this.visible = visible;
    }

    /** F1 presses the left soft key (the panel takes F2 itself). */
    public void update() {
        // The hit is cleared so the same press is not acted on again in this frame.
        if (App.isKeyPressed(12) && focusButton != null) {
            App.keyHits[12] = false;
            focusButton.press();
        }
        // Every panel updates, but only the top one reads input.
        if (active == this) {
            handleInput();
        }
    }

    /** The keys and taps of the top panel, after its frame (ItemListPanel's). */
    public void handleInput() {
    }

    /** A key code from the canvas; true when it was used. */
    public boolean onKey(int keyCode) {
        // Claims -6 only when there is a focusButton and -7 only when there is a leftButton;
        // nothing is pressed here.
        return keyCode == -6 && focusButton != null || keyCode == -7 && leftButton != null;
    }

    /** The soft key labels along the bottom of the screen. */
    public void draw(Graphics g) {
        drawSoftKeys(g, focusButton, rightButton, leftButton);
    }

    /** Buttons as the soft keys' labels, left, middle and right along the bottom of the screen. */
    public static void drawSoftKeys(Graphics g, Button left, Button middle, Button right) {
        Button[] keys = {left, middle, right};
        // Each label sits in a bar 4 px taller than a text line and 8 px wider than its text.
        int fh = FontSet.textFont.lineHeight() + 4;
        for (int i = 0; i < 3; i++) {
            Button b = keys[i];
            if (b != null) {
                b.w = FontSet.textFont.stringWidth(b.label) + 8;
                b.h = fh;
                // With screenWidth 240 and a 40 px button, the middle key sits at x 100 and the
                // right one at x 200.
                b.setPosition(i == 0 ? 0 : i == 1 ? (App.screenWidth - b.w) / 2 : App.screenWidth - b.w, App.screenHeight - fh);
                b.drawInList(g, false);
            }
        }
    }

    /** Whether the pointer is down on the button. */
    public boolean isPressed(Button b) {
        // Only the first pointer is read.
        return b != null && App.pointerPressed[0] && b.contains(App.pointerX[0], App.pointerY[0]);
    }

    /** Whether the button was tapped in this frame. */
    public boolean isButtonTapped(Button b) {
        return b != null && App.pointerReleased[0] && b.contains(App.pointerX[0], App.pointerY[0]);
    }

    public static void drawFrame(Graphics g, int x, int y, int w, int h) {
        g.setColor(colors[6]);
        g.fillRect(x, y, w, h);
        for (int i = 0; i < 3; i++) {
            g.setColor(colors[2 + i]);
            // Each ring is inset 1 px more: widths w-1, w-3 and w-5 at x, x+1 and x+2.
            g.drawRect(x + i, y + i, w - 1 - (i << 1), h - 1 - (i << 1));
        }
    }

    private String pageTitle = "";
    private String[] pageLines = new String[0];
    /** A page longer than its box scrolls by dragging. */
    private final ScrollBar pageBar = new ScrollBar();
    private int pageX, pageY, pageWidth, pageHeight;

    /** A page of text lines under a title, wrapped to the page's width (a clan's page, a character's sheet). */
    protected final void setPage(String title, String[] lines) {
        pageTitle = title == null ? "" : title;
        // At most 240 wide, with an 8 px margin each side. A 176 screen gives width 160 at x 8; a
        // 320 screen gives width 240 at x 40.
        pageWidth = Math.min(App.screenWidth - 16, 240);
        pageHeight = App.screenHeight - 60;
        pageX = (App.screenWidth - pageWidth) / 2;
        pageY = 36;
        // Scroll state is cleared before the new rows are measured.
        pageBar.reset();
        EntityList out = new EntityList();
        for (int i = 0; i < lines.length; i++) {
            // lines must not be null. One source line can wrap into several rows, 20 px narrower
            // than the page.
            String[] w = FontSet.textFont.wrap(lines[i], pageWidth - 20);
            for (int j = 0; j < w.length; j++) {
                out.add(w[j]);
            }
        }
        pageLines = new String[out.size()];
        for (int i = 0; i < pageLines.length; i++) {
            pageLines[i] = (String) out.get(i);
        }
    }

    /** F2 or a tap on the page's X closes it. */
    protected final void updatePage() {
        pageBar.handleInput();
        pageBar.scroll();
        // The X box is the 24×24 square at the top-right, in the title strip above pageY.
        if (App.isKeyPressed(13) || App.pointerReleased[0] && App.isPointerIn(pageX + pageWidth - 24, pageY - 24, 24, 24, 0)) {
            // Both are cleared so the parent, now on top, does not act on the same press.
            App.keyHits[13] = App.pointerReleased[0] = false;
            close();
        }
    }

    protected final void drawPage(Graphics g) {
        // The parent is drawn first so the page shows over it.
        if (parent != null) {
            parent.draw(g);
        }
        App.resetClip(g);
        drawFrame(g, pageX, pageY - 24, pageWidth, pageHeight + 24);
        FontSet.titleFont.drawString(g, pageTitle, pageX + pageWidth / 2, pageY - 20, 2, true);
        FontSet.textFont.drawString(g, "X", pageX + pageWidth - 10, pageY - 20, 2, true);
        int lh = FontSet.textFont.lineHeight();
        // Configured every frame, so a changed line count takes effect at once.
        pageBar.configure(pageLines.length, lh, pageX + 6, pageY, pageWidth - 12, pageHeight - 6, true, 0);
        // Clips and shifts by the scroll offset, so rows are drawn at unscrolled positions.
        pageBar.clip(g, pageX + 6, pageY, pageWidth - 12, pageHeight - 6);
        for (int i = 0; i < pageLines.length; i++) {
            FontSet.textFont.drawString(g, pageLines[i], pageX + 8, pageY + i * lh, 0, false);
        }
        App.resetClip(g);
    }
}
