/*
 * WideningRing shows six dots spaced 60 degrees apart around a fixed centre, turning 3 degrees and
 * moving 2 pixels outward per update from a radius of 40. It finishes once the radius passes 140,
 * which happens after 51 updates (40 + 2*51 = 142). update also spawns a dot at each position on
 * every twelfth game tick and sets Assets.spinStep anew every fifth tick.
 */
package game3;

import game3.code.main.Game;

public final class WideningRing extends Actor {
   private int[] angles = new int[]{0, 60, 120, 180, 240, 300};
   private Effect dots = new Effect(392, '\0');
   private int centerX;
   private int centerY;
   private int radius;

   public WideningRing(int centerX, int centerY) {
      this.centerX = centerX;
      this.centerY = centerY;
      this.radius = 40;
   }

   public final void draw(Graphics g) {
      for(int i = 0; i < this.angles.length; ++i) {
         // The trig values are scaled by 1024. At angle 0 with radius 40, cos gives 1024, so the
         // dot sits at centerX + 1024*40/1024 = centerX + 40.
         this.dots.draw(g, MathUtil.cos(this.angles[i]) * this.radius / 1024 + this.centerX, MathUtil.sin(this.angles[i]) * this.radius / 1024 + this.centerY);
         this.dots.drawHighlight(g, MathUtil.cos(this.angles[i]) * this.radius / 1024 + this.centerX, MathUtil.sin(this.angles[i]) * this.radius / 1024 + this.centerY);
      }

   }

   public final void update() {
      this.dots.update();

      for(int i = 0; i < this.angles.length; ++i) {
         this.angles[i] += 3;
         // Subtracting 360 keeps each angle in 0..359.
         if(this.angles[i] >= 360) {
            this.angles[i] -= 360;
         }

         if(Game.tick % 12 == 0) {
            EffectManager.spawnDot(MathUtil.cos(this.angles[i]) * this.radius / 1024 + this.centerX, MathUtil.sin(this.angles[i]) * this.radius / 1024 + this.centerY, 14);
         }
      }

      if(Game.tick % 5 == 0) {
         Assets.spinStep = Random2.nextIntInRange(1, 5);
      }

      this.radius += 2;
      if(this.radius > 140) {
         this.finished = true;
      }

   }
}
