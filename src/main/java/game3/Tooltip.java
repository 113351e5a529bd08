package game3;

import javax.microedition.lcdui.Image;

/**
 * UI component for tooltip display with auto-expiration.
 * <p>
 * This class manages temporary message tooltips, calculating appropriate sizes
 * based on text content, handling line wrapping, tracking expiration times, and
 * positioning the tooltip at specific coordinates.
 */
public final class Tooltip {

    /** Background image used for rendering the tooltip. */
    public static Image image;

    /** X-coordinate of the tooltip's position. */
    public int x;

    /** Y-coordinate of the tooltip's position. */
    public int y;

    /** Computed height of the tooltip box. */
    public int height;

    /** Computed width of the tooltip box. */
    public int width;

    /** Remaining display time; tooltip expires when this reaches zero. */
    private int timer;

    /** Wrapped text lines to display. */
    String[] lines;

    static {
        Static.regClass(3);
        cinitclone();
    }

    /**
     * Set the position of the tooltip on screen.
     * @param posX X coordinate
     * @param posY Y coordinate
     */
    public final void setPosition(int posX, int posY) {
        x = posX;
        y = posY;
    }

    /**
     * Counts down the display timer.
     * @return true once the timer has reached zero
     */
    public final boolean isExpired() {
        // Counting down is a side effect, so call this once per display tick. A timer that starts
        // at 0 reports expiry immediately.
        if (this.timer > 0) {
            this.timer--;
        }
        if (this.timer == 0) {
            return true;
        }
        return false;
    }

    /**
     * Wrap the given text into multiple lines based on the font width.
     * @param time Time for the tooltip to be visible.
     * @param s Text to display.
     */
    private void wrapText(int time, String s) {
        int maxChar = 100;
        this.lines = Fonts.font.wrap(s, maxChar);
        // 4 px padding above and below, plus 14 px per line. Two lines give 36.
        this.height = 4 + 14 * this.lines.length + 4;
        // The width is at least 30, otherwise the widest line plus 5.
        this.width = 30;

        for (int i = 0; i < this.lines.length; i++) {
            int l = Fonts.font.width(this.lines[i]) + 5;
            if (l > this.width) {
                this.width = l;
            }
        }

        this.timer = time;
    }

    /** The box over its point (x, y its bottom centre), the lines inside. */
    public final void draw(Graphics g) {
        int left = x - width / 2;
        int top = y - height;
        g.setColor(0x202020);
        g.fillRect(left, top, width, height);
        g.setColor(0xFFFFFF);
        g.drawRect(left, top, width, height);
        for (int i = 0; i < lines.length; i++) {
            // Text is centred on x, one 14 px row per line below the top padding.
            Fonts.font.drawText(g, lines[i], x, top + 4 + i * 14, 2, false);
        }
    }

    public static void cinitclone() {
    }

    /**
     * Release all resources held.
     */
    public static void clears() {
        image = null;
    }

    public Tooltip() {
    }

    public Tooltip(int time, String s, int ttl) {
        wrapText(time, s);
    }
}
