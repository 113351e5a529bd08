/*
 * HomingShot is a projectile that waits out a delay, then re-aims at its target's current position
 * on every update and moves speed pixels toward it. On arrival it snaps onto the target and
 * finishes. It then plays an effect and either reports a defeat or applies a hit from shooter, and
 * spawns effect 136 at the spot. It also arrives at once if the target is on side 1 and in action
 * 1 or 5. draw shows nothing during the delay and then two stacked animated sprites.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class HomingShot extends Actor {
   private byte delay;
   private short targetX;
   private short targetY;
   private short dx;
   private short dy;
   private short stepX;
   private short stepY;
   private boolean hitX;
   private boolean hitY;
   private int distX;
   private int distY;
   private int angle;
   private int animFrame = 0;
   private int spriteIdA;
   private int spriteIdB;
   private short speed;
   private int phase;

   public HomingShot(short startX, short startY, Actor2 target, int delayFrames) {
      // Stored as a byte, so the count must fit in -128..127.
      this.delay = (byte)delayFrames;
      this.posX = startX;
      this.posY = startY;
      this.target = target;
      this.speed = 15;
      this.spriteIdA = 25;
      this.spriteIdB = 26;
      Images.spawnSpark(startX, startY, 67);
   }

   public final void draw(Graphics g) {
      if(this.delay < 0) {
         Image imgA;
         if((imgA = Images.getImage(this.spriteIdA)) != null) {
            // animFrame, cycling 0 to 3, selects the row of the first sprite.
            g.drawRegion(imgA, 0, this.animFrame * Images.getFrameHeight(this.spriteIdA), Images.getFrameWidth(this.spriteIdA), Images.getFrameHeight(this.spriteIdA), 0, this.posX, this.posY, 3);
         }

         Image imgB;
         if((imgB = Images.getImage(this.spriteIdB)) != null) {
            // The second sprite sits half the first sprite's height lower, and its row cycles 0 to
            // 2 through phase.
            g.drawRegion(imgB, 0, this.phase * Images.getFrameHeight(this.spriteIdB), Images.getFrameWidth(this.spriteIdB), Images.getFrameHeight(this.spriteIdB), 0, this.posX, this.posY + Images.getFrameHeight(this.spriteIdA) / 2, 3);
         }

      }
   }

   public final void update() {
      // If delayFrames is 2, the count goes 2 to 1, 1 to 0, then 0 to -1, so the shot starts
      // moving on the third update.
      if(this.delay >= 0) {
         --this.delay;
      }

      if(this.delay < 0) {
         this.phase = (this.phase + 1) % 3;
         this.animFrame = (this.animFrame + 1) % 4;
         if(this.target != null) {
            this.targetX = this.target.posX;
            this.targetY = this.target.posY;
         } else {
            // A null target ends the shot with no hit, effect or damage.
            this.finished = true;
            return;
         }

         this.dx = (short)(this.targetX - this.posX);
         this.dy = (short)(this.targetY - this.posY);
         this.angle = MathUtil.angle(this.dx, this.dy);
         // trig values are fixed point, scaled by 1024
         this.stepX = (short)(this.speed * MathUtil.cos(this.angle) >> 10);
         this.stepY = (short)(this.speed * MathUtil.sin(this.angle) >> 10);
         this.posX += this.stepX;
         this.posY += this.stepY;
         this.distX = Math.abs(this.posX - this.targetX);
         this.distY = Math.abs(this.posY - this.targetY);
         // When the remaining distance is no more than one step, the axis snaps to the target to
         // avoid overshooting. hitX and hitY are never cleared once set.
         if(this.distX <= Math.abs(this.stepX)) {
            this.posX = this.targetX;
            this.hitX = true;
         }

         if(this.distY <= Math.abs(this.stepY)) {
            this.posY = this.targetY;
            this.hitY = true;
         }

         if(this.target.side == 1 && (this.target.getAction() == 1 || this.target.getAction() == 5)) {
            this.hitX = true;
            this.hitY = true;
         }

         if(this.hitX && this.hitY) {
            this.posX = this.targetX;
            this.posY = this.targetY;
            this.finished = true;
            // Only shots of type 0 mark a hit.
            if(this.type == 0) {
               this.hit = true;
            }

            // Direction -1 when the shooter stands to the right of the target, else 1.
            Actor.playEffect(this.type, 0, this.targetX, this.targetY, this.shooter.posX > this.targetX?-1:1);
            // If the target has no health left it goes to the defeat handler with the shooter's
            // power; otherwise the target takes the shooter's hit.
            if(this.target.getHealth() <= 0) {
               Effects.onDefeat(this.target, this.shooter.power);
            } else {
               this.target.hitBy(this.shooter);
            }

            EffectManager.spawnAt(136, this.targetX, this.targetY);
         }

      }
   }
}
