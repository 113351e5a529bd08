/*
 * Projectile that steps one path slot per update and, on reaching the end, lands on its target.
 * Landing resolves a defeat or a hit, attaches an impact effect at the target's position, and
 * plays the follow-up effect facing away from the shooter.
 */
package game3;

public final class Bolt extends Projectile {
    public int power;
    
    public Bolt(short x, short y, Actor2 target, byte kind, byte speed, byte accel, byte style, int effectId) {
        super(x, y, target, kind, (byte) 45, (byte) -2, style, effectId);
    }

    public final void update() {
        try {
            this.frame++;
            if (this.frame >= Images.getFrameCount(this.kind)) {
                this.frame = 0;
            }
            // Once pathIndex passes the last slot it is clamped back and that slot is pinned to
            // the target, so the landing block runs again on any later update.
            if (this.pathIndex < this.pathX.length) {
                this.pathIndex++;
            }
            if (this.pathIndex >= this.pathX.length) {
                this.pathIndex = (short) (this.pathX.length - 1);
                this.pathX[this.pathIndex] = this.targetX;
                this.pathY[this.pathIndex] = this.targetY;
                this.expired = true;
                // A target already at zero health or below gets the defeat handling instead of a
                // hit.
                if (this.target.getHealth() <= 0) {
                    Effects.onDefeat(this.target, this.shooter.ownerId);
                } else {
                    this.target.hit();
                }
                Effect effect = new Effect(this.power, this.originX, this.originY, 0L);
                effect.posX = this.target.posX;
                effect.posY = this.target.posY;
                this.target.attach(effect, this.target.posX, this.target.posY);
            }
            if (!this.expired) {
                return;
            }
            // With effectId 0 the bolt is also marked killed, and playEffect is still called with
            // that id.
            if (this.effectId == 0) {
                this.killed = true;
            }
            Actor.playEffect(this.effectId, 0, this.targetX, this.targetY, this.shooter.posX > this.targetX ? -1 : 1);
            return;
        } catch (Exception e) {
            release();
            return;
        }
    }
}
