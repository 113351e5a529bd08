/*
 * Turns vertical drags of the first pointer inside a rectangle into a scroll offset with fling and
 * rubber-band behaviour. update runs while the pointer is down and on release, moving scrollPos,
 * which is clamped to 0..maxScroll, and snapPos, which may overshoot. decelerate runs each frame,
 * carrying fling velocity into scrollPos and easing snapPos back toward it. maxScroll starts at 0,
 * so nothing moves until it is raised.
 */
package game4;

import game4.code.main.AppMain;

public final class DragScroller {

    public int scrollPos;
    public int snapPos;
    public int maxScroll;
    private boolean tracking;
    private int[] history;
    /**
     * Fling speed in hundredths of a pixel per frame; decelerate divides it by 100.
     */
    private int velocity;
    private int springAccum;
    private int zoneX;
    private int zoneY;
    private int zoneWidth;
    private int zoneHeight;
    /**
     * Pointer Y at the press; set to -1000 once the press can no longer count as a tap.
     */
    private int anchorValue;
    private int direction;
    private int diff;
    /**
     * True when the press landed during a fling; such a press only stops the fling and never
     * counts as a tap or starts a new fling.
     */
    private boolean moved;
    private int frameCount;

    public final void update() {
        if (AppMain.pointerDown[0]) {
            if (!this.tracking && AppMain.isPointerIn(this.zoneX, this.zoneY, this.zoneWidth, this.zoneHeight, 0)) {
                for (int i = 0; i < this.history.length; i++) {
                    this.history[i] = AppMain.pointerY[0];
                }
                this.anchorValue = AppMain.pointerY[0];
                this.tracking = true;
                // Touching during a fling stops it, and moved records that this press did so.
                this.moved = this.velocity != 0;
                this.velocity = 0;
            }
            else if (this.tracking) {
                this.frameCount++;
                // Held for more than five frames without leaving the press Y, so it is no longer a
                // tap.
                if (this.frameCount > 5 && this.anchorValue == AppMain.pointerY[0] && !this.moved) {
                    this.anchorValue = -1000;
                }
                int di;
                if ((di = AppMain.pointerY[0] - this.history[0]) != 0 && this.direction != -1) {
                    this.direction = -1;
                }
                for (int i = this.history.length - 1; i > 0; i--) {
                    this.history[i] = this.history[i - 1];
                }
                this.history[0] = AppMain.pointerY[0];
                // scrollPos follows the finger and is clamped; snapPos follows freely, at half
                // speed once outside 0..maxScroll. Example: with snapPos at -10, a 6px drag moves
                // it only 3px.
                this.scrollPos -= di;
                if (this.scrollPos < 0) {
                    this.scrollPos = 0;
                }
                if (this.scrollPos > this.maxScroll) {
                    this.scrollPos = this.maxScroll;
                }
                if (this.snapPos < 0 || this.snapPos > this.maxScroll) {
                    di /= 2;
                }
                this.snapPos -= di;
            }
        }
        if (AppMain.pointerReleased[0] && this.tracking) {
            int di = AppMain.pointerY[0] - this.history[0];
            int vi = 0;
            // A tap moved under 20px since the last sample and from the press point, was not held
            // and did not stop a fling; snapPos becomes scrollPos.
            if (MathUtil.abs(di) < 20 && MathUtil.abs(AppMain.pointerY[0] - this.anchorValue) < 20 && !this.moved && AppMain.pointerReleased[0]) {
                this.velocity = 0;
                this.scrollPos = this.snapPos;
                this.anchorValue = -1000;
                this.frameCount = 0;
            }
            else if (this.direction != -1 && this.frameCount > 5) {
                this.frameCount = 0;
            }
            else if (this.direction == -1 && !this.moved) {
                if (this.snapPos < 0) {
                    this.scrollPos = 0;
                }
                else if (this.snapPos > this.maxScroll) {
                    this.scrollPos = this.maxScroll;
                }
                else {
                    // The sum telescopes to pointer Y minus the oldest sample. Example: a total of
                    // 15 gives vi 10 and velocity -1000, so decelerate moves scrollPos by -10,
                    // then -9, -8 and so on.
                    int total = AppMain.pointerY[0] - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);
                    if (total > 10) {
                        vi = 10;
                    }
                    else if (total < -10) {
                        vi = -10;
                    }
                    this.velocity = -vi * 100;
                }
            }
            this.tracking = false;
            this.frameCount = 0;
            AppMain.pointerReleased[0] = false;
        }
    }

    /** At {@code offset} at once, at rest. */
    public final void setOffset(int offset) {
        scrollPos = snapPos = offset;
        velocity = 0;
    }

    /**
     * Call once per frame. It applies the fling velocity first, then eases snapPos toward
     * scrollPos; both steps pause while a drag is tracked.
     */
    public final void decelerate() {
        if (this.velocity != 0 && !this.tracking) {
            this.scrollPos += this.velocity / 100;
            if (this.scrollPos < 0) {
                this.scrollPos = 0;
            }
            else if (this.scrollPos > this.maxScroll) {
                this.scrollPos = this.maxScroll;
            }
            else {
                this.snapPos = this.scrollPos;
            }
            this.velocity = this.velocity * 9 / 10;
            if (this.velocity < 100 && this.velocity > -100) {
                this.velocity = 0;
            }
        }
        if (this.snapPos != this.scrollPos && !this.tracking) {
            // Moves snapPos about a quarter of the gap per frame, counted in sixteenths. Example:
            // scrollPos 0 and snapPos -40 add 160, so snapPos gains 10. The low four bits kept in
            // springAccum carry the fraction; for negative sums the flooring shift plus the mask
            // still add back to the exact total.
            this.diff = this.scrollPos - this.snapPos << 2;
            this.springAccum += this.diff;
            this.snapPos += this.springAccum >> 4;
            this.springAccum &= 0xF;
        }
    }

    public DragScroller(final int zoneX, final int zoneY, final int zoneWidth, final int zoneHeight, final int density, final int upArrow, final int downArrow) {
        this.history = new int[3];
        this.zoneX = zoneX;
        this.zoneY = zoneY;
        this.zoneWidth = zoneWidth;
        this.zoneHeight = zoneHeight;
        this.maxScroll = 0;
    }
}
