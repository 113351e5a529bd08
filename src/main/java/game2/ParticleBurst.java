/*
 * Builds a short particle effect chosen by type. Kinds 0 to 3 scatter a random number of particles
 * that rise and fall back under one unit of gravity per update; they finish after 12 updates. Kind
 * 4 sends 16 particles outward in fixed point for 25 updates. Each of those then passes through a
 * counted fade state and is removed, and the burst finishes when none is left.
 */
package game2;

public final class ParticleBurst extends Behavior {
	private int kind;
	private int age;
	private int duration;
	private ItemList particles;
	private FrameSprite sprite;
	private int particleScale;
	private int frameIndex;
	private ItemList burst;

	public ParticleBurst(int type, int x, int y) {
		particles = new ItemList();
		burst = new ItemList();
		kind = type;
		this.x = x;
		this.y = y;
		int r = 0;
		switch (type) {
		case 1: {
			sprite = new FrameSprite(113);
			int amout = RandomUtil.between(4, 6);
			duration = 12;
			for (int i = 0; i < amout; i++) {
				Particle p = new Particle();
				p.x = x + RandomUtil.spread(4);
				p.y = y + RandomUtil.spread(5);
				p.frame = RandomUtil.nextInt(sprite.frameCount); // num frame in
																		// image
				p.vy = -RandomUtil.between(6, 9);
				p.vx = RandomUtil.between(1, 4);
				// Even indexes flip vx, so the particles split left and right.
				if (i % 2 == 0)
					p.vx = -p.vx;
				particles.add(p);
			}
		}
			break;
		case 2: {
			// Kinds 0, 2 and 3 only pick an image here; the shared block below builds their
			// particles.
			r = 114;
		}
			break;
		case 3: {
			r = 112;
		}
			break;
		case 0: {
			r = 39;
		}
			break;
		case 4: {
			sprite = new FrameSprite(130);
			duration = 25;
			particleScale = 5;
			for (int i = 0; i < 16; i++) {
				Particle part = new Particle();
				// Positions are kept times 1000 so that small velocities still add up; draw
				// divides by 1000 again.
				part.x = 1000 * this.x;
				part.y = 1000 * this.y;
				// i * 225 / 10 gives angles of 0, 22, 45 and so on up to 337 for i = 15, about
				// 22.5 degrees apart. The x speed is doubled, so the ring spreads as an oval.
				part.vx = 2 * MathUtil.cos(i
						* 225 / (10)) * particleScale;
				part.vy = 1 * MathUtil.sin(i
						* 225 / (10)) * particleScale;
				part.state = 0;
				this.burst.add(part);
			}
		}
		}
		if ((type == 0) || (type == 3)
				|| (type == 2)) {
			sprite = new FrameSprite(r);
			int amout = RandomUtil.between(7, 12);
			duration = 12;
			for (int i = 0; i < amout; i++) {
				Particle p = new Particle();
				p.x = x + RandomUtil.spread(4);
				p.y = y + RandomUtil.spread(5);
				p.frame = RandomUtil.nextInt(sprite.frameCount);
				p.vy = -RandomUtil.between(5, 9);
				p.vx = RandomUtil.between(0, 3);
				if (i % 2 == 0)
					p.vx = -p.vx;
				particles.add(p);
			}
		}
	}

	public final void draw(Graphics g) {
		switch (kind) {
		case 3:
		case 0:
		case 1:
		case 2:
			for (int i = 0; i < particles.size(); i++) {
				Particle sprite = (Particle) particles.get(i);
				// This parses as (duration / 3) << 1: for duration 12 that is 4 * 2 = 8, so frames
				// change from the ninth update on.
				if (age < duration / 3 << 1) {
					if (this.sprite == null)
						continue;
					this.sprite.drawFrame(
							sprite.frame,
							sprite.x, sprite.y,
							0, 3, g);
				} else {
					if (this.sprite == null)
						continue;
					// In the later phase, particles on frame 0 show frame 3 instead; drawFrame
					// skips it if the image has fewer frames.
					this.sprite.drawFrame(
							(int) ((sprite.frame == 0) ? 3
									: sprite.frame),
							sprite.x, sprite.y,
							0, 3, g);
				}
			}
			break;
		case 4:
			if (sprite == null)
				return;
			for (int i = 0; i < burst.size(); i++) {
				Particle part = (Particle) burst.get(i);
				// Only particles still moving are drawn; fading ones are hidden.
				if (part.state == 0) {
					sprite.drawFrame(frameIndex,
							part.x / 1000,
							part.y / 1000,
							0, 3, g);
				}
			}
			break;
		}
	}

	public final void update() {
		age++;
		switch (kind) {
		case 0: // fall through
		case 1: {
			for (int i = 0; i < particles.size(); i++) {
				Particle p = (Particle) particles.get(i);
				p.move();
				p.vy += 1;
			}
			if (age >= duration) {
				this.finished = (true);
			}
			break;
		}
		case 2: {
			for (int i = 0; i < particles.size(); i++) {
				Particle p = (Particle) particles.get(i);
				p.move();
				p.vy += 1;
			}
			if (age >= duration) {
				this.finished = (true);
			}
			break;
		}
		case 3: {
			for (int i = 0; i < particles.size(); i++) {
				Particle p = (Particle) particles.get(i);
				p.move();
				p.vy += 1;
			}
			if (age >= duration) {
				this.finished = (true);
				return;
			}
			break;
		}
		case 4: {
			frameIndex++;
			// frameIndex cycles 0, 1, 2 for every burst particle together.
			if (frameIndex > 2) {
				frameIndex = 0;
			}
			boolean checkKill = true;
			for (int i = 0; i < burst.size(); i++) {
				Particle part = (Particle) burst.get(i);
				if (part.state == 0) {
					checkKill = false;
					// At age 25 each moving particle stops and enters state 1.
					if (age >= duration) {
						part.state = 1;
					} else {
						part.x += part.vx;
						part.y += part.vy;
					}
				} else if (part.state > 0) {
					part.state++;
					// The state goes 2, 3, and so on each update; at 11, (11 - 1) / 2 = 5, so a
					// particle is removed 10 updates after stopping.
					if (((part.state - 1) / 2) >= 5) {
						part.state = -1;
						this.burst.remove(part);
						// Decrementing i makes the loop read the same index again after the
						// removal.
						i--;
					}
					checkKill = false;
				}
			}
			// The flag stays true only when no particle is moving or fading.
			if (checkKill)
				this.finished = (true);
			break;
		}
		}
	}
}
