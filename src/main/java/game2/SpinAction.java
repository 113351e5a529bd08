/*
 * A one-tick skill action that fires a single projectile from the owner's position, then finishes.
 * The spawn offset and the projectile heading are both chosen by the owner's facing. The owner's
 * facing must be 0 to 3, because the offset arrays and the angle table each have four rows.
 */
package game2;

public final class SpinAction extends Behavior
{
    private byte frameIndex;
    private byte frameCount;
    private Player owner;
    private byte[] offsetX;
    private byte[] offsetY;
    
    public SpinAction(final Player owner, final Actor2 target) {
        this.offsetX = new byte[] { -2, 2, -8, 8 };
        this.offsetY = new byte[] { -10, -30, -10, -10 };
        this.frameCount = 1;
        this.owner = owner;
        this.target = target;
    }
    
    public final void update() {
        final short[][] angles = { { 90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225 }, { 270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45 }, { 180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315 }, { 0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225 } };
        // The heading comes from the facing row at frameIndex. Since frameCount is 1, only the
        // first column is ever used. The damage argument works out to 0.
        Assets.spawnProjectile(3, this.owner, this.target, this.owner.posX + this.offsetX[this.owner.facing], this.owner.posY + this.offsetY[this.owner.facing], 0 / this.frameCount, (byte)0, angles[this.owner.facing][this.frameIndex]);
        ++this.frameIndex;
        // After the single shot frameIndex reaches frameCount, so the owner's animation is reset
        // to frame 0.
        if (this.frameIndex >= this.frameCount) {
            this.owner.animFrame = 0;
        }
        this.finished = true;
    }
}
