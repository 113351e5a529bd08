/*
 * Moves a short-lived effect point outward in a spiral around a base point. The base is fixed at
 * construction from an actor's position minus an offset, or from absolute coordinates when no
 * actor is given. Each update places the point at radius and angle from the base, then grows
 * radius by an accelerating spin. Mode 0 turns the angle toward a faster-moving ringAngle and
 * drops effect 21 at each position. Other modes spread faster and toggle blink every 4 frames. The
 * effect removes itself from both effect lists after 10 updates, or once it leaves a margin of
 * half a screen around the view.
 */
package game2;

public final class FloatingEffect extends BaseActor
{
    private int mode;
    private int screenX;
    private int screenY;
    private int angle;
    private int radius;
    private int baseX;
    private int baseY;
    private int spin;
    private int ringAngle;
    private int lifeLeft;
    private int blink;
    
    public final void startEffect(final int x, final int y, final int z, final int unused, final Actor2 source, final Actor2 target, final int dmg) {
    }
    
    public final void startMove(final int x, final int y, final int z, final int unused, final byte b, final Actor2 source, final Actor2 target) {
    }
    
    public final void setMoveState(final int gt) {
    }
    
    public final void render(final Graphics graphics) {
    }
    
    public final void update() {
        // The position is taken before radius grows this tick, so it shows the previous step's
        // radius.
        screenX = this.baseX + MathUtil.cos(this.angle) * this.radius / 1024;
        screenY = this.baseY + MathUtil.sin(this.angle) * this.radius / 1024;
        if (mode == 0) {
            this.ringAngle += 30;
            if (this.ringAngle > 360) {
                this.ringAngle -= 360;
            }
            // The angle chases ringAngle in 10-degree steps while ringAngle moves 30 degrees a
            // tick, and both wrap into (0, 360].
            if (this.angle != this.ringAngle) {
                this.angle += 10;
                if (this.angle > 360) {
                    this.angle -= 360;
                }
            }
            // Spin starts at 0 and grows 2, 4 … 16, then stops. In the other modes it grows 8, 16,
            // 24 and stops. The radius therefore gains 8, 24 and 48 in total over the first three
            // ticks, then 24 each tick after that.
            if (this.spin < 15) {
                this.spin += 2;
            }
            ScreenManager.spawnEffect(this.screenX, this.screenY, 21);
        }
        else {
            if (this.spin < 24) {
                this.spin += 8;
            }
            if (game2.code.main.Main.frame % 4 == 0) {
                if (this.blink < 1) {
                    ++this.blink;
                }
                else {
                    this.blink = 0;
                }
            }
        }
        --this.lifeLeft;
        this.radius += this.spin;
        // The visible band is half a screen wider than the view on each side. For example, x must
        // stay between cameraX − width/2 and cameraX + 1.5·width. Either limit, or lifeLeft
        // running out, removes the effect from whichever lists still hold it.
        if (this.screenX < Screen.cameraX - game2.code.main.Main.screenWidth / 2 || this.screenX > Screen.cameraX + game2.code.main.Main.screenWidth + game2.code.main.Main.screenWidth / 2 || this.screenY < Screen.cameraY - game2.code.main.Main.screenHeight / 2 || this.screenY > Screen.cameraY + game2.code.main.Main.screenHeight + game2.code.main.Main.screenHeight / 2 || this.lifeLeft <= 0) {
            if (game2.code.main.Main.canvas.effects.contains(this)) {
                game2.code.main.Main.canvas.effects.remove(this);
            }
            if (Assets.floatingEffects.contains(this)) {
                Assets.floatingEffects.remove(this);
            }
        }
    }
    
    public FloatingEffect(final int angle, final int radius, final Actor2 actor, final int mode, final int offsetX, final int offsetY, final int absX, final int absY) {
        final int[] sequence = { 0, 2, 1, 3, 7, 4 };
        this.angle = angle;
        this.radius = radius;
        if (actor != null) {
            this.baseX = actor.posX - offsetX;
            this.baseY = actor.posY - offsetY;
        }
        else {
            this.baseX = absX;
            this.baseY = absY;
        }
        this.mode = mode;
        this.ringAngle = angle;
        this.lifeLeft = 10;
    }
}
