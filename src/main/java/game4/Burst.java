/*
 * Advances a path-following shot one tick at a time and, once it passes the end of its path,
 * resolves the hit on its target: a kill or a hurt reaction, a glow effect built from hitCount at
 * the target, and a damage number.
 */
package game4;

public final class Burst extends PathShot {
   public int hitCount;

   public Burst(short x, short y, Actor target, byte type, byte speed, byte acceleration, byte level, int damage) {
      super(x, y, target, type, (byte)45, (byte)-2, level, damage);
   }

   public final void update() {
      try {
         ++super.frame;
         if(super.frame >= Assets.getFrameCount(super.spriteId)) {
            super.frame = 0;
         }

         if(super.step < super.pathX.length) {
            ++super.step;
         }

         // Past the last path point, step is clamped back to the final index and that point is
         // pinned to the end coordinates, so the shot rests exactly on the end spot.
         if(super.step >= super.pathX.length) {
            super.step = (short)(super.pathX.length - 1);
            super.pathX[super.step] = super.endX;
            super.pathY[super.step] = super.endY;
            super.finished = true;
            if(super.target.getHp() <= 0) {
               KillHandler.onKilled(super.target, super.attacker.id);
            } else {
               super.target.onHurt();
            }

            Glow effect;
            (effect = new Glow(this.hitCount, super.posX, super.posY, 0L)).posX = super.target.posX;
            effect.posY = super.target.posY;
            super.target.addEffect(effect, super.target.posX, super.target.posY);
         }

         if(super.finished) {
            if(super.damage == 0) {
               super.missed = true;
            }

            // Zero damage was marked as a miss just above; the last argument is -1 when the
            // attacker stands right of the end point and 1 otherwise.
            BaseShot.showDamage(super.damage, 0, super.endX, super.endY, super.attacker.posX > super.endX?-1:1);
         }
      } catch (Exception e) {
         super.dispose();
      }

   }
}
