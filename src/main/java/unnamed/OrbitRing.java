/*
 * Six sprites spaced 60 degrees apart circle a fixed centre while the circle widens. Each point
 * drops trail effects as it moves, and the ring ends once its radius passes 140.
 */
package unnamed;

import code.main.App;

public final class OrbitRing extends Effect {
    private int[] angles = new int[]{0, 60, 120, 180, 240, 300};
    private EffectSprite ring;
    private int centerX;
    private int centerY;
    private int radius = 40;

    public OrbitRing(int posX, int posY) {
        this.ring = new EffectSprite(392, '\0');
        this.centerX = posX;
        this.centerY = posY;
    }

    public final void draw(Graphics canvas) {
        for (int i = 0; i < this.angles.length; i++) {
            // cos and sin are scaled by 1024, so at angle 0 and radius 40 the point lies 40 pixels
            // right of centre.
            this.ring.draw(canvas, (MathUtil.cos(this.angles[i]) * this.radius / 1024) + this.centerX,
                    (MathUtil.sin(this.angles[i]) * this.radius / 1024) + this.centerY);
            this.ring.drawFront(canvas, (MathUtil.cos(this.angles[i]) * this.radius / 1024) + this.centerX,
                    (MathUtil.sin(this.angles[i]) * this.radius / 1024) + this.centerY);
        }
    }

    public final void update() {
        this.ring.update();
        for (int i = 0; i < this.angles.length; i++) {
            // Each point turns 3 degrees a tick and wraps back below 360.
            this.angles[i] += 3;
            if (this.angles[i] >= 360) {
                this.angles[i] = this.angles[i] - 360;
            }
            if (App.tick % 12 == 0) {
                EffectQueue.spawnAt((MathUtil.cos(this.angles[i]) * this.radius / 1024) + this.centerX,
                        (MathUtil.sin(this.angles[i]) * this.radius / 1024) + this.centerY, 14);
            }
        }
        if (App.tick % 5 == 0) {
            Game.ringStep = Drawer.randomBetween(1, 5);
        }
        // The radius grows by 2 a tick from 40, so the ring ends on the 51st update, at 142.
        this.radius += 2;
        if (this.radius > 140) {
            this.done = true;
        }
    }
}
