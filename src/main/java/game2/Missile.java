/*
 * A projectile that moves one path point per update and resolves its hit at the end of the path.
 * On reaching the end it pins the last point to the target position and marks itself finished. It
 * then applies a hit or reports a kill, attaches a trail effect to the target and shows the damage
 * number. Any exception during an update disposes the missile.
 */
package game2;

public final class Missile extends Projectile
{
    public int trailLength;
    
    @Override
    public final void update() {
        try {
            ++super.frame;
            if (super.frame >= Effects.getFrameCount(super.effectId)) {
                super.frame = 0;
            }
            // The index is clamped to the last path entry, so reaching the end always triggers the
            // impact block on that tick.
            if (super.pathIndex < super.pathX.length) {
                ++super.pathIndex;
            }
            if (super.pathIndex >= super.pathX.length) {
                super.pathIndex = (short)(super.pathX.length - 1);
                super.pathX[super.pathIndex] = super.targetX;
                super.pathY[super.pathIndex] = super.targetY;
                super.finished = true;
                if (super.target.getHp() <= 0) {
                    Rewards.onKilled(super.target, super.attacker.actorId);
                }
                else {
                    super.target.takeHit();
                }
                // The trail is created at the missile's position and then moved onto the target
                // before it is attached to the target.
                final Effect trail = new Effect(this.trailLength, super.x, super.y, 0L);
                trail.x = super.target.posX;
                trail.y = super.target.posY;
                super.target.addEffect(trail, super.target.posX, super.target.posY);
            }
            // Damage is shown only in the update that finished the missile. A damage of 0 is
            // marked as a miss.
            if (!super.finished) {
                return;
            }
            if (super.damage == 0) {
                super.missed = true;
            }
            Behavior.showDamage(super.damage, 0, super.targetX, super.targetY, (super.attacker.posX > super.targetX) ? -1 : 1);
        }
        catch (Exception ee) {
            this.dispose();
        }
    }
    
    public Missile(final short x, final short y, final Actor2 destination, final byte staticIdx, final byte unused1, final byte unused2, final byte flags, final int damage) {
        super(x, y, destination, staticIdx, (byte)45, (byte)-2, flags, damage);
    }
}
