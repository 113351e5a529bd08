/*
 * A projectile that first waits out a delay, then each update re-aims at its target's current
 * position and moves speed pixels toward it. When both axes have reached the target, it shows
 * damage and either reports the kill or marks the owner as the attacker. It then plays an
 * animation at the hit point. Drawing shows a body and a tail, each cycling through its own
 * frames.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class HomingShot extends Behavior {
	private int tailFrame;

	private int bodyImage;

	private int tailImage;

	private int angle;

	private int animFrame = 0;

	private short targetX;
	private short targetY;
	private byte delay;
	private short dx = 0;
	private short dy = 0;
	private short stepX = 0;
	private short stepY = 0;
	private short speed;
	private boolean flag;
	private boolean flag2;
	private int pX;
	private int pY;

	public HomingShot(short x, short y, Actor2 target, int time_delay) {
		delay = (byte) time_delay;
		this.x = x;
		this.y = y;
		this.target = target;
		speed = 15;
		bodyImage = 25;
		tailImage = 26;

		Effects.spawnAt(x, y, 67);
	}

	public final void draw(Graphics g) {
		// Nothing is drawn while the shot is still waiting.
		if (delay >= 0)
			return;
		Image img = (Effects.getImage(bodyImage));
		if (img != null) {
			g.drawRegion(img,
					0,
					animFrame * Effects.getFrameHeight(bodyImage),
					(Effects.getFrameWidth(bodyImage)),
					(Effects.getFrameHeight(bodyImage)),
					0, x, y, 3);
		}

		img = (Effects.getImage(tailImage));
		if (img != null) {
			g.drawRegion(img,
					0,
					tailFrame
							* (Effects.getFrameHeight(tailImage)),
					(Effects.getFrameWidth(tailImage)),
					(Effects.getFrameHeight(tailImage)),
					0, x, y
							+ ((Effects.getFrameHeight(bodyImage)) / 2), 3);
		}
	}

	public final void update() {
		// With time_delay 2, the first two updates count down to 1 and then 0 and return; the
		// third reaches -1 and moves.
		if (delay >= 0)
			delay--;
		if (delay >= 0)
			return;

		tailFrame = ((tailFrame + 1) % 3);
		animFrame = ((animFrame + 1) % 4);
		if (target != null) {
			targetX = target.posX;
			targetY = target.posY;
		} else {
			finished = (true);
			return;
		}

		dx = (short) (targetX - x);
		dy = (short) (targetY - y);

		angle = MathUtil.angle(dx, dy);

		// The shift divides by 1024, the scale at which MathUtil's sine and cosine are used here,
		// so a cosine of 1024 gives a full 15-pixel step.
		stepX = (short) (((speed * MathUtil.cos(angle)) >> 10));
		stepY = (short) (((speed * MathUtil.sin(angle)) >> 10));

		x += stepX;
		y += stepY;

		pX = (Math.abs(x - targetX));
		pY = (Math.abs(y - targetY));

		// The flags are never cleared, so the shot finishes once each axis has come within one
		// step, even if not on the same update.
		if (pX <= Math.abs(stepX)) {
			x = targetX;
			flag = true;
		}

		if (pY <= Math.abs(stepY)) {
			y = targetY;
			flag2 = true;
		}

		// a target in state 1 or 5 is hit at once
		if (target.side == 1) {
			if (target.getMoveState() == 1
					|| target.getMoveState() == 5) {
				flag = true;
				flag2 = true;
			}
		}

		if (flag && flag2) {
			x = targetX;
			y = targetY;
			this.finished = (true);
			if (type == 0) {
				defaultHit = (true);
			}
			// The last argument is -1 when the owner is right of the target, otherwise 1.
			Behavior.showDamage(type, 0, targetX, targetY,
					(owner.posX > targetX ? -1 : 1));
			// A target at zero or less hp goes to Rewards with the owner's price.
			if (target.getHp() <= 0) {
				Rewards.onKilled(target, owner.price);
			} else {
				target.setAttacker(owner);
			}
			ScreenManager.playAnimation(136, targetX, targetY);
		}
	}
}
