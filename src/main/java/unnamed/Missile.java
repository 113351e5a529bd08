/*
 * A projectile that homes on a target entity, moving a fixed distance each tick toward wherever
 * the target is now. On arrival it plays its impact art, damages or kills the target, and adds a
 * ripple. An optional delay first hides it and holds it in place for some ticks; both draw and
 * update check that delay. The shooter, when given, sets which way the impact faces and is passed
 * to the target's hit and kill handling.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Missile extends Effect {
    private int heading;
    private int frame = 0;
    private int spriteIndex;
    private int trailSpriteIndex;
    private int trailFrame;
    private short finalY;
    private short finalX;
    private short speed1;
    private short speed2;
    private short speed3;
    private short speed4;
    /**
     * Ticks left before the missile appears; it is stored as a byte, so only values up to 127 keep
     * their meaning.
     */
    private byte delay;
    private short speed5;
    /**
     * Each latches true once the missile reaches the target on that axis; both must be true to
     * hit.
     */
    private boolean distX;
    private boolean distY;
    private int distance1;
    private int distance2;
    private Entity power;
    private boolean hit;

    public Missile(short startX, short startY, Entity target, int delay) {
        this.delay = (byte) delay;
        this.posX = startX;
        this.posY = startY;
        super.target = target;
        // Step length in pixels per tick.
        this.speed5 = (short) 15;
        this.spriteIndex = 25;
        this.trailSpriteIndex = 26;
        Assets.playEffect((short) startX, (short) startY, (short) 67);
    }

    /** A homing shot at {@code target} from {@code power}, the one who shot it; {@code damage} is the art it plays where it lands. */
    public Missile(short startX, short startY, Entity target, Entity power, int damage) {
        this(startX, startY, target, 0);
        this.power = power;
        this.damage = damage;
    }

    public final void draw(Graphics canvas) {
        Image sprite;
        if (this.delay >= 0) {
            return;
        }
        if ((sprite = Assets.getImage(this.spriteIndex)) != null) {
            // Frames are stacked vertically in the sheet, so frame n starts at n times the frame
            // height.
            canvas.drawRegion(sprite, 0, this.frame * Assets.getFrameHeight(this.spriteIndex),
                    Assets.getFrameWidth(this.spriteIndex),
                    Assets.getFrameHeight(this.spriteIndex), 0, this.posX, this.posY, 3);
        }
        // The trail is drawn half a missile frame lower than the missile.
        if ((sprite = Assets.getImage(this.trailSpriteIndex)) != null) {
            canvas.drawRegion(sprite, 0, this.trailFrame * Assets.getFrameHeight(this.trailSpriteIndex),
                    Assets.getFrameWidth(this.trailSpriteIndex),
                    Assets.getFrameHeight(this.trailSpriteIndex), 0, this.posX,
                    this.posY + Assets.getFrameHeight(this.spriteIndex) / 2, 3);
        }
    }

    public final void update() {
        if (this.delay >= 0) {
            // With delay 0 the first update drops it to -1 and the missile moves at once; with
            // delay 2 it stays hidden for two updates.
            this.delay = (byte) (this.delay - 1);
        }
        if (this.delay >= 0) {
            return;
        }
        this.trailFrame = (this.trailFrame + 1) % 3;
        this.frame = (this.frame + 1) % 4;

        // Re-aiming each tick at the target's current position makes the shot follow a moving
        // target; without a target the missile ends with no impact.
        if (this.target != null) {
            this.finalX = this.target.posX;
            this.finalY = this.target.posY;
        } else {
            this.done = true;
            return;
        }

        this.speed1 = (short) (this.finalX - this.posX);
        this.speed2 = (short) (this.finalY - this.posY);
        this.heading = MathUtil.angleTo(this.speed1, this.speed2);

        // trigonometry values are fixed point with 10 fractional bits
        this.speed3 = (short) (this.speed5 * MathUtil.cos(this.heading) >> 10);
        this.speed4 = (short) (this.speed5 * MathUtil.sin(this.heading) >> 10);

        // At heading 0 the step is 15 * 1024 >> 10 = 15 pixels along x.
        this.posX += this.speed3;
        this.posY += this.speed4;
        this.distance1 = Math.abs(this.posX - this.finalX);
        this.distance2 = Math.abs(this.posY - this.finalY);

        // An axis snaps to the target when the remaining gap is within one step, so the missile
        // never overshoots and swings back and forth around it.
        if (this.distance1 <= Math.abs(this.speed3)) {
            this.posX = this.finalX;
            this.distX = true;
        }
        if (this.distance2 <= Math.abs(this.speed4)) {
            this.posY = this.finalY;
            this.distY = true;
        }

        // For a side 1 target in action 1 or 5, the missile counts as arrived wherever it is.
        if (this.target.side == 1
                && (this.target.getAction() == 1 || this.target.getAction() == 5)) {
            this.distX = true;
            this.distY = true;
        }

        if (this.distX && this.distY) {
            this.posX = this.finalX;
            this.posY = this.finalY;
            this.done = true;
            if (this.damage == 0) {
                this.hit = true;
            }
            Effect.spawn(this.damage, 0, this.finalX, this.finalY,
                    this.power != null && this.power.posX > this.finalX ? -1 : 1);
            // A target already at zero health goes to the kill handler with the shooter's hit
            // effect, or -1 without a shooter; otherwise it takes the hit.
            if (this.target.getHealth() <= 0) {
                BaseSprite.onKilled(this.target, this.power == null ? -1 : this.power.hitEffect);
            } else {
                this.target.takeHit(this.power);
            }
            int impactRipple = 136;
            EffectQueue.addAt(impactRipple, this.finalX, this.finalY);
        }
    }
}
