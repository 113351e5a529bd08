/*
 * A vortex that spirals four effect points in toward a fixed centre while pulling the given units
 * to it, ending after two full shrink cycles. Each tick the ring radius drops by 5 from 100; at 0
 * it resets to 100 and counts a cycle.
 */
package game4;

import game4.code.main.AppMain;

public final class OrbitRing extends BaseShot {
   private int radius;
   private int cycles;
   private ObjectList items = new ObjectList();
   private short[] angles;
   
   public OrbitRing(short x, short y, ObjectList units) {
      short[] spokeAngles = new short[]{(short)0, (short)30, (short)60, (short)90, (short)120, (short)150, (short)180, (short)210, (short)240, (short)270, (short)300, (short)330};
      int[] offsets = new int[]{8, -8, 5, -5, 0};
      this.angles = new short[]{(short)0, (short)90, (short)180, (short)270};
      int[] effectIds = new int[]{51, 54};
      this.posX = x;
      this.posY = y;
      this.radius = 100;
      this.items = units;
   }

   public final void draw(Graphics canvas) {
   }

   public final void update() {
      // 20 ticks per cycle, so cycles first exceeds 1 on the 40th tick.
      this.radius -= 5;
      if(this.radius <= 0) {
         this.radius = 100;
         ++this.cycles;
      }

      int index;
      for(index = 0; index < this.angles.length; ++index) {
         Assets.spawnEffect(this.posX + this.radius * MathUtil.cos(this.angles[index]) / 1024, this.posY + this.radius * MathUtil.sin(this.angles[index]) / 1024, 38);
         // Each spoke turns 15 degrees a tick; 345 + 15 = 360 wraps back to 0.
         this.angles[index] = (short)(this.angles[index] + 15);
         if(this.angles[index] >= 359) {
            this.angles[index] = 0;
         }
      }

      if(AppMain.tick % 10 == 0) {
         Assets.spawnEffect(this.posX, this.posY, 37);
      }

      if(this.items.size() > 0) {
         for(index = 0; index < this.items.size(); ++index) {
            ((Actor) this.items.get(index)).pullTo(this.posX, this.posY);
            // On the finishing tick one effect 28 is queued for each pulled unit.
            if(this.cycles > 1) {
               EffectManager.add(new Assets(this.posX, this.posY, 28, 100));
               this.finished = true;
            }
         }

      } else if(this.cycles > 1) {
         this.finished = true;
      }
   }
}
