/*
 * Short-lived projectile that, after a delay, swings its sprite around a circle centred between
 * the origin and a given point. It rotates its angle each tick until it has turned through more
 * than 180 degrees, then expires and spawns impact effects, the follow-up effect and defeat
 * handling at its origin. The constructor derives the circle's radius (arc), its centre and its
 * turning direction from the offset to that point.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class Missile extends Actor {
    private int midY;
    private int midX;
    private int midX0;
    private int midY0;
    private int dx;
    private int dy;
    private int travel;
    private int turnRate;
    private int delay;
    private int frame;
    private int spriteId;
    private int trailEffect;
    private int[] pathX;
    private int[] pathY;
    private int arc;
    private int angle;
    private int steps;
    public Missile(int midX0, int midY0, int originX, int originY, int delay, int effectId, Actor2 target, Actor2 shooter) {
        this.midX = 0;
        this.midY = 0;
        this.originX = originX;
        this.originY = originY;
        this.midX0 = midX0;
        this.delay = delay;
        this.midY0 = midY0;
        this.turnRate = 15;
        Missile self = this;
        self.dx = self.midX0 - self.originX;
        self.dy = self.midY0 - self.originY;
        self.angle = MathUtil.angle(self.dx, self.dy);
        // steps is the Manhattan distance divided by 20, rounded up to even, with a minimum of 2;
        // for dx 50 and dy 30 that gives 80/20 = 4.
        self.steps = (Math.abs(self.dx) + Math.abs(self.dy)) / 20;
        if (self.steps % 2 != 0) {
            self.steps++;
        }
        if (self.steps < 2) {
            self.steps = 2;
        }
        // arc is half that distance, cut by 20 above 90 and by 13 strictly between 40 and 90: dx
        // 100 and dy 60 give 80, then 67.
        self.arc = (Math.abs(self.dx) + Math.abs(self.dy)) / 2;
        if (self.arc > 90) {
            self.arc -= 20;
        }
        if (self.arc < 90 && self.arc > 40) {
            self.arc -= 13;
        }
        self.pathX = new int[self.steps];
        self.pathY = new int[self.steps];
        // Linear path from the origin toward the point; its middle entry at index steps/2 becomes
        // the circle's centre.
        for (int step = 0; step < self.steps; step++) {
            self.pathX[step] = self.originX + step * self.dx / self.steps;
            self.pathY[step] = self.originY + step * self.dy / self.steps;
        }
        if (self.steps >= 3) {
            self.midX = self.pathX[self.steps / 2];
            self.midY = self.pathY[self.steps / 2];
        } else {
            // Only steps of 2 reach this branch: a short hop uses a fixed arc of 23 and turns 30
            // per tick, which sends expiry through the faster check in update.
            self.arc = 20;
            self.midX = self.pathX[self.steps / 2];
            self.midY = self.pathY[self.steps / 2];
            int add = 3;
            self.arc += add;
            self.turnRate = 30;
        }
        // Angles from 0 to 70, or above 270, turn the other way round the circle.
        if (self.angle <= 70 && self.angle >= 0 || self.angle > 270 && self.angle < 360) {
            self.turnRate = -self.turnRate;
        }
        self.spriteId = 18;
        self.trailEffect = 13;
        this.target = target;
        this.shooter = shooter;
    }

    public final void activate(int effectId) {
        super.activate(effectId);
    }

    public final void draw(Graphics g) {
        Image img;
        // Nothing is drawn while the delay is still counting; the sprite sits on the circle of
        // radius arc around the midpoint, with trig values divided by 1024.
        if (this.delay < 0 && (img = Images.getImage(this.spriteId)) != null) {
            g.drawRegion(img, 0, this.frame * Images.getFrameHeight(this.spriteId),
                    Images.getFrameWidth(this.spriteId),
                    Images.getFrameHeight(this.spriteId), 0,
                    this.midX + (this.arc * MathUtil.cos(this.angle)) / 1024,
                    this.midY + (this.arc * MathUtil.sin(this.angle)) / 1024, 3);
        }
    }

    public final void update() {
        this.frame++;
        if (this.frame >= Images.getFrameCount(this.spriteId)) {
            this.frame = 0;
        }
        if (this.delay >= 0) {
            this.delay--;
        }
        if (this.delay < 0) {
            // Turning accumulates only while travel is at most 180, and the angle is kept within 1
            // to 360.
            if (this.travel <= 180) {
                this.travel += Math.abs(this.turnRate);
                this.angle += this.turnRate;
                if (this.angle <= 0) {
                    this.angle = 360 - -this.angle;
                }
                if (this.angle > 360) {
                    this.angle -= 360;
                }
            }
            // At the normal turn rate of 15, travel reaches 195 after 13 turning ticks and
            // triggers expiry here.
            if (this.travel > 180 && Math.abs(this.turnRate) <= 20) {
                this.expired = true;
                Images.spawnEffect(this.originX, this.originY, 1);
                Images.spawnEffect(this.originX, this.originY, 57);
                if (this.trailEffect != 0) {
                    ImpactEffect.spawn(this.originX, this.originY, this.trailEffect);
                }
                if (this.effectId > 0) {
                    Actor.playEffect(this.effectId, 0, this.originX, this.originY, this.shooter.posX > this.target.posX ? -1 : 1);
                }
                if (this.target.getHealth() <= 0) {
                    Effects.onDefeat(this.target, this.shooter.ownerId);
                }
            }
        }
        // A turn rate above 20 (the 30 of a short hop) expires once travel passes 130, which takes
        // 5 turning ticks (150).
        if (this.travel > 130 && Math.abs(this.turnRate) > 20) {
            if (this.effectId > 0) {
                Actor.playEffect(this.effectId, 0, this.originX, this.originY, this.shooter.posX > this.target.posX ? -1 : 1);
            }
            if (this.target.getHealth() <= 0) {
                Effects.onDefeat(this.target, this.shooter.ownerId);
            }
            this.expired = true;
            Images.spawnEffect(this.originX, this.originY, 1);
            Images.spawnEffect(this.originX, this.originY, 57);
            if (this.trailEffect != 0) {
                ImpactEffect.spawn(this.originX, this.originY, this.trailEffect);
            }
        }
    }
}
