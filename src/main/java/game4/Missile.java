/*
 * A lobbed missile that swings around the midpoint of the straight line from its start to a goal
 * point, drawn at a rotating offset of arcHeight from that midpoint. The constructor works out the
 * straight path, midpoint, radius and turning step; update waits out the delay, turns the angle
 * each tick and, once enough of a half turn is covered, finishes with sounds, a hit effect, damage
 * text and a kill check. draw shows nothing until the delay has run out.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class Missile extends BaseShot {
   private int gx;
   private int gy;
   private int midX = 0;
   private int midY = 0;
   private int dx;
   private int dy;
   private int angle;
   private int steps;
   private int arcHeight;
   private int travelled;
   private int angleStep;
   private int delay;
   private int frame;
   private int spriteId;
   private int effectId;
   private int[] pathX;
   private int[] pathY;

   public Missile(int n, int targetXx, int start, int targetYy, int delayy, int startt, Actor caster, Actor target) {
    Missile missile = this;
      missile.target = caster;
      missile.attacker = target;
      missile.posX = start;
      missile.posY = targetYy;
      missile.gx = n;
      missile.delay = delayy;
      missile.gy = targetXx;
      missile.angleStep = 15;
      missile.dx = missile.gx - missile.posX;
      missile.dy = missile.gy - missile.posY;
      missile.angle = MathUtil.angle(missile.dx, missile.dy);
      // One path step per 20 units of Manhattan distance, forced even and at least 2; e.g. dx=100,
      // dy=30 gives 130/20 = 6 steps.
      missile.steps = (Math.abs(missile.dx) + Math.abs(missile.dy)) / 20;
      if(missile.steps % 2 != 0) {
         missile.steps += 1;
      }

      if(missile.steps < 2) {
         missile.steps = 2;
      }

      // The swing radius is half the Manhattan distance, then trimmed: 65 from the example above
      // lies between 40 and 90 and becomes 52, while exactly 40 or 90 stay unchanged.
      missile.arcHeight = (Math.abs(missile.dx) + Math.abs(missile.dy)) / 2;
      if(missile.arcHeight > 90) {
         missile.arcHeight -= 20;
      }

      if(missile.arcHeight < 90 && missile.arcHeight > 40) {
         missile.arcHeight -= 13;
      }

      missile.pathX = new int[missile.steps];
      missile.pathY = new int[missile.steps];

      for(int step = 0; step < missile.steps; ++step) {
         missile.pathX[step] = missile.posX + step * missile.dx / missile.steps;
         missile.pathY[step] = missile.posY + step * missile.dy / missile.steps;
      }

      // With only 2 steps the swing uses a small fixed radius of 23 and turns 30 degrees a tick,
      // which makes update end it through the faster check.
      if(missile.steps >= 3) {
         missile.midX = missile.pathX[missile.steps / 2];
         missile.midY = missile.pathY[missile.steps / 2];
      } else {
         missile.arcHeight = 20;
         missile.midX = missile.pathX[missile.steps / 2];
         missile.midY = missile.pathY[missile.steps / 2];
         missile.arcHeight += 3;
         missile.angleStep = 30;
      }

      // Starting angles from 0 to 70 or above 270 turn the other way.
      if(missile.angle <= 70 && missile.angle >= 0 || missile.angle > 270 && missile.angle < 360) {
         missile.angleStep = -missile.angleStep;
      }

      missile.spriteId = 18;
      missile.effectId = 13;
   }

   public final void setLife(int value) {
      super.setLife(value);
   }

   public final void draw(Graphics screen) {
      Image image;
      if(this.delay < 0 && (image = Assets.getImage(this.spriteId)) != null) {
         // Sin and cos results are divided by 1024, so 1024 acts as one; the sprite sits at the
         // midpoint plus the radius along the current angle.
         screen.drawRegion(image, 0, this.frame * Assets.getFrameHeight(this.spriteId), Assets.getFrameWidth(this.spriteId), Assets.getFrameHeight(this.spriteId), 0, this.midX + this.arcHeight * MathUtil.cos(this.angle) / 1024, this.midY + this.arcHeight * MathUtil.sin(this.angle) / 1024, 3);
      }
   }

   public final void update() {
      ++this.frame;
      if(this.frame >= Assets.getFrameCount(this.spriteId)) {
         this.frame = 0;
      }

      if(this.delay >= 0) {
         --this.delay;
      }

      if(this.delay < 0) {
         // Turning stops once more than 180 degrees are covered; the angle is kept within 1 to
         // 360.
         if(this.travelled <= 180) {
            this.travelled += Math.abs(this.angleStep);
            this.angle += this.angleStep;
            if(this.angle <= 0) {
               this.angle = 360 - -this.angle;
            }

            if(this.angle > 360) {
               this.angle -= 360;
            }
         }

         // At 15 degrees a tick the travelled count reaches 195 after 13 active ticks, the first
         // value above 180, and this branch finishes the missile.
         if(this.travelled > 180 && Math.abs(this.angleStep) <= 20) {
            this.finished = true;
            Assets.playEffect(this.posX, this.posY, 1);
            Assets.playEffect(this.posX, this.posY, 57);
            if(this.effectId != 0) {
               HitEffects.spawn(this.posX, this.posY, this.effectId);
            }

            if(this.damage > 0) {
               BaseShot.showDamage(this.damage, 0, this.posX, this.posY, this.attacker.posX > this.target.posX?-1:1);
            }

            if(this.target.getHp() <= 0) {
               KillHandler.onKilled(this.target, this.attacker.id);
            }
         }
      }

      // The 30-degree swing of short missiles ends sooner, once more than 130 degrees are covered
      // (150 after 5 active ticks); here damage text and the kill check come before the sounds and
      // hit effect.
      if(this.travelled > 130 && Math.abs(this.angleStep) > 20) {
         if(this.damage > 0) {
            BaseShot.showDamage(this.damage, 0, this.posX, this.posY, this.attacker.posX > this.target.posX?-1:1);
         }

         if(this.target.getHp() <= 0) {
            KillHandler.onKilled(this.target, this.attacker.id);
         }

         this.finished = true;
         Assets.playEffect(this.posX, this.posY, 1);
         Assets.playEffect(this.posX, this.posY, 57);
         if(this.effectId != 0) {
            HitEffects.spawn(this.posX, this.posY, this.effectId);
         }
      }
   }
}
