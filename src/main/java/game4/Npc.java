/*
 * World object with a name label, a category icon and an item animation. It idles in mode 0 for a
 * random Random2.range(5, 10) seconds, then plays nextMode (2) for one frame cycle and returns to
 * idle with a fresh timer. The animation is built on the first draw from the raw data, and the
 * data reference is then dropped. Globals.categoryOf(typeId) drives the icon row, the color and
 * getCategory.
 */
package game4;

import game4.code.main.AppMain;

public class Npc extends Visual {

	public byte slotIndex = -1;
	private byte mode;
	private byte nextMode;
	private byte phase;
	private byte lifeSeconds;
	private byte cycle;
	private byte frameIndex;
	private int counter;
	/**
	 * Clock time at which idle mode 0 ends.
	 */
	private long expireTime;
	private short itemId;
	private short flags;
	private String imageName;
	public String title;
	public String subtitle;
	private byte[] data;
	private byte step;
	public short offsetY;
	public short frameLength;
	private Animation animation;

	public Npc() {
		this.phase = 0;
		this.nextMode = 2;
		this.counter = 0;
		this.cycle = 0;
		this.offsetY = 0;
		this.frameLength = 0;
	}

	/**
	 * expireTime is the current time plus lifeSeconds × 1000, so a 7 second life ends 7000 ms
	 * later.
	 */
	public Npc(int type, int x, int y, String image, int kind, byte[] data, short flags) {
		this.phase = 0;
		this.nextMode = 2;
		this.counter = 0;
		this.cycle = 0;
		this.offsetY = 0;
		this.frameLength = 0;
		id = this.typeId = (short) type;
		this.posX = (short) x;
		this.posY = (short) y;
		this.imageName = image;
		this.category = this.type = 2;
		this.itemId = (short) kind;
		this.data = data;
		this.flags = flags;
		this.frameLength = 30;
		this.offsetY = -1;
		this.mode = 0;
		this.lifeSeconds = (byte) Random2.range(5, 10);
		this.expireTime = Clock.now() + this.lifeSeconds * 1000;
	}

