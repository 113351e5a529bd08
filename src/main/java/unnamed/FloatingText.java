/*
 * A short-lived particle that drifts outward from an anchor point and removes itself after 10
 * acts, or sooner once far off screen. riseTime, fixed at construction, picks the mode: 0 makes
 * the heading turn and queues effect 21 on each act, while any other value keeps the heading and
 * toggles a blink frame.
 */
package unnamed;

public final class FloatingText extends Particle {

	private int angle;
	private int speed;
	private int screenX;
	private int screenY;
	private int riseTime;
	private int originX;
	private int originY;
	private int alpha;
	private int spin;
	private int lifeTicks;
	private int blinkFrame;

	{

		int[] zigzag = { 0, 2, 1, 3, 7, 4 };

	}

	public FloatingText(int startAngle, int speed, Entity anchor, int riseTime, int offsetX, int offsetY, int worldX,
			int worldY) {
		this.angle = startAngle;
		this.speed = speed;
		if (anchor != null) {

			originX = anchor.posX - offsetX;
			originY = anchor.posY - offsetY;

		} else {

			originX = worldX;
			originY = worldY;

		}
		this.riseTime = riseTime;

		spin = startAngle;

		lifeTicks = 10;

	}

	public final void draw(Graphics graphics) {

	}

	public final void startMove(int mapX, int mapY, int param3, int param4, byte param5, Entity param6, Entity param7) {

	}

	public final void step(int tick) {

	}

	public final void act() {

		// Position is the origin plus speed along angle, with trig scaled by 1024. speed then
		// grows by alpha, so alpha values of 2, 4 and 6 add 2, 6 and 12 to it in total after three
		// acts.
		screenX = originX + (speed * MathUtil.cos(angle) / 1024);

		screenY = originY + (speed * MathUtil.sin(angle) / 1024);

		if (riseTime == 0) {

			spin += 30;

			if (spin > 360) {

				spin -= 360;

			}

			// angle moves 10 degrees only while it differs from spin, and spin itself jumps 30
			// degrees on each act.
			if (angle != spin) {

				angle += 10;

				if (angle > 360) {

					angle -= 360;

				}

			}
			if (alpha < 15) {

				alpha += 2;

			}

			EffectQueue.addEffect(screenX, screenY, 21);

		} else {

			if (alpha < 24) {

				alpha += 8;

			}

			if (code.main.App.tick % 4 == 0) {
				if (blinkFrame < 1) {
					blinkFrame++;
				} else {

					blinkFrame = 0;

				}

			}
		}

		lifeTicks--;
		speed += alpha;
		// remove once well off screen or expired
		if (screenX < Panel.left - (code.main.App.screenWidth / 2)
				|| screenX > Panel.left + code.main.App.screenWidth
						+ (code.main.App.screenWidth / 2)
				|| screenY < Panel.top - (code.main.App.screenHeight / 2)
				|| screenY > Panel.top + code.main.App.screenHeight
						+ (code.main.App.screenHeight / 2)
				|| lifeTicks <= 0) {

			if (code.main.App.screen.particles.contains(this)) {

				code.main.App.screen.particles.remove(this);

			}
			if (Game.particles.contains(this)) {

				Game.particles.remove(this);

			}

		}

	}

	public final void startEffect(int param1, int param2, int param3, int param4, Entity param5, Entity param6, int param7) {

	}

}
