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
       short[][] degrees = new short[][]{{(short)90, (short)315, (short)225, (short)270, (short)315, (short)225, (short)90, (short)315, (short)225, (short)315, (short)225}, {(short)270, (short)135, (short)45, (short)90, (short)135, (short)45, (short)270, (short)135, (short)45, (short)135, (short)45}, {(short)180, (short)45, (short)315, (short)180, (short)45, (short)315, (short)180, (short)45, (short)315, (short)45, (short)315}, {0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225}};
       GameState.spawnBullet(3, this.owner, this.target, this.owner.posX + this.offsetX[this.owner.direction], this.owner.posY + this.offsetY[this.owner.direction], 0 / this.period, (byte)0, degrees[this.owner.direction][this.frame]);
       ++this.frame;
       if(this.frame < this.period) {
         this.owner.animFrame = 0;
      }

      this.finished = true;
   }
}
