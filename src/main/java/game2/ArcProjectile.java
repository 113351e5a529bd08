/*
 * Flies a projectile along a half-circle from its start point to a target point, then applies the
 * hit at the end. The constructor samples the straight line between the two points, takes its
 * middle sample as the pivot, and sets the circle radius from the distance. It also sets the turn
 * rate and its sign from the starting heading. update rotates angle by spin each tick after the
 * start delay runs out, and adds the size of each turn to flightTicks. When flightTicks passes the
 * limit for the spin speed, it spawns effects, plays the sound, shows damage, reports kills and
 * sets finished. draw places the sprite on that circle at the current angle.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class ArcProjectile extends Behavior
{
    private int dx;
    private int dy;
    private int angle;
    private int steps;
    private int delay;
    private int frame;
    private int arcHeight;
    private int targetX;
    private int targetY;
    private int midX;
    private int midY;
    private int spin;
    private int flightTicks;
    private int effectId;
    private int[] xs;
    private int[] ys;
    private int soundId;
    
    public final void setDelay(final int delay) {
        super.setDelay(delay);
    }
    
    public final void draw(final Graphics graphics) {
        // Nothing is drawn while the start delay is still counting down. The sprite sits on a
        // circle of radius arcHeight around (midX, midY), with the 1024 scale of the sin/cos
        // values divided back out.
        if (this.delay < 0) {
            final Image img = Effects.getImage(this.effectId);
            if (img != null) {
                graphics.drawRegion(img, 0, frame * Effects.getFrameHeight(this.effectId), Effects.getFrameWidth(this.effectId), Effects.getFrameHeight(this.effectId), 0, this.midX + arcHeight * MathUtil.cos(angle) / 1024, this.midY + arcHeight * MathUtil.sin(angle) / 1024, 3);
            }
        }
    }
    
    public final void update() {
        ++this.frame;
        // The animation frame keeps cycling through the effect's frame count even during the
        // delay.
        if (this.frame >= Effects.getFrameCount(this.effectId)) {
            this.frame = 0;
        }
        if (this.delay >= 0) {
            --this.delay;
        }
        if (delay < 0) {
            // turn along the arc until half a circle is covered
            if (flightTicks <= 180) {
                flightTicks += Math.abs(spin);
                angle += spin;
                // This keeps angle in (0, 360]. For example, angle 10 with spin -15 gives -5,
                // which becomes 355.
                if (angle <= 0) {
                    angle = 360 - -angle;
                }
                if (angle > 360) {
                    angle -= 360;
                }
            }
            // half a circle covered: impact
            if (flightTicks > 180 && Math.abs(spin) <= 20) {
                finished = true;
                Effects.spawn(x, y, 1);
                Effects.spawn(x, y, 57);
                if (soundId != 0) {
                    ImpactEffects.play(x, y, soundId);
                }
                if (damage > 0) {
                    Behavior.showDamage(damage, 0, x, y, (attacker.posX > target.posX) ? -1 : 1);
                }
                if (target.getHp() <= 0) {
                    Rewards.onKilled(target, attacker.actorId);
                }
                return;
            }
        }
        // a fast spin hits earlier
        if (flightTicks > 130 && Math.abs(spin) > 20) {
            if (damage > 0) {
                Behavior.showDamage(damage, 0, x, y, (attacker.posX > target.posX) ? -1 : 1);
            }
            if (target.getHp() <= 0) {
                Rewards.onKilled(target, attacker.actorId);
            }
            finished = true;
            Effects.spawn(x, y, 1);
            Effects.spawn(x, y, 57);
            if (soundId != 0) {
                ImpactEffects.play(x, y, soundId);
            }
        }
    }
    
    public ArcProjectile(final int targetX, final int targetY, final int startX, final int startY, final int delay, final int height, final Actor2 destination, final Actor2 owner) {
        this.midX = 0;
        this.midY = 0;
        this.x = startX;
        this.y = startY;
        this.targetX = targetX;
        this.delay = delay;
        this.targetY = targetY;
        this.spin = 15;
        this.dx = this.targetX - this.x;
        this.dy = this.targetY - this.y;
        this.angle = MathUtil.angle(this.dx, this.dy);
        // The step count comes from the Manhattan distance in 20-pixel units, rounded up to even,
        // with a minimum of 2. For example, dx 100 and dy 0 gives 5, which becomes 6.
        this.steps = (Math.abs(this.dx) + Math.abs(this.dy)) / 20;
        if (this.steps % 2 != 0) {
            ++this.steps;
        }
        if (this.steps < 2) {
            this.steps = 2;
        }
        // The radius is half the Manhattan distance, with longer throws trimmed. For example, a
        // distance of 100 gives 50, which lies between 40 and 90 and becomes 37. A distance of 200
        // gives 100, which becomes 80. Exactly 90 is left alone.
        this.arcHeight = (Math.abs(this.dx) + Math.abs(this.dy)) / 2;
        if (this.arcHeight > 90) {
            this.arcHeight -= 20;
        }
        if (this.arcHeight < 90 && this.arcHeight > 40) {
            this.arcHeight -= 13;
        }
        this.xs = new int[this.steps];
        this.ys = new int[this.steps];
        for (int i = 0; i < this.steps; ++i) {
            // Each point is an integer step along the straight line. With dx 100 and 6 steps,
            // xs[3] is x + 50, which is the true midpoint.
            this.xs[i] = this.x + i * this.dx / this.steps;
            this.ys[i] = this.y + i * this.dy / this.steps;
        }
        if (this.steps >= 3) {
            this.midX = this.xs[this.steps / 2];
            this.midY = this.ys[this.steps / 2];
        }
        else {
            this.arcHeight = 20;
            this.midX = this.xs[this.steps / 2];
            this.midY = this.ys[this.steps / 2];
            this.arcHeight += 3;
            this.spin = 30;
        }
        // Headings from 0 to 70 and from just above 270 up to 359 turn the other way. The sign
        // only chooses the direction of rotation; its size keeps driving flightTicks.
        if ((this.angle <= 70 && this.angle >= 0) || (this.angle > 270 && this.angle < 360)) {
            this.spin = -this.spin;
        }
        this.effectId = 18;
        this.soundId = 13;
        this.target = destination;
        this.attacker = owner;
    }
}
