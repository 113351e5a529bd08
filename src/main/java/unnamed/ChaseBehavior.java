/*
 * Drives a player's approach to one target and its attack on it, applying the hit once the
 * player's animation reaches its strike frame. In aggressive mode the owner walks toward the
 * target in state 6 until within attackRange, then switches to state 7. Otherwise the owner
 * attacks in place at once. Each update first ends the behaviour if the owner is in state 3, is
 * blocked while aggressive, or has no target. A strike frame seen on one update sets hitPending,
 * and the hit resolves on the following update.
 */
package unnamed;

public final class ChaseBehavior extends Effect {

	private int velY;
	private int velX;
	private Player owner;
	private boolean hitPending;
	private boolean inRange;
	private int attackRange;
	private int attackPhase;
	private int dx;
	private int dy;
	private int angle;
	private int speed;
	private boolean damageDealt;

	public ChaseBehavior(Player player, Entity currentTarget) {

		this.x = player.posX;
		this.y = player.posY;

		owner = player;
		target = currentTarget;

		// Ranged players engage from 150 pixels away, all others from 60.
		if (owner.kind == Player.KIND_RANGED) {

			attackRange = 150;

		} else {

			attackRange = 60;

		}

		speed = 15;
		owner.facing = MathUtil.angleTo(owner, target);
		inRange = true;

		if (Game.aggressive) {

			inRange = false;

		}

		if (target != null) {
			if (Game.aggressive && owner.state != 3 && owner.state != 6) {

				owner.subState = 0;
				owner.state = 6;

			}

		}

		if (!Game.aggressive) {

			owner.subState = 0;
			owner.state = 7;

		}

	}

	// attack effect id for the frame on which this kind of player strikes, or -1
	private static int attackType(int id, int subState) {

		if (id == Player.KIND_LATE_STRIKE && subState == 13) {
			return 136;
		}
		if (id == Player.KIND_QUICK_STRIKE && subState == 3) {
			return 134;
		}
		// Only the ranged kind maps to phase 2, which update treats as a launched shot rather than
		// a melee blow.
		if (id == Player.KIND_RANGED && subState == 1) {
			return 2;
		}
		if (id == Player.KIND_MID_STRIKE && subState == 4) {
			return 135;
		}
		if (id == 0 && subState == 10) {
			return 59;
		}
		return -1;

	}

	public final void update() {

		if (owner.state == 3) {

			done = true;

			target = null;

			return;

		}

		if (Game.aggressive && owner.blocked) {

			done = true;

			target = null;

			return;

		}

		if (target == null) {

			if (Game.aggressive) {

				this.velX = 0;
				this.velY = 0;

				owner.aimX = owner.posX;
				owner.aimY = owner.posY;

			}

			owner.state = 0;
			done = true;

			return;
		}

		if (!Game.aggressive) {

			if (hitPending) {

				// For phase 2 the effect is launched once, guarded by damageDealt, and the
				// behaviour ends only when the owner's subState reaches 3.
				if (attackPhase == 2) {

					if (owner.subState == 3) {

						Game.hit(owner.getAttackId(), owner.kind, owner);

						done = true;

					}

					if (!damageDealt) {
						if (this.type == 0) {
							this.showSplash = true;
						}

						Game.applyEffect(80, owner, target, owner.posX, owner.posY - 40, this.type, ((byte) 0), 80);

						this.damageDealt = true;

					}

				} else {

					Game.hit(owner.getAttackId(), owner.kind, owner);

					target.onAttackedBy(owner);

					EffectQueue.addHit(attackPhase, target.posX, target.posY - (target.getHeight() / 2)

					);

					done = true;

					Effect.spawn(this.type, 0, target.posX, target.posY - (target.getHeight() / 2),
							owner.posX > target.posX ? -1 : 1

					);

					if (this.type == 0) {
						this.showSplash = true;
					}

					owner.endAttack();

					int health = target.getHealth();

					if (health <= 0) {

						BaseSprite.onKilled(target, owner.id);

					} else {

						target.takeHit(owner);

					}

				}

			}

			// Returning here leaves the hit for the next update, so the blow lands one tick after
			// the strike frame is seen.
			if (attackType((int) owner.kind, (int) owner.subState) != -1) {

				attackPhase = attackType((int) owner.kind, (int) owner.subState);

				hitPending = true;

				return;

			}

		} else {

			double distance = MathUtil.distance(owner.posX, owner.posY, target.posX, target.posY);

			// inRange latches: once the owner has come within attackRange it stays true, so later
			// movement of the target never restarts the chase.
			if (distance < attackRange || inRange) {

				inRange = true;

				owner.aimX = owner.posX;
				owner.aimY = owner.posY;

				this.velX = 0;
				this.velY = 0;

				if (owner.state != 7) {

					owner.subState = 0;
					owner.state = 7;
					owner.aimX = target.posX;
					owner.aimY = target.posY;

				}

				if (hitPending) {

					target.setHit(true);

					if (attackPhase == 2) {

						if (owner.subState == 3) {

							Game.hit(owner.getAttackId(), owner.kind, owner);

							done = true;

						}

						if (!damageDealt) {
							Game.applyEffect(80, owner, target, owner.posX, owner.posY - 40, this.type, ((byte) 0), 80);
							this.damageDealt = true;
						}

					} else {

						Game.hit(owner.getAttackId(), owner.kind, owner);

						target.onAttackedBy(owner);

						// Unlike the non-aggressive path, takeHit runs before the health check,
						// even when the blow kills.
						target.takeHit(owner);

						EffectQueue.addHit(attackPhase, target.posX, target.posY - (target.getHeight() / 2)

						);

						done = true;

						Effect.spawnUndirected(this.type, 0, target.posX, target.posY - 40);

						owner.endAttack();

						int health = target.getHealth();

						if (health <= 0) {

							BaseSprite.onKilled(target, owner.id);

						}

					}

				}

				if (attackType((int) owner.kind, (int) owner.subState) != -1) {

					attackPhase = attackType((int) owner.kind, (int) owner.subState);

					hitPending = true;

				}

			}

			if (!inRange) {

				// step towards the target in 10-bit fixed point
				this.dx = (target.posX - owner.posX);
				this.dy = (target.posY - owner.posY);
				this.angle = MathUtil.atan2(this.dx, this.dy);
				// E.g. angle 0 with cos scaled to 1024 gives velX = 15 * 1024 >> 10 = 15, a full
				// step along x.
				this.velX = (this.speed * MathUtil.cos(this.angle)) >> 10;
				this.velY = (this.speed * MathUtil.sin(this.angle)) >> 10;

				owner.facing = MathUtil.angleTo(owner, target);

				owner.subState = 0;
				owner.state = 6;
				owner.aimX = target.posX;
				owner.aimY = target.posY;

				owner.posX += velX;
				owner.posY += velY;

				owner.move();

			}

		}

	}

}
