/*
 * Turns vertical drags of the first pointer inside a rectangle into a scroll offset with
 * overscroll and fling. update follows the drag: position stays between zero and maxPosition,
 * while target follows the finger past either end at half speed. A release becomes a tap, a stop,
 * a snap back or a fling. stepSpring runs after update, coasting position on velocity and easing
 * target back toward position.
 */
package unnamed;

public final class DragScroller {

    private int width;
    private int height;
    private int left;
    private int top;
    /**
     * Starts at zero and is set to -1 by the first drag frame that moves the pointer.
     */
    private int lockAxis;
    public int position;
    public int target;
    public int maxPosition;
    private int dragFrames;
    /**
     * Pointer Y where the touch began; set to -1000 once the finger rests for over five frames, so
     * the release no longer counts as a tap.
     */
    private int anchorValue;
    /**
     * Last three pointer Y samples, newest first; seeded with the press point so the first deltas
     * are zero.
     */
    private int[] history;
    private boolean tracking;
    /**
     * True when the touch began while a fling was still moving; that touch halts the fling, and
     * its release starts neither a tap nor a new fling.
     */
    private boolean flinging;
    private int velocity;
    private int springDelta;
    private int springVelocity;

    public DragScroller(int left, int top, int width, int height, int value5, int value6, int value7) {
        history = new int[3];
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        maxPosition = 0;
    }

    public final void update() {
        int delta;
        if (code.main.App.pointerDragged[0]) {
            if (!tracking && code.main.App.isPointerIn(left, top, width, height, 0)) {
                for (int i = 0; i < history.length; ++i) {
                    history[i] = code.main.App.pointerY[0];
                }
                anchorValue = code.main.App.pointerY[0];
                tracking = true;
                flinging = velocity != 0;
                velocity = 0;
            } else if (tracking) {
                ++dragFrames;
                if (dragFrames > 5 && anchorValue == code.main.App.pointerY[0] && !flinging) {
                    anchorValue = -1000;
                }
                if ((delta = code.main.App.pointerY[0] - history[0]) != 0 && lockAxis != -1) {
                    lockAxis = -1;
                }
                for (int i = history.length - 1; i > 0; --i) {
                    history[i] = history[i - 1];
                }
                history[0] = code.main.App.pointerY[0];
                position -= delta;
                if (position < 0) {
                    position = 0;
                }
                if (position > maxPosition) {
                    position = maxPosition;
                }
                if (target < 0 || target > maxPosition) {
                    delta /= 2;
                }
                target -= delta;
            }
        }
        if (code.main.App.pointerReleased[0] && tracking) {
            int delta2 = code.main.App.pointerY[0] - history[0];
            if (MathUtil.abs(delta2) < 20 && MathUtil.abs(code.main.App.pointerY[0] - anchorValue) < 20 && !flinging && code.main.App.pointerReleased[0]) {
                velocity = 0;
                position = target;
                anchorValue = -1000;
                dragFrames = 0;
            } else if (lockAxis != -1 && dragFrames > 5) {
                dragFrames = 0;
            } else if (lockAxis == -1 && !flinging) {
                if (target < 0) {
                    position = 0;
                } else if (target > maxPosition) {
                    position = maxPosition;
                } else {
                    // The three deltas telescope to pointerY minus history[2]; e.g. a 15-pixel
                    // upward flick gives -15, clamped to -10, so velocity becomes 1000.
                    int velocityHint = code.main.App.pointerY[0] - history[0] + (history[0] - history[1]) + (history[1] - history[2]);
                    int velocity = 0;
                    if (velocityHint > 10) {
                        velocity = 10;
                    } else if (velocityHint < -10) {
                        velocity = -10;
                    }
                    this.velocity = -velocity * 100;
                }
            }
            tracking = false;
            dragFrames = 0;
            code.main.App.pointerReleased[0] = false;
        }
    }

    /** At {@code offset} at once, at rest. */
    public final void setOffset(int offset) {
        position = target = offset;
        velocity = 0;
    }

    public final void stepSpring() {
        if (velocity != 0 && !tracking) {
            // velocity is in hundredths of a pixel: 1000 moves 10 pixels, then decays to 900, 810
            // and so on until it falls under 100 and stops.
            position += velocity / 100;
            if (position < 0) {
                position = 0;
            } else if (position > maxPosition) {
                position = maxPosition;
            } else {
                target = position;
            }
            velocity = velocity * 9 / 10;
            if (velocity < 100 && velocity > -100) {
                velocity = 0;
            }
        }
        if (target != position && !tracking) {
            // Fixed-point easing: e.g. position 100 and target 80 give delta 80, target moves
            // 80>>4=5 to 85, and the low four bits stay as a carried remainder.
            springDelta = position - target << 2;
            springVelocity += springDelta;
            target += springVelocity >> 4;
            springVelocity &= 15;
        }
    }
}
