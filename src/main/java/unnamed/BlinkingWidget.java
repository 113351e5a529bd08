/*
 * A two-frame sprite that, on layer 1, advances its own frame counter on ticks divisible by 4
 * instead of the inherited update, draws nothing, and reports touchable.
 */
package unnamed;

public final class BlinkingWidget extends AnimatedSprite {
    private byte frame2;

    public BlinkingWidget() {
        frameCount = 2;
    }

    public final void update() {
        if (layer != 1) {
            super.update();
            return;
        }
        if (unnamed.Game.tick % 4 == 0) {
            frame2++;
        }
        if (frame2 >= 2) {
            frame2 = 0;
        }
    }

    public final boolean isTouchable() {
        return true;
    }

    public final void draw(Graphics g) {
    }
}
