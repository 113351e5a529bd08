/*
 * A projectile that advances one path point per update. On reaching the end it pins itself to the
 * target, resolves a kill or a hit there, attaches an effect sprite of kind kind2, and spawns its
 * type effect facing away from the source.
 */
package unnamed;

public final class DelayedAttack extends Projectile {

	public int kind2;

	public DelayedAttack(short animId, short duration, Entity target, byte maxVisible, byte ignoredSpeed,
			byte ignoredCurve, byte layer, int damage) {
		// The speed and curve arguments are replaced by the fixed values 45 and -2.
		super(animId, duration, target, maxVisible, (byte) 45,

				(byte) -2, layer, damage);

	}

	public final void update() {

		try {

			animFrame++;

			if (animFrame >= Assets.getFrameCount(kind)) {

				animFrame = 0;

			}

			if (pathIndex < pathX.length) {

				pathIndex++;

			}
			if (pathIndex >= pathX.length) {

				pathIndex = (short) (pathX.length - 1);

				pathX[pathIndex] = targetX;
				pathY[pathIndex] = targetY;
				done = true;

				if (target.getHealth() <= 0) {

					BaseSprite.onKilled(target, source.id);

				} else {

					target.onHit();

				}

				EffectSprite sound = new EffectSprite(kind2, x, y, 0L);

				sound.x = target.posX;
				sound.y = target.posY;

				target.attachEffect(sound, target.posX, target.posY);

			}

			if (!done) {
				return;
			}

			if (type == 0) {
				showSplash = true;
			}

			Effect.spawn(type, 0, targetX, targetY, source.posX > targetX ? -1 : 1);

		} catch (Exception e) {

			recycle();

		}

	}

}
