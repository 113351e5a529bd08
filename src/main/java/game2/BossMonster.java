/*
 * A monster whose animation is driven by a per-state table of frame bytes, and whose tick spawns
 * effects for three states. For state 15 it queues a MonsterShot, for state 14 it floats a damage
 * number above each target, and for state 16 it adds a Popup per target. advanceFrame walks that
 * table row by row. At the end it either holds state 9 on its last row, or rewinds, stops
 * animating and tells the listener.
 */
package game2;

import game2.code.main.Main;

public final class BossMonster extends Monster {

	public BossMonster() {

	}

	public BossMonster(int monId) {
		super(monId);

	}

	public final void update() {

		super.update();
	}

	public final void tick() {
		super.tick();

		// Each branch acts only while row and column are both zero, the first cell of the
		// animation.
		if (getState() == 15) {
			if (rowIndex == 0 && colIndex == 0) {
				ScreenManager.add(new MonsterShot(14, this, targets, damageValues));
			}
		} else if (getState() == 14) {

			if (rowIndex == 0 && colIndex == 0) {
				// show the value above each target
				for (int i = 0; i < targets.size(); i++) {
					Actor2 actor = (Actor2) targets.get(i);
					if (actor == null)
						continue;
					// damageValues is indexed in step with targets, so a null target is skipped
					// but keeps its slot.
					Main.screen.addDamageText("-" + damageValues[i], 2, actor.posX, actor.posY - 35,
							-1, -2);
				}
			}
		} else if (getState() == 16) {
			if (rowIndex == 0 && colIndex == 0) {
				for (int i = 0; i < targets.size(); i++) {
					Actor2 actor = (Actor2) targets.get(i);
					if (actor == null)
						continue;
					ScreenManager.add(new Popup(actor, i + 5, damageValues[i]));
				}
			}

		}

	}

	public final void advanceFrame() {
		int id;

		id = getState();

		// Skill sets are keyed by the state number as text, so state 15 looks up "15".
		Object o = Assets.monsterSkills.get(new StringBuffer(String
				.valueOf(id)).toString());
		if (o != null) {
			MonsterSkillSet f = (MonsterSkillSet) o;
			byte[][] frame = f.frames;

			// is flip;
			if (flipped == 1) {
				frame = f.flippedFrames;
			}

			byte[] str = frame[rowIndex];
			this.frame = str[colIndex];
			colIndex++;
			// A row of three bytes is shown at columns 0, 1, 2; then the column wraps to 0 and the
			// row advances.
			if (colIndex > str.length - 1) {
				rowIndex++;
				colIndex = 0;
				if (rowIndex > frame.length - 1) {

					// state 9 stays on its last row
					if (id == 9) {
						rowIndex = frame.length - 1;
						// str is still the last row and colIndex is back to 0, so state 9 keeps
						// looping that last row.
						this.frame = str[colIndex];
					} else {
						rowIndex = 0;
						this.frame = 0;
						animating = 0;
						if (listener != null)
							listener.onAnimationEnd();
					}

				}
			}
		} else {
			// With no frame table for the state, the animation simply stops.
			animating = 0;
		}

	}

	public final void reset(int m) {
		super.reset(m);
	}

}
