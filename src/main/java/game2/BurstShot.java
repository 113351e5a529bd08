/*
 * Moves a homing shot a fixed number of pixels per update toward its target, then plays a hit
 * effect and applies the attacker's damage. update re-reads the target's position each time, steps
 * along the angle to it using fixed-point sine and cosine, and snaps each axis once it is within
 * one step. After both axes are reached it counts hit ticks, and on the fifth it marks itself
 * removed, shows the damage and either credits the kill or sets the target's attacker. draw paints
 * nothing until hit is set, so the flight is shown only by the trail effects spawned in update.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class BurstShot
        extends Behavior {
    private int dx, dy, angle;
    private int frame = 3;
    private int targetX, targetY;
    private int effectId;
    private int hitCount;
    private boolean hit;
    private short speed, stepX, stepY;
    /**
     * Once set these flags are never cleared, so every update after arrival counts as another hit
     * tick.
     */
    private boolean reachedX, reachedY;
    private int distX, distY;

    /* projectile that flies from curX,curY towards the target */
    public BurstShot(short curX, short curY, Actor2 target) {
        this.curX = curX;
        this.curY = curY;
        this.target = target;
        this.targetX = target.x;
        this.targetY = target.y;
        this.effectId = 16;
        this.speed = 15;
        // The 5-pixel downward aim offset lasts only until the first update with a non-null
        // target, which reloads targetY from the target.
        this.targetY += 5;
    }

    private static void spawnEffect(int x, int y, int effectId) {
        ScreenManager.add(new ScreenEffect(x, y, effectId, 4));
    }

    public final void draw(Graphics g) {
        if (this.hit) {
            Image sprite;
            if ((sprite = Effects.getImage(this.effectId)) != null) {
                try {
                    // The same sprite frame, row frame times frame height with frame at 3, is
                    // drawn four times: at (x+15, y-5), (x-15, y-5), (x, y+5) and (x, y-15), each
                    // centred by anchor 3 (HCENTER | VCENTER).
                    g.drawRegion(sprite,
                            0,
                            this.frame * Effects.getFrameHeight(this.effectId),
                            Effects.getFrameWidth(this.effectId),
                            Effects.getFrameHeight(this.effectId),
                            0,
                            this.targetX + 15,
                            this.targetY - 5, 3);

                    g.drawRegion(sprite,
                            0,
                            this.frame * Effects.getFrameHeight(this.effectId),
                            Effects.getFrameWidth(this.effectId),
                            Effects.getFrameHeight(this.effectId),
                            0,
                            this.targetX - 15,
                            this.targetY - 5, 3);

                    g.drawRegion(sprite,
                            0,
                            this.frame * Effects.getFrameHeight(this.effectId),
                            Effects.getFrameWidth(this.effectId),
                            Effects.getFrameHeight(this.effectId),
                            0,
                            this.targetX,
                            this.targetY + 10 - 5, 3);

                    g.drawRegion(sprite,
                            0,
                            this.frame * Effects.getFrameHeight(this.effectId),
                            Effects.getFrameWidth(this.effectId),
                            Effects.getFrameHeight(this.effectId),
                            0,
                            this.targetX,
                            this.targetY - 10 - 5, 3);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void update() {
        if (this.target != null) {

            this.targetX = this.target.x;

            this.targetY = this.target.y;
        }
        this.dx = (short) (this.targetX - this.curX);
        this.dy = (short) (this.targetY - this.curY);
        this.angle = MathUtil.angle(this.dx, this.dy);

        // Shifting right by 10 divides by 1024, the scale of the trig values, so with speed 15 a
        // value of 1024 gives a step of 15 and 724 gives 10.
        this.stepX = (short) (this.speed * MathUtil.cos(this.angle) >> 10);
        this.stepY = (short) (this.speed * MathUtil.sin(this.angle) >> 10);
        this.curX += this.stepX;
        this.curY += this.stepY;
        this.distX = Math.abs(this.curX - this.targetX);
        this.distY = Math.abs(this.curY - this.targetY);
        // An axis counts as reached when the gap left is no larger than this update's step, and
        // snapping there stops the shot overshooting; with a zero step the gap must be exactly
        // zero.
        if (this.distX <= Math.abs(this.stepX)) {

            this.curX = (short) this.targetX;
            this.reachedX = true;
        }
        if (this.distY <= Math.abs(this.stepY)) {

            this.curY = (short) this.targetY;
            this.reachedY = true;
        }
        // A side-1 target in move state 1 or 5 counts as hit at once, wherever the shot is.
        if (this.target.side == 1 && (this.target.getMoveState() == 1 ||
                this.target.getMoveState() == 5)) {
            this.reachedX = true;
            this.reachedY = true;
        }
        if (this.reachedX && this.reachedY) {

            this.curY =

                    this.targetY;
            this.curX =

                    this.targetX;
            if (this.hitCount < 1) {
                spawnEffect(this.curX, this.curY, 54);
            }
            this.hitCount++;
            this.hit = true;
        }
        // hitCount reaches 5 on the fifth update after arrival, and damage is resolved once there;
        // the last argument to showDamage is -1 when the attacker is right of the target, else 1.
        if (this.hitCount == 5) {

            this.removed = true;
            if (this.damage == 0) {
                this.done = true;
            }
            Behavior.showDamage(this.damage, (byte) 0, this.target.x, this.target.y, (this.attacker.x > this.target.x) ? -1 : 1);
            if (this.target.getHp() <= 0) {

                Rewards.onKilled(this.target, this.attacker.id);
            } else {

                this.target.setAttacker(this.attacker);
            }
        }
        // The trail spawns only while both coordinates differ from the target, so it stops as soon
        // as either axis snaps.
        if (this.curX != this.targetX && this.curY != this.targetY) {
            spawnEffect(this.curX, this.curY, 19);
            spawnEffect(this.curX, this.curY, 16);
        }
    }
}
