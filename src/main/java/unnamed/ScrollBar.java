package unnamed;

/** The bar at the side of a list that shows where the list is scrolled to. */
public class ScrollBar {
    private int barX, barY, barH, color, current, max;
    public int selectedRow;
    /** Draws the bar, then clips to the area and shifts the drawing by the scroll offset (App.resetClip ends it). */
    public void clip(Graphics g, int x, int y, int w, int h) {
        // The bar is drawn only for a vertical list that can scroll. Thumb length h*h/(h+range),
        // at least 10: h 100 and range 100 give 50, and offset 50 puts it 25 px down.
        if (range > 0 && down) {
            int th = Math.max(10, h * h / (h + range));
            g.setColor(0x3a1a08);
            g.fillRect(x + w - 3, y, 3, h);
            g.setColor(0xc8963c);
            g.fillRect(x + w - 3, y + (h - th) * offset / range, 3, th);
        }
        g.setClip(x, y, w, h);
        // Shifts by the offset on the scrolling axis only.
        g.translate(down ? 0 : -offset, down ? -offset : 0);
    }
    private int areaX, areaY, areaW, areaH, rowHeight = 1;
    private boolean down;
    /** How far the rows are scrolled, and how far they can be; a drag's last place and its speed. */
    private int offset, range, lastPointer, velocity;
    private boolean dragging;

    /** The area x, y, w, h of count rows of rowHeight; down false: they run across it (columns, as the party panel's tabs). */
    public void configure(int count, int rowHeight, int x, int y, int w, int h, boolean down, int pointer) {
        // At least 1, so handleInput never divides by zero.
        this.rowHeight = rowHeight < 1 ? 1 : rowHeight;
        areaX = x;
        areaY = y;
        areaW = w;
        areaH = h;
        this.down = down;
        // The overflow past the area, never negative: 20 rows of 12 in a 180 px area give 60.
        range = Math.max(0, count * this.rowHeight - (down ? h : w));
        // Clamped again so a shorter list does not leave the offset past its end.
        offset = clamp(offset);
    }

    /** The row under the pointer, or -1 outside the area; a drag in the area or held 2/8 scroll the rows. */
    public void handleInput() {
        int px = code.main.App.pointerX[0], py = code.main.App.pointerY[0];
        boolean inside = px >= areaX && px < areaX + areaW && py >= areaY && py < areaY + areaH;
        int along = down ? py : px;
        // Can point past the last row when the rows do not fill the area.
        selectedRow = inside ? (along - (down ? areaY : areaX) + offset) / rowHeight : -1;
        if (code.main.App.pointerPressed[0]) {
            // A drag must start inside the area, but it goes on when the pointer leaves it.
            if (!dragging && inside) {
                dragging = true;
                lastPointer = along;
                velocity = 0;
            } else if (dragging) {
                // Reversed, so dragging up scrolls the rows down the list.
                velocity = lastPointer - along;
                offset = clamp(offset + velocity);
                lastPointer = along;
            }
        } else {
            dragging = false;
        }
        if (!code.main.App.touchMode) { // held 2/8 scroll
            if (code.main.App.keyStates[2]) offset = clamp(offset - 4);
            if (code.main.App.keyStates[8]) offset = clamp(offset + 4);
        }
    }
    /** Scrolled just enough that top..bottom of the rows is in sight. */
    public void keepInView(int top, int bottom) {
        // Rows 120..140 in a 100 px area with offset 0 give offset 40.
        offset = clamp(Math.max(Math.min(offset, top), bottom - areaH));
    }

    /** Back at the top, at rest (a new page.offset = 0). */
    public void reset() {
        offset = velocity = range = 0; // its bar too, till the new rows are measured
        dragging = false;
    }
    /** The rows glide on after a drag. */
    public void scroll() {
        if (!dragging && velocity != 0) {
            offset = clamp(offset + velocity);
            // Slows by a tenth each frame; integer division stops it: 1*9/10 is 0.
            velocity = velocity * 9 / 10;
        }
    }
    private int clamp(int v) {
        return v < 0 ? 0 : v > range ? range : v;
    }
    public ScrollBar() {
    }
    /** The track the area's height, the thumb as long as the part shown. */
    public void draw(Graphics g) {
        g.setColor(0x3A1A08);
        g.fillRect(barX, barY, 4, barH);
        // With nothing to scroll, only the track is drawn.
        if (max <= 0) {
            return;
        }
        int th = Math.max(10, barH * barH / (barH + max));
        g.setColor(color);
        // current is capped at max so the thumb stays on the track.
        g.fillRect(barX, barY + (barH - th) * Math.min(current, max) / max, 4, th);
    }
    public void setPosition(int current, int max) {
        this.current = current;
        this.max = max;
    }
    public void setup(int x, int y, int h, int color) {
        barX = x;
        barY = y;
        barH = h;
        this.color = color;
    }
}
