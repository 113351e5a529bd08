/*
 * Homing effect that moves from its start point toward the owner's current position at speed 15,
 * with the step split by MathUtil angle, cos and sin. Once both axes are reached it shows four
 * sprites around that point and counts one arrival per update. On the fifth arrival it finishes,
 * spawns a hit, and either reports a kill or points the owner at target. While it moves with
 * neither axis yet aligned, it leaves two trail effects each tick.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class Seeker extends BaseEffect {

	private short speed;
	private short stepX;
	private short stepY;
	private int angle;
	private int deltaX;
	private int deltaY;
	private boolean reachedX;
	private boolean reachedY;
	private boolean visible;
	private int spriteId;
	private int spriteRow;
	private int targetX;
	private int targetY;
	private int distX;
	private int distY;
	private int arrivals;

	public Seeker(short x, short y, Actor target) {
		this.spriteRow = 3;
		this.posX = x;
		this.posY = y;
		this.owner = target;
		this.targetX = this.owner.posX;
		this.targetY = this.owner.posY;
		this.spriteId = 16;
		this.speed = 0x000F;
		// This offset lasts only until the first update, which overwrites targetY with the owner's
		// position.
		targetY += 5;
	}

	private static void spawnEffect(int x, int y, int category) {
		EffectManager.add(new Assets(x, y, category, 4));
	}

	public final void draw(Graphics graphics) {
		Image image;
		if (this.visible && (image = Assets.getImage(this.spriteId)) != null) {
			try {
				// Draws four copies, offset ±15 horizontally and ±10 vertically around a point 5
				// pixels above the target. The source row is spriteRow times the frame height.
				graphics.drawRegion(image, 0, this.spriteRow * Assets.getFrameHeight(this.spriteId), Assets.getFrameWidth(this.spriteId), Assets.getFrameHeight(this.spriteId), 0, this.targetX + 15, this.targetY - 5, 3);
				graphics.drawRegion(image, 0, this.spriteRow * Assets.getFrameHeight(this.spriteId), Assets.getFrameWidth(this.spriteId), Assets.getFrameHeight(this.spriteId), 0, this.targetX - 15, this.targetY - 5, 3);
				graphics.drawRegion(image, 0, this.spriteRow * Assets.getFrameHeight(this.spriteId), Assets.getFrameWidth(this.spriteId), Assets.getFrameHeight(this.spriteId), 0, this.targetX, this.targetY + 10 - 5, 3);
				graphics.drawRegion(image, 0, this.spriteRow * Assets.getFrameHeight(this.spriteId), Assets.getFrameWidth(this.spriteId), Assets.getFrameHeight(this.spriteId), 0, this.targetX, this.targetY - 10 - 5, 3);
				return;
			} catch (Exception exception) {
				exception.printStackTrace();
				return;
			}
		}
	}

	public final void update() {
		if (this.owner != null) {
			targetX = this.owner.posX;
			targetY = this.owner.posY;
		}
		// The offsets are truncated to short before the angle is taken.
		deltaX = (short) (targetX - this.posX);
		deltaY = (short) (targetY - this.posY);
		angle = MathUtil.angle(deltaX, deltaY);
		// The product is shifted right by 10. If cos returns 1024 for the angle, stepX is 15.
		stepX = (short) ((this.speed * MathUtil.cos(this.angle)) >> 10);
		stepY = (short) ((this.speed * MathUtil.sin(this.angle)) >> 10);
		this.posX += this.stepX;
		this.posY += this.stepY;
		distX = Math.abs(this.posX - targetX);
		distY = Math.abs(this.posY - targetY);
		// Within one step of the target, the axis snaps to it and is marked reached, so it does
		// not overshoot.
		if (distX <= Math.abs(this.stepX)) {
			this.posX = (short) targetX;
			this.reachedX = true;
		}
		if (distY <= Math.abs(this.stepY)) {
			this.posY = (short) targetY;
			this.reachedY = true;
		}
		// A category 1 owner with role 1 or 5 counts as reached at once.
		if (this.owner.category == 1 && (this.owner.getRole() == 1 || this.owner.getRole() == 5)) {
			this.reachedX = true;
			this.reachedY = true;
		}
		if (this.reachedX && this.reachedY) {
			this.posX = targetX;
			this.posY = targetY;
			// Effect 54 appears only on the first arrival. The reached flags are never cleared, so
			// arrivals then grows by one each update.
			if (this.arrivals < 1) {
				spawnEffect(this.posX, this.posY, 54);
			}
			this.arrivals++;
			this.visible = true;
		}
		// Because this tests for exactly 5, it runs once. The hit faces -1 when target lies right
		// of owner, otherwise 1.
		if (this.arrivals == 5) {
			this.finished = true;
			if (this.kind == 0) {
				this.hit = true;
			}
			BaseEffect.spawnHit(this.kind, 0, this.owner.posX, this.owner.posY, this.target.posX > this.owner.posX ? -1 : 1);
			if (this.owner.getHp() <= 0) {
				KillHandler.onKilled(this.owner, this.target.typeId);
			} else {
				this.owner.setTarget(this.target);
			}
		}
		// Trails spawn only while both coordinates still differ from the target.
		if (this.posX != targetX && this.posY != targetY) {
			spawnEffect(this.posX, this.posY, 19);
			spawnEffect(this.posX, this.posY, 16);
		}
	}
}
