/*
 * Fires one shot for its owner on its first update and then ends. The shot starts at an offset
 * chosen by the owner's facing (0 to 3) and heads at the angle in that facing's table row, column
 * frameIndex. frameCount stays 1, so subState is never reset.
 */
package unnamed;

public final class ProjectileBehavior extends Effect {

	private Player owner;
	private byte[] offsetX;
	private byte[] offsetY;
	private byte frameIndex;
	private byte frameCount;

	{

		offsetX = new byte[] { -2, 2, -8, 8 };

		offsetY = new byte[] { -10, -30, -10, -10 };

		frameCount = 1;

	}

	public ProjectileBehavior(Player owner, Entity target) {

		this.owner = owner;
		this.target = target;

	}

	public final void update() {

		short[][] shotAngles = {

				{ 90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225 },
				{ 270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45 },
				{ 180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315 },
				{ 0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225 },
		};

		Game.spawnShot(3, owner, target, owner.posX + offsetX[owner.facing], owner.posY + offsetY[owner.facing],

				0 / frameCount, (byte) 0, shotAngles[owner.facing][frameIndex]);

		frameIndex++;

		if (frameIndex < frameCount) {

			owner.subState = 0;

		}

		done = true;

	}

}
