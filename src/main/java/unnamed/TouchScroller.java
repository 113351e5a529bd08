package unnamed;

import code.main.App;

/** Scrolling a region by dragging it: the offset follows the drag and stays within the content. */
public class TouchScroller {
    public int offset;
    public int target;
    public int limit;
    private int x, y, w, h;
    private int lastY = -1;

    public TouchScroller(int x, int y, int w, int h, int a, int b, int c) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public void drag() {
        if (App.pointerPressed[0] && App.pointerDragged[0] && App.isPointerIn(x, y, w, h, 0)) {
            if (lastY >= 0) {
                target -= App.pointerY[0] - lastY;
            }
            lastY = App.pointerY[0];
        } else {
            lastY = -1;
        }
    }

    /** Moves to the target, kept within the content (limit: its height; the last of it shows at the bottom). */
    public void settle() {
        if (target > limit - h) {
            target = limit - h;
        }
        if (target < 0) {
            target = 0;
        }
        offset += (target - offset) / 2;
        if (Math.abs(target - offset) < 2) {
            offset = target;
        }
    }

    public void setOffset(int offset) {
        this.offset = target = offset;
    }
}
