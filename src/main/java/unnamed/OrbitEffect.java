/*
 * Four points circle a fixed centre, turning 15 degrees and closing in 5 pixels on each update,
 * with effect 38 drawn at each point and effect 37 at the centre every tenth tick. Any children
 * are pulled to the centre on each update. If there are children, the effect queues its closing
 * Assets and ends once the radius has collapsed twice, which takes 40 updates.
 */
package unnamed;

public final class OrbitEffect extends Effect {

	private int cycles;
	private int radius;
	private EntityList children;
	private short[] angles;
	{

		short[] fullCircle = { 0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330 };

		children = new EntityList();

		int[] oscBase = { 8, -8, 5, -5, 0 };

		angles = new short[] { 0, 90, 180, 270 };

		int[] mirrorPairs = { 51, 54 };

	}

	public OrbitEffect(short x, short y, EntityList children) {

		this.x = x;
		this.y = y;

		radius = 100;

		this.children = children;

	}

	public final void draw(Graphics graphics) {

	}

	public final void update() {

		radius -= 5;

		if (radius <= 0) {

			radius = 100;

			cycles++;

		}

		for (int i = 0; i < angles.length; i++) {

			Assets.drawEffect((MathUtil.cos(angles[i]) * radius / 1024) + x,
					(MathUtil.sin(angles[i]) * radius / 1024) + y, 38

			);

			angles[i] += 15;

			if (angles[i] >= 359) {

				angles[i] = 0;

			}

		}

		if (code.main.App.tick % 10 == 0) {

			Assets.drawEffect(x, y, 37);

		}

		if (children.size() > 0) {
			for (int i = 0; i < children.size(); i++) {
				Entity entity = (Entity) children.get(i);
				entity.follow(x, y);
				if (cycles > 1) {
					EffectQueue.add(new Assets(x, y, 28, 100));
					done = true;
				}
			}
		}

	}

}
