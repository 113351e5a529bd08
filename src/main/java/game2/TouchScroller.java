package game2;

import game2.GameCanvas;

// vertical drag scrolling of an area with fling: offset is shown, target is where it is heading, limit the largest offset
public final class TouchScroller {
    public int offset, target, contentHeight;
    private int x, y, width, height;
    /**
     * These are the pointer y values of the last three frames, with the newest at index 0.
     */
    private int[] history = new int[3];
    private boolean dragging, gliding;
    private int velocity;

    public TouchScroller(int x, int y, int width, int height, int a, int b, int c) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void handleInput() {
        int py = GameCanvas.pointerY[0];
        if (GameCanvas.pointerDown[0]) {
            if (!dragging && GameCanvas.isPointerIn(x, y, width, height, 0)) {
                for (int i = 0; i < history.length; i++) {
                    history[i] = py;
                }
                dragging = true;
                // A touch during a glide stops it and is remembered, so its release does not fling
                // again.
                gliding = velocity != 0;
                velocity = 0;
            } else if (dragging) {
                // Moving the finger down lowers the offset, so the content follows the finger.
                int d = py - history[0];
                for (int i = history.length - 1; i > 0; i--) {
                    history[i] = history[i - 1];
                }
                history[0] = py;
                offset = clamp(offset - d);
                target = offset;
            }
        }
        if (dragging && (GameCanvas.pointerClicked[0] || !GameCanvas.pointerDown[0])) {
            // a fling of 10 a frame where the last frames moved more than 10, unless it glided when touched; the release is the drag's,
            // it presses nothing under it
            int moved = py - history[history.length - 1];
            // moved covers the last two frames of the drag.
            velocity = gliding ? 0 : moved > 10 ? -1000 : moved < -10 ? 1000 : 0;
            dragging = false;
            GameCanvas.pointerClicked[0] = GameCanvas.pointerDown[0] = GameCanvas.dragged[0] = false; // taken whole, as the frame's end takes a release
        }
    }

    public final void update() {
        if (dragging) {
            return;
        }
        if (velocity != 0) {
            // velocity is in hundredths of a pixel per frame. 1000 moves target 10 a frame, then
            // 9, and so on, until it is below 100.
            target += velocity / 100;
            velocity = velocity * 9 / 10;
            if (velocity < 100 && velocity > -100) velocity = 0;
        }
        target = clamp(target);
        int d = target - offset;
        // offset eases a quarter of the way each frame and takes the last steps under 4 whole. A
        // gap of 10 closes by 2, 2, 1, 1, 4.
        offset += d / 4 != 0 ? d / 4 : d;
    }

    private int clamp(int v) {
        // contentHeight is the largest offset allowed.
        return v < 0 ? 0 : v > contentHeight ? contentHeight : v;
    }
}
