/*
 * Six effects, spaced 60 degrees apart, circle a fixed centre. Each update they turn 3 degrees and
 * move 2 pixels outward, starting from a radius of 40. Every 12th frame each drops an effect at
 * its spot, and every 5th frame the shake level is rerolled.
 */
package game2;

import game2.code.main.Main;

public final class Ring extends Behavior {
	private int[] toa_do_luu = new int[] { 0, 60, 120, 180, 240, 300 };

	private int x_center;
	private int y_center;
	private Effect un;
	private int bk;

	public Ring(int x, int y) {
		un = new Effect(392, '\0');
		x_center = x;
		y_center = y;
		bk = 40;
	}
	
	public final void draw(Graphics g) {
		for (int i = 0; i < toa_do_luu.length; i++) {

			// Sine and cosine are divided by 1024, so bk is the radius in pixels.
			int x = MathUtil.cos(toa_do_luu[i]) * bk / (1024)
					+ (x_center);
			int y = MathUtil.sin(toa_do_luu[i]) * bk / (1024)
					+ (y_center);
			un.draw(g, x, y);
			un.drawFront(g, x, y);
		}

	}

	public final void update() {
		un.update();
		for (int i = 0; i < toa_do_luu.length; i++) {
			toa_do_luu[i] += 3;
			if (toa_do_luu[i] >= 360) {
				toa_do_luu[i] -= 360;
			}

			if (Main.frame % 12 == 0) {
				int x = MathUtil.cos(toa_do_luu[i]) * bk / (1024);
				int y = MathUtil.sin(toa_do_luu[i]) * bk / (1024);
				ScreenManager.showEffectAt(x_center + x, y_center + y,
						14);
			}

		}

		if (Main.frame % 5 == 0) {
			Assets.shakeLevel = RandomUtil
					.between(1, 5);
		}
		this.bk += 2;
		// Starting at 40 and growing by 2, bk passes 140 after 51 updates.
		if (bk > 140) {
			finished = true;
			return;
		}

	}

}
