package game4;

import game4.code.main.AppMain;

/** A scrolled list area of rows: dragged with the pointer or moved with the up/down keys, with a bar at its right edge. */
public class ScrollBar {
    /** The row under the pointer, or -1. */
    public int selected = -1;
    /**
     * rowHeight starts at 1, so the row division in update never divides by zero before setup.
     */
    public int offset, max, x, y, w, h, rowHeight = 1, color = 0xC8963C;
    private int lastY, velocity, barPos, barRange;
    private boolean dragging, across;

    /** A bare bar (x, y, height, colour) that only shows a position set by setScroll(pos, max). */
    public void setBounds(int x, int y, int h, int color) {
        this.x = x;
        this.y = y;
        this.w = 4;
        this.h = h;
        this.color = color;
    }

    public void setScroll(int pos, int max) {
        barPos = pos;
        barRange = max;
    }

    /** count rows of rowHeight in the area x, y, w, h; down false: they run across it (columns). */
    public void setup(int count, int rowHeight, int x, int y, int w, int h, boolean down, int pointer) {
        // Row heights under 1 are taken as 1 for the same division.
        this.rowHeight = rowHeight < 1 ? 1 : rowHeight;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        across = !down;
        // max is how far the rows overrun the area: 10 rows of 20 in a height of 150 give 50. Rows
        // that fit give 0, so nothing scrolls.
        max = Math.max(0, count * this.rowHeight - (across ? w : h));
        // Keeps the old offset in range when the list shrinks.
        offset = clamp(offset);
    }

    public void update() {
        int py = across ? AppMain.pointerX[0] : AppMain.pointerY[0];
        boolean inside = AppMain.isPointerIn(x, y, w, h, 0);
        // Counts the scroll offset; below the last row it can exceed the row count.
        selected = inside ? (py - (across ? x : y) + offset) / rowHeight : -1;
        if (AppMain.pointerDown[0]) {
            if (!dragging && inside) {
                dragging = true;
                lastY = py;
                velocity = 0;
            } else if (dragging) {
                // velocity is the last step's movement; dragging the pointer up scrolls down.
                velocity = lastY - py;
                offset = clamp(offset + velocity);
                lastY = py;
            }
        } else {
            dragging = false;
        }
        if (!AppMain.touchMode) {
            // Keys 2 and 8 step 4 pixels per update, only outside touch mode.
            if (AppMain.keyDown[2]) offset = clamp(offset - 4);
            if (AppMain.keyDown[8]) offset = clamp(offset + 4);
        }
    }

    public void scrollTo(int v) {
        offset = clamp(v);
        velocity = 0;
    }

    /** The list glides on after a drag. */
    public void scroll() {
        if (!dragging && velocity != 0) {
            offset = clamp(offset + velocity);
            // Loses a tenth each call, and integer division ends it: 9, 8, 7 ... 1, then 0.
            velocity = velocity * 9 / 10;
        }
    }

    /** Draws the bar, then clips to the area and shifts the drawing by the scroll offset (AppMain.resetClip ends it). */
    public void begin(Graphics g, int x, int y, int w, int h) {
        if (max > 0 && !across) {
            // Thumb length shrinks as content grows, but never below 10: h 100 with max 100 gives
            // 50.
            int th = Math.max(10, h * h / (h + max));
            g.setColor(0x3A1A08);
            g.fillRect(x + w - 3, y, 3, h);
            g.setColor(color);
            // The thumb top runs from y to y + h - th as offset goes from 0 to max.
            g.fillRect(x + w - 3, y + (h - th) * offset / max, 3, th);
        }
        g.setClip(x, y, w, h);
        g.translate(across ? -offset : 0, across ? 0 : -offset);
    }

    public void draw(Graphics g) {
        g.setColor(0x3A1A08);
        g.fillRect(x, y, w, h);
        if (barRange > 0) {
            int th = Math.max(10, h * h / (h + barRange));
            g.setColor(color);
            // A position past the range pins the thumb at the bottom.
            g.fillRect(x, y + (h - th) * Math.min(barPos, barRange) / barRange, w, th);
        }
    }

    private int clamp(int v) {
        return v < 0 ? 0 : v > max ? max : v;
    }
}