	/**
	 * Resets the same fields the constructor sets, and clears the animation so the next draw
	 * rebuilds it from the new data. step, frameIndex, phase, counter and nextMode keep their
	 * values.
	 */
	public final void reinitialize(int type, int x, int y, String name, int itemId, byte[] data, short flags) {
		this.animation = null;
		this.data = null;
		id = this.typeId = (short) type;
		this.posX = (short) x;
		this.posY = (short) y;
		this.imageName = name;
		this.category = this.type = 2;
		this.itemId = (short) itemId;
		this.data = data;
		this.flags = flags;
		this.frameLength = 30;
		this.offsetY = -1;
		this.mode = 0;
		this.lifeSeconds = (byte) Random2.range(5, 10);
		this.expireTime = Clock.now() + this.lifeSeconds * 1000;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getSubtitle() {
		return this.subtitle;
	}

	public final short getFlags() {
		return this.flags;
	}

	public final int getTypeId() {
		return this.typeId;
	}

	public void draw(Graphics g) {
		ObjectList anims = new ObjectList();
		// The first call only builds the animation and returns while the list is empty, so drawing
		// starts on the next call.
		if (this.animation == null) {
			this.animation = new Animation(this.data, this.itemId);
			this.data = null;
		} else {
			anims.add(this.animation);
		}
		if (anims.size() == 0) {
			return;
		}
		Animation anim = (Animation) anims.get(0);
		// The shadow is offset by one pixel, and the name sits 13 pixels above the top of the
		// sprite.
		FontSet.shadow.drawString(g, this.imageName, this.posX + 1, 1 + this.posY - anim.getHeight() - 13, 2, false);
		FontSet.main.drawString(g, this.imageName, this.posX, this.posY - anim.getHeight() - 13, 2, false);
		// A value of -1 marks offsetY as unset until the animation height is known.
		if (this.offsetY == -1) {
			this.offsetY = anim.getHeight();
		}
		int cat;
		// Category 0, 1 and 2 select icon rows 0, 28 and 56. On ticks divisible by 5 the icon
		// moves down one 14 px frame, and tick % 8 makes it bob up to 7 pixels.
		if ((cat = Globals.categoryOf(this.typeId)) != -1) {
			int srcY = 0;
			if (cat == 1) {
				srcY = 14 * 2;
			}
			if (cat == 2) {
				srcY = 14 * 4;
			}
			g.drawRegion(Globals.iconSheet, 0, srcY + (AppMain.tick % 5 == 0 ? 1 : 0) * 14, 12, 14, 0, this.posX, this.posY - anim.getHeight() - 40 + AppMain.tick % 8, 3);
		}
		if (anim != null) {
			// A zero frameLength or offsetY is refreshed from the animation.
			if (this.frameLength == 0 || this.offsetY == 0) {
				this.frameLength = anim.getFrameLength();
				this.offsetY = anim.getHeight();
			}
			Icon entry;
			// The sprite is drawn only when the registry has an entry with an image for itemId.
			if ((entry = ItemRegistry.get(this.itemId)) != null && entry.image != null) {
				anim.drawFrame(g, anim.frameAt(this.frameIndex, this.mode, 0), this.posX, this.posY, 0, entry.image);
			}
		}
		super.draw(g);
	}

	public final boolean isSolid() {
		return true;
	}

	public void update() {
		// When the idle timer has run out, the mode moves to nextMode.
		if (this.expireTime - Clock.now() <= 0 && this.mode == 0) {
			this.mode = this.nextMode;
		}
		Frame frame = null;
		ObjectList anims = new ObjectList();
		if (this.animation != null) {
			anims.add(this.animation);
		}
		if (anims.size() > 0) {
			Animation anim = (Animation) anims.get(0);
			this.step++;
			// If the current mode has no frame, the object falls back to mode 0.
			frame = anim.frameOf(this.mode, 0);
			if (frame == null) {
				frame = anim.frameOf(0, 0);
				this.mode = 0;
			}
			// step runs from 1 to the sprite count before wrapping. With 4 sprites, steps 1, 2, 3,
			// 4 and then 0 give indexes 1, 2, 3, 0, 0. Finishing a cycle in nextMode returns to
			// idle and restarts the timer.
			if (this.step > frame.sprites.length) {
				this.step = 0;
				if (this.mode == this.nextMode) {
					this.mode = 0;
					this.expireTime = Clock.now() + this.lifeSeconds * 1000;
				}
			}
			this.frameIndex = (byte) (this.step % frame.sprites.length);
		}
		if (this.bubble != null) {
			// The bubble sits 10 pixels above offsetY and is removed once tick returns true.
			this.bubble.setPosition(this.posX, this.posY - this.offsetY - 10);
			if (this.bubble.tick()) {
				this.bubble = null;
			}
		}
	}

	public boolean isProtected() {
		return true;
	}

	/**
	 * Category 0 gives 0; categories 1 and 2 swap to 2 and 1; anything else gives -1.
	 */
	public final int getCategory() {
		int cat;
		if ((cat = Globals.categoryOf(this.typeId)) == 0) {
			return 0;
		}
		if (cat == 1) {
			return 2;
		}
		if (cat == 2) {
			return 1;
		}
		return -1;
	}

	public final int getOffsetY() {
		return this.offsetY;
	}

	public final int getFrameLength() {
		return this.frameLength;
	}

	public final String getName() {
		return this.imageName;
	}

	public final boolean isCoin() {
		if (this.typeId == 53) {
			return true;
		}
		return false;
	}

	public final boolean isKey() {
		if (this.typeId == 54) {
			return true;
		}
		return false;
	}

	public final int getColor() {
		int[] colors = new int[]{0xFC1605, 0xFBC406, 0x060CFF, 0xE203FC};
		int cat;
		// An unknown category (-1) uses the last color; other values index the table directly.
		if ((cat = Globals.categoryOf(this.typeId)) == -1) {
			return colors[3];
		}
		return colors[cat];
	}
}
