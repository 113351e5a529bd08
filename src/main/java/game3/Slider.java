/*
 * Turns horizontal pointer drags inside a rectangle into a scroll offset with fling and overshoot.
 * update runs once per frame: it moves position by each pointer step and moves target by the same
 * step, halved once target leaves 0..maxPosition, and on release it may set a fixed fling
 * velocity. applyInertia then moves position by the velocity and eases target back toward
 * position, so target springs back after an overshoot.
 */
package game3;

import game3.code.main.Game;

public final class Slider {
    private int width;
    private int height;
    private int x;
    private int y;
    private int lastDelta;
    public int position;
    public int target;
    public int maxPosition;
    private int idleFrames;
    private int lastSample;
    /**
     * Pointer X for the last three frames, newest at index 0; the release fling uses the oldest
     * entry.
     */
    private int[] history;
    private boolean dragging;
    private boolean wasMoving;
    /**
     * In hundredths of a pixel per call; a fling sets it to plus or minus 1000, which is 10
     * pixels.
     */
    private int velocity;
    private int delta;
    private int velocityFrac;

    public Slider(int x, int y, int width, int height, int extra1, int extra2, int extra3) {
        this.history = new int[3];
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.maxPosition = 0;
    }

    public final void update() {
        if (Game.pressed[0]) {
            if (!this.dragging && Game.inRegion(this.x, this.y, this.width, this.height, 0)) {
                for (int i = 0; i < this.history.length; ++i) {
                    this.history[i] = Game.pointerX[0];
                }
                this.lastSample = Game.pointerX[0];
                this.dragging = true;
                this.wasMoving = this.velocity != 0;
                this.velocity = 0;
            } else if (this.dragging) {
                ++this.idleFrames;
                // A press held still for more than five frames with nothing moving clears
                // lastSample, so the release cannot count as a tap.
                if (this.idleFrames > 5 && this.lastSample == Game.pointerX[0] && !this.wasMoving) {
                    this.lastSample = -1000;
                }
                int n;
                if ((n = Game.pointerX[0] - this.history[0]) != 0 && this.lastDelta != -1) {
                    this.lastDelta = -1;
                }
                for (int i = this.history.length - 1; i > 0; --i) {
                    this.history[i] = this.history[i - 1];
                }
                this.history[0] = Game.pointerX[0];
                this.position -= n;
                if (this.position < 0) {
                    this.position = 0;
                }
                if (this.position > this.maxPosition) {
                    this.position = this.maxPosition;
                }
                if (this.target < 0 || this.target > this.maxPosition) {
                    // Outside the range the target moves half as far as the pointer, which gives a
                    // rubber-band pull.
                    n /= 2;
                }
                this.target -= n;
            }
        }
        if (Game.clicked[0] && this.dragging) {
            int n3 = Game.pointerX[0] - this.history[0];
            Game.clicked[0] = false;
            int n2 = 0;
            // A release within 20 pixels of both the previous frame and the press point, with
            // nothing moving before, counts as a tap and snaps position to target.
            if (MathUtil.abs(n3) < 20 && MathUtil.abs(Game.pointerX[0] - this.lastSample) < 20 && !this.wasMoving) {
                this.velocity = 0;
                this.position = this.target;
                this.lastSample = -1000;
                this.idleFrames = 0;
            } else if (this.lastDelta != -1 && this.idleFrames > 5) {
                this.idleFrames = 0;
            } else if (this.lastDelta == -1 && !this.wasMoving) {
                if (this.target < 0) {
                    this.position = 0;
                } else if (this.target > this.maxPosition) {
                    this.position = this.maxPosition;
                } else {
                    int n4;
                    // The sum reduces to the pointer X minus history[2]; for example, a 14-pixel
                    // move gives n2 10 and velocity -1000.
                    if ((n4 = Game.pointerX[0] - this.history[0] + (this.history[0] - this.history[1])
                            + (this.history[1] - this.history[2])) > 10) {
                        n2 = 10;
                    } else if (n4 < -10) {
                        n2 = -10;
                    }
                    this.velocity = -n2 * 100;
                }
            }
            this.dragging = false;
            this.idleFrames = 0;
            Game.clicked[0] = false;
        }
    }

    public final void applyInertia() {
        if (this.velocity != 0 && !this.dragging) {
            this.position += this.velocity / 100;
            if (this.position < 0) {
                this.position = 0;
            } else if (this.position > this.maxPosition) {
                this.position = this.maxPosition;
            } else {
                this.target = this.position;
            }
            // Slows by a tenth per call: 1000, 900 and 810 move 10, 9 and 8 pixels, and the fling
            // stops once the value is under 100.
            this.velocity = this.velocity * 9 / 10;
            if (this.velocity < 100 && this.velocity > -100) {
                this.velocity = 0;
            }
        }
        if (this.target != this.position && !this.dragging) {
            // Spring step in 1/16 fixed point: target gains a quarter of the gap, and the
            // remainder stays in velocityFrac. With position 100 and target 80, the delta is 80
            // and target becomes 85.
            this.delta = this.position - this.target << 2;
            this.velocityFrac += this.delta;
            this.target += this.velocityFrac >> 4;
            this.velocityFrac &= 0xf;
        }
    }
}
