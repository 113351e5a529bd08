/*
 * Fires a single bullet of kind 3 from an offset of the owner's position chosen by its direction,
 * aimed by the degrees table, and finishes on its first update.
 */
package game4;

public final class Spin extends BaseShot {
   private BaseActor owner;
   private byte[] offsetX = new byte[]{-2, 2, -8, 8};
   private byte[] offsetY = new byte[]{-10, -30, -10, -10};
   private byte frame;
   private byte period = 1;

   public Spin(BaseActor owner, Actor target) {
      this.owner = owner;
      this.target = target;
   }

   public final void update() {
       short[][] degrees = new short[][]{{90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225}, {270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45}, {180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315}, {0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225}};
       // Rows follow directions 0 to 3 and frame starts at 0, so the first column is used:
       // direction 1 fires at 270 from 2 right and 30 up.
       GameState.spawnBullet(3, this.owner, this.target, this.owner.posX + this.offsetX[this.owner.direction], this.owner.posY + this.offsetY[this.owner.direction], 0 / this.period, (byte)0, degrees[this.owner.direction][this.frame]);
       ++this.frame;
       if(this.frame < this.period) {
         this.owner.animFrame = 0;
      }

      this.finished = true;
   }
}
