/*
 * A timed text box. setText wraps the text and sizes the box, isExpired counts the display time
 * down by one per call, and draw paints the box with its lines. Loading the class registers it
 * under index 3.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class Tooltip
{
    private int countdown;
    public int x;
    public int y;
    public int width;
    public int height;
    String[] lines;
    public static Image image;
    
    public final void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
    
    public final boolean isExpired() {
        if (this.countdown > 0) {
            --this.countdown;
        }
        // The countdown expires exactly when it hits 0. A delay of 3 gives false, false, then true
        // on the third call. A default-built tooltip expires on the first call. A negative delay
        // is never decremented, so it never expires.
        if (this.countdown == 0) {
            return true;
        }
        return false;
    }
    
    private void setText(final int delay, final String text) {
        this.lines = FontSet.text.wrap(text, 100);
        // Each line takes 14 pixels plus 8 pixels of padding; for example, two lines give 36. The
        // other dimension starts at 30 and grows to the widest line plus 5.
        this.width = 14 * this.lines.length + 4 + 4;
        this.height = 30;
        for (int i = 0; i < this.lines.length; ++i) {
            final int w = FontSet.text.stringWidth(this.lines[i]) + 5;
            if (w > this.height) {
                this.height = w;
            }
        }
        this.countdown = delay;
    }
    
    public Tooltip(final int delay, final String text, final int color) {
        this.setText(delay, text);
    }
    
    public Tooltip() {
    }
    
    /** The box over its point (x, y its bottom centre), the lines inside; width holds the box's height (its lines), height its width (the widest line). */
    public final void draw(final Graphics g) {
        final int left = this.x - this.height / 2;
        final int top = this.y - this.width;
        g.setColor(0x202020);
        g.fillRect(left, top, this.height, this.width);
        g.setColor(0xFFFFFF);
        g.drawRect(left, top, this.height, this.width);
        for (int i = 0; i < this.lines.length; ++i) {
            // Lines are centred on x and spaced 14 pixels apart, which matches the size set in
            // setText.
            FontSet.text.drawString(g, this.lines[i], this.x, top + 4 + i * 14, 2, false);
        }
    }
    
    public static void initStatics() {
    }
    
    public static void clears() {
        Tooltip.image = null;
    }
    
    static {
        Static.regClass(3);
        initStatics();
    }
}
