/*
 * Swings a projectile sprite along a circular arc around the midpoint between its start and its
 * target, then ends with two sounds, an impact effect and a kill check. The constructor fixes the
 * arc's centre, radius and turning speed. update counts the delay down, turns the angle and
 * decides when the swing ends. draw shows the sprite on the circle only once the delay is below 0.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ArcProjectile extends Effect {

	private int targetX;
	private int targetY;
	private int distance;
	private int deltaX;
	private int deltaY;
	private int angle;
	private int steps;
	private int midX;
	private int midY;
	private int arcAngle;
	private int angularSpeed;
	private int delay;
	private int frame;
	private int imageId;
	private int effectId;
	private int[] pathX;
	private int[] pathY;

	public ArcProjectile(int targetX, int targetY, int startX, int startY, int delay, int unused, Entity target,
			Entity source) {

		this.x = startX;
		this.y = startY;

		this.targetX = targetX;
		this.targetY = targetY;

		this.delay = delay;

		angularSpeed = 15;

		deltaX = targetX - x;

		deltaY = targetY - y;

		angle = MathUtil.atan2(deltaX, deltaY);

		// E.g. deltas (100, 40) give 140/20 = 7, made even as 8, so the centre is pathX[4] = 50,
		// pathY[4] = 20.
		steps = (Math.abs(deltaX) + Math.abs(deltaY)) / 20;

		if (steps % 2 != 0) {

			steps++;

		}
		if (steps < 2) {

			steps = 2;

		}
		// For the same example the radius is 70, trimmed to 57; a radius of exactly 90 is left as
		// it is.
		distance = (Math.abs(deltaX) + Math.abs(deltaY)) / 2;

		if (distance > 90) {

			distance -= 20;

		}

		if (distance < 90 && distance > 40) {

			distance -= 13;

		}

		pathX = new int[steps];

		pathY = new int[steps];

		for (int k = 0; k < steps; k++) {

			pathX[k] = x + (k * deltaX / steps);
			pathY[k] = y + (k * deltaY / steps);

		}

		if (steps >= 3) {

			midX = pathX[steps / 2];
			midY = pathY[steps / 2];

		} else {

			// Only steps == 2 reaches here, because steps is even and at least 2; such short hops
			// get a fixed radius of 23 and double the turning speed.
			distance = 20;
			midX = pathX[steps / 2];
			midY = pathY[steps / 2];
			distance += 3;
			angularSpeed = 30;

		}

		if ((angle <= 70 && angle >= 0) || (angle > 270 && angle < 360)) {

			angularSpeed = -angularSpeed;

		}

		imageId = 18;
		effectId = 13;

		this.target = target;
		this.source = source;
	}

	@Override

	public final void setDelay(int delay) {
		super.setDelay(delay);
	}

	@Override

	public final void draw(Graphics graphics) {

		if (delay < 0) {

			Image image = Assets.getImage(imageId);

			if (image == null) {
				return;
			}

			// position on the arc around the midpoint, trig values scaled by 1024
			graphics.drawRegion(image, 0, frame * Assets.getFrameHeight(imageId), Assets.getFrameWidth(imageId),
					Assets.getFrameHeight(imageId), 0,

					midX + ((distance * MathUtil.cos(angle)) / 1024), midY + ((distance * MathUtil.sin(angle)) / 1024),
					3);

		}

	}

	public final void update() {

		frame++;

		if (frame >= Assets.getFrameCount(imageId)) {

			frame = 0;

		}
		if (delay >= 0) {

			// A delay of d leaves d updates without turning, so the swing starts on update d + 1.
			delay--;

		}
		if (delay < 0) {

			// At 15 per tick, arcAngle passes 180 on the 13th turning update (195), and angle
			// stays within (0, 360].
			if (arcAngle <= 180) {

				arcAngle += Math.abs(angularSpeed);

				angle += angularSpeed;

				if (angle <= 0) {

					angle = 360 - -angle;

				}
				if (angle > 360) {

					angle -= 360;

				}

			}
			if (arcAngle > 180 && Math.abs(angularSpeed) <= 20) {

				done = true;

				Assets.playSound(x, y, 1);

				Assets.playSound(x, y, 57);

				if (effectId != 0) {

					ImpactFx.spawn(x, y, effectId);

				}

				if (this.type > 0) {

					Effect.spawn(this.type, 0, x, y, source.posX > target.posX ? -1 : 1);

				}

				if (target.getHealth() <= 0) {
					BaseSprite.onKilled(target, source.id);
				}

			}

		}

		// The speed-30 short hop ends sooner, once more than 130 degrees are turned, which is on
		// its 5th turning update (150).
		if (arcAngle > 130 && Math.abs(angularSpeed) > 20) {

			if (this.type > 0) {

				Effect.spawn(this.type, 0, x, y, source.posX > target.posX ? -1 : 1);

			}

			if (target.getHealth() <= 0) {

				BaseSprite.onKilled(target, source.id);

			}

			done = true;

			Assets.playSound(x, y, 1);

			Assets.playSound(x, y, 57);

			if (effectId != 0) {

				ImpactFx.spawn(x, y, effectId);

			}

		}

	}

}
