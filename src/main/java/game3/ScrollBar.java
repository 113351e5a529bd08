package game3;

import game3.code.main.Game;

// a scrolled list area of rows: dragged with the pointer or moved with the up/down keys, with a bar at its right edge
public final class ScrollBar {
    public int hovered = -1;
    public int offset, max, x, y, w, h, rowHeight = 1, color = 0xC8963C;
    private int lastY, velocity, barPos, barRange;
    private boolean dragging, across;

    // a bare bar (x, y, height, colour) that only shows a position set by update(pos, max)
    public final void init(int x, int y, int h, int color) {
        this.x = x;
        this.y = y;
        this.w = 4;
        this.h = h;
        this.color = color;
    }

    /**
     * pos above max is drawn at the end of the bar.
     */
    public final void update(int pos, int max) {
        barPos = pos;
        barRange = max;
    }

    // count rows of rowHeight in the area x, y, w, h; down false: they run across it (columns, as PartyPanel's buttons)
    public final void update(int count, int rowHeight, int x, int y, int w, int h, boolean down, int pointer) {
        this.rowHeight = rowHeight < 1 ? 1 : rowHeight;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        across = !down;
        // The scroll range is content length minus the visible size: 10 rows of 20 in a height of
        // 150 give 50. The clamp keeps offset valid when the list shrinks.
        max = Math.max(0, count * this.rowHeight - (across ? w : h));
        offset = clamp(offset);
    }

    public final void update() {
        // Across, the position along the list is the pointer's x.
        int py = across ? Game.pointerX[0] : Game.pointerY[0];
        boolean inside = Game.inRegion(x, y, w, h, 0);
        // This is the row under the pointer counted from the first row, so it can reach count or
        // beyond below the last row.
        hovered = inside ? (py - (across ? x : y) + offset) / rowHeight : -1;
        if (Game.pressed[0]) {
            // A drag starts only inside the area, but continues outside it until release.
            if (!dragging && inside) {
                dragging = true;
                lastY = py;
                velocity = 0;
            } else if (dragging) {
                // Moving the pointer up scrolls down. The last movement is kept as velocity for
                // applyInertia after release.
                velocity = lastY - py;
                offset = clamp(offset + velocity);
                lastY = py;
            }
        } else {
            dragging = false;
        }
        if (!Game.touchMode) {
            // Keys 2 and 8 move 4 pixels per update, and only outside touch mode.
            if (Game.keyStates[2]) offset = clamp(offset - 4);
            if (Game.keyStates[8]) offset = clamp(offset + 4);
        }
    }

    public final void scrollTo(int v) {
        offset = clamp(v);
        velocity = 0;
    }

    public final void applyInertia() {
        if (!dragging && velocity != 0) {
            offset = clamp(offset + velocity);
            // Velocity loses a tenth per call, and integer division stops it: 5, 4, 3, 2, 1, 0.
            velocity = velocity * 9 / 10;
        }
    }

    // draws the bar, then clips to the area and shifts the drawing by the scroll offset (Game.resetClip ends it)
    public final void draw(Graphics g, int x, int y, int w, int h) {
        if (max > 0 && !across) {
            // The thumb shrinks as content grows, to no less than 10: h 100 with max 100 gives 50.
            int th = Math.max(10, h * h / (h + max));
            g.setColor(0x3A1A08);
            g.fillRect(x + w - 3, y, 3, h);
            g.setColor(color);
            g.fillRect(x + w - 3, y + (h - th) * offset / max, 3, th);
        }
        g.setClip(x, y, w, h);
        // Across shifts only x, down only y.
        g.translate(across ? -offset : 0, across ? 0 : -offset);
    }

    public final void paint(Graphics g) {
        g.setColor(0x3A1A08);
        g.fillRect(x, y, w, h);
        if (barRange > 0) {
            int th = Math.max(10, h * h / (h + barRange));
            g.setColor(color);
            g.fillRect(x, y + (h - th) * Math.min(barPos, barRange) / barRange, w, th);
        }
    }

    private int clamp(int v) {
        return v < 0 ? 0 : v > max ? max : v;
    }
}
