/*
 * A monster actor whose skill animation steps through per-skill frame tables and whose body is
 * drawn from its template's first animation. advanceAnim walks the table's rows and columns; after
 * the last frame it returns the monster to state 0 and finishes the listener. updateTick calls it
 * unless idleTicks exceeds 2. activate picks the next state from pendingAction and moveMode and
 * resets the same counters that setSkill resets.
 */
package unnamed;

public class Monster extends Actor {

	public boolean active;
	public EffectSprite listener;
	int animRow;
	int animCol;
	public boolean attacking;

	public Monster(int kind) {
		super(kind);
		new EntityList();
	}

	public Monster() {
		new EntityList();
	}

	@Override
	public void update() {

		super.update();
	}

	/** Its blow starts from the animation's first frame. */
	public void setSkill(int skill) {
		super.setSkill(skill);
		animRow = 0;
		animCol = 0;
		frame = 0;
		active = false;
		attacking = false;
	}

	public void advanceAnim() {

		// Frame tables are keyed by the animation id as a string, and variant 1 uses the alternate
		// table.
		MonsterSkillSet skillSet = (MonsterSkillSet) Game.monsterFrames.get("" + getAnimation());

		if (skillSet != null) {

			byte[][] frms = skillSet.frames;

			if (variant == 1) {

				frms = skillSet.altFrames;

			}

			byte[] row = frms[animRow];
			frame = row[animCol];
			animCol++;

			// E.g. the table {{1,2},{3}} yields frames 1 and 2. On the third call frame 3 is read,
			// but the table is then exhausted, so frame is overwritten with 0 and state becomes 0
			// in that same call.
			if (animCol > row.length - 1) {

				animRow++;
				animCol = 0;

				if (animRow > frms.length - 1) {

					animRow = 0;
					frame = 0;
					state = 0;
					if (listener != null) {

						listener.finish();

					}

				}
			}
		} else {
			playing = 0; // no frames for this skill: the blow lands now (as Stage's and StatusSkill's)
		}

	}

	public void updateTick() {
		ticks++;
		// Past 2 idle ticks the monster drops to state 0 and its animation doesn't advance.
		if (idleTicks > 2) {

			state = 0;

			return;

		}
		advanceAnim();

	}

	public final void paint(Graphics canvas) {

		if (state == 8 && hp <= 0) {
			return;
		}

		if (!visible) {
			return;
		}

		EntityList animations = new EntityList();

		MonsterTemplate tmpl = (MonsterTemplate) MonsterTemplate.templates.get(templateId + "");

		if (tmpl != null) {
			animations = tmpl.getAnimations();
		}

		if (animations.size() == 0) {
			return;
		}

		try {

			drawBase(canvas);

			Animation anim = (Animation) animations.get(0);

			int frameRow = 0;

			if (anim != null) {

				byte sheet = anim.sheet;

				if (code.main.App.screen.selected != null) {

					if (this.equals(code.main.App.screen.selected)) {

						canvas.drawRegion(Game.selectImage, 0, selectIndex * 14, 36, 14, 0, posX, posY + 7, 3);

					}

				}

				drawHealthBar(canvas, this.getBarY());

				tmpl = (MonsterTemplate) MonsterTemplate.templates.get(templateId + "");

				if (tmpl != null) {

					if (frameHeight == 0 || frameWidth == 0) {

						frameHeight = anim.getWidth();
						frameWidth = anim.getHeight();

					}

					byte state = this.state;

					// The sheet image is drawn beneath the body for dead monsters, and for living
					// ones only while they are not selected.
					if (sheet > -1) {

						byte[] offsets = anim.getOffsets(anim.getFrameIndex(frame, state, variant));

						if (isDead()) {

							if (this.isOnScreen()) {

								int px = (posX + offsets[0]);
								int py = (posY - labelOffset + shadowY) + offsets[1];

								canvas.drawImage(Game.effectImages[sheet], px, py, 0);

							}

						} else {

							if (!selected) {

								if (this.isOnScreen()) {

									int px = (posX + offsets[0]);
									int py = (posY - labelOffset + shadowY) + offsets[1];

									canvas.drawImage(Game.effectImages[sheet], px, py, 0);

								}
							}

						}

					}

					if (isOnScreen()) {

						// State 3 indexes its frames directly instead of going through
						// getFrameIndex.
						if (state != 3) {

							anim.draw(canvas, anim.getFrameIndex(frame, state, variant), posX,
									(posY - labelOffset - lift + shadowY), palette, tmpl.getScale()

							);

						} else {

							try {

								anim.draw(canvas, frame, posX, (posY - labelOffset - lift + shadowY), palette, tmpl.getScale());
							} catch (Exception e) {

								String lb = " LOI NE " + this.frame + ". Trang thai : " + this.state;
							}
						}
					}

				}

			}

			this.drawStatus(canvas, this.getBarY());

			if (selected && !isDead()) {

				int skip = 0;

				// A non-zero state whose facing is neither 0 nor 1 uses the marker rows from 40
				// on. tick/2 % 2 switches between rows 0 and 20 of that block every two ticks.
				if (this.state != 0 && this.facing != 1 && this.facing != 0) {
					skip = 40;
				}

				canvas.drawRegion(Game.barImage, 0, (skip + ((code.main.App.tick / 2 % 2) * 20)), 44, 20, 0,
						posX, posY, 3);

			}

			drawLabel(canvas);

		} catch (Exception e) {

			String lb = " loi ne monster: " + this.id + " > " + this.type + " >> " + e.toString();
		}
	}

	public final void cycleFrame() {

		if (this.state != 3) {

			EntityList animations = new EntityList();

			MonsterTemplate tmpl = (MonsterTemplate) MonsterTemplate.templates.get(templateId + "");

			if (tmpl != null) {
				animations = tmpl.getAnimations();
			}

			Animation anm = null;

			if (animations.size() > 0) {

				anm = (Animation) animations.get(0);

				byte ste = this.state;

				byte frm = frame;

				// Wraps within the current state's frame set; e.g. with 4 frames, frame 3 goes to
				// 0.
				frame = (byte) ((frm + 1) % anm.getFrameSet(ste, variant).frames.length);

			}
		}
	}

	public void activate(int angle) {

		lastAngle = (byte) angle;
		visible = true;

		// State 12 leaves its animation counters and listener untouched; only lastAngle and
		// visibility change.
		if (state == 12) {
			return;
		}

		if (pendingAction > 0 || pendingAction == -2) {

			if (moveMode == 1) {

				startX = posX;
				startY = posY;

				state = 11;

			} else if (moveMode == 0) {

				state = 6;

				// The escape point lies 16 pixels off the target on each axis, with each sign
				// picked by a random draw, so target must be set here.
				escapeX = (short) (target.posX + (Drawer.randomBelow(10) < 5 ? 16 : -16));
				escapeY = (short) (target.posY + (Drawer.randomBelow(10) < 5 ? 16 : -16));

			} else {

				state = 3;

			}

		} else {

			state = 3;
		}
		power = (short) angle;
		animRow = 0;
		active = false;
		frame = 0;
		animCol = 0;
		attacking = false;

		if (listener != null) {
			listener.finish();
		}

		shotCount = 0;
		timer = 0;
		ticks = 0;
		idleTicks = 0;
	}

}
