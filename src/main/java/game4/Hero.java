/*
 * Player-controlled entity plus a static table of five skill slots shared by the whole game. The
 * slots are built by initSlots or resetSlots, filled by refreshSlots from the template indexes
 * that cinitclone sets, and released by skill id or key. loadSettings copies stored flags and
 * limits into AppMain.options. Each update handles death, sends the position over the connection
 * when the sync time has passed and sentPosition is false, and walks a packed tile path one
 * waypoint at a time. canAttack applies the team and category rules for choosing targets.
 */
package game4;

import game4.code.main.AppMain;
import javax.microedition.lcdui.Canvas;

public final class Hero extends Entity {

	/**
	 * Number of slots that initSlots and resetSlots build and that refreshSlots walks.
	 */
	public static final byte HERO_COUNT = 5;
	public boolean sentPosition;
	public static Slot[] slots;
	public ObjectList inventory;
	private boolean pendingHit;
	private boolean wasPointerDown;
	public static long startTime;
	public static long endTime;
	public static String[] labels;
	public static Holder focusItem;
	public static short selectedIndex;
	public static boolean paused;
	public static byte maxCount;
	/**
	 * Holds six entries, but refreshSlots reads only the first HERO_COUNT of them.
	 */
	private static byte[] slotIndexes;

	static {
		Static.regClass(53);
		cinitclone();
	}

	public Hero() {
		new ObjectList();
		new ObjectList();
		this.inventory = new ObjectList();
		this.sentPosition = false;
		this.cooldown = 60;
		this.category = 0;
		this.center = 7;
		this.sentPosition = true;
	}

	public final String formatPercent() {
		// Splits tenths into whole and fractional parts, so 123 gives "12.3%".
		return (this.percentTenths / 10) + "." + (this.percentTenths % 10) + "%";
	}

	public static void initSlots() {
		Hero.slots = new Slot[HERO_COUNT];
		for (int i = 0; i < HERO_COUNT; i++) {
			Hero.slots[i] = new Slot(i);
		}
		// The settings store is opened and closed here only when Globals.hasSave is false.
		if (!Globals.hasSave) {
			SettingsStore.open();
			SettingsStore.close();
		}
	}

	public static void resetSlots() {
		Hero.slots = new Slot[HERO_COUNT];
		for (int i = 0; i < HERO_COUNT; i++) {
			Hero.slots[i] = new Slot(i);
		}
		// Only slot 0 is given an assignment (index 0, inactive) before the stored settings are
		// reset.
		Hero.slots[0].assign(0, false);
		SettingsStore.reset();
	}

	public static void loadSettings() {
		AppMain.options.toggles[0] = SettingsStore.readInt(SettingsStore.KEY_FLAG_0) == 1;
		AppMain.options.toggles[1] = SettingsStore.readInt(SettingsStore.KEY_FLAG_1) == 1;
		AppMain.options.toggles[3] = SettingsStore.readInt(SettingsStore.KEY_FLAG_3) == 1;
		AppMain.options.limitA = SettingsStore.readInt(SettingsStore.KEY_LIMIT_A);
		// A stored value below 1 is replaced by the default of 5; the same rule applies to limitB
		// below.
		if (AppMain.options.limitA < 1) {
			AppMain.options.limitA = 5;
		}
		AppMain.options.limitB = SettingsStore.readInt(SettingsStore.KEY_LIMIT_B);
		if (AppMain.options.limitB < 1) {
			AppMain.options.limitB = 5;
		}
	}

	public static void refreshSlots() {
		for (int i = 0; i < HERO_COUNT; i++) {
			// Slot i takes the template at slotIndexes[i]; when that template is null the slot is
			// not assigned here and keeps whatever it already held.
			SkillTemplate skill = (SkillTemplate) Globals.skillTemplates.get(Hero.slotIndexes[i]);
			boolean active = false;
			if (skill != null) {
				if (skill.kind == SkillTemplate.passiveKind) {
					active = true;
				}
				Hero.slots[i].assign(Hero.slotIndexes[i], active);
			}
		}
	}

	public final void update() {
		super.update();
		// Death is handled while hp is at or below zero, unless state is already 3.
		if (this.hp <= 0 && this.state != 3) {
			this.handleDeath();
		}
		// The send runs only while sentPosition is false, and the flag is set true afterwards even
		// when no packet went out, so it fires once until the flag is cleared again.
		if (Clock.now() - Globals.nextSyncTime >= 0L && !this.sentPosition) {
			Globals.nextSyncTime = Clock.now() + Globals.syncInterval;
			Connection client = Connection.getInstance();
			short x = this.posX;
			short y = this.posY;
			if (x != 0 || y != 0) {
				// Packet type 4 carries x and then y as shorts. A failure on write or send is
				// swallowed, and release is skipped if send throws.
				Packet packet = Connection.newPacket((byte) 4);
				try {
					packet.out().writeShort(x);
					packet.out().writeShort(y);
					client.channel.send(packet);
					packet.release();
				} catch (Exception exception) {
					// ignore
				}
			}
			this.sentPosition = true;
		}
		if (this.path != null) {
			// Once within 3 pixels of the destination on both axes, the next waypoint is taken.
			if (MathUtil.abs(this.posX - this.destX) <= 3 && MathUtil.abs(this.posY - this.destY) <= 3) {
				// The scan starts below the entries already used. For example, with a length of 6
				// and pathIndex 2 it starts at index 3. A used entry is set to -1 and pathIndex is
				// incremented.
				int endPoint = this.path.length - 1 - this.pathIndex;
				for (int i = endPoint; i >= 0; i--) {
					if (this.path[i] > 0) {
						// A waypoint packs the column in its high byte and the row in its low
						// byte, both shifted by the grid offsets. The tile is then scaled by 16
						// plus center, so col 3 and row 5 with zero offsets give pixel (55, 87).
						byte col = (byte) (Globals.offsetX + (this.path[i] >> 8));
						byte row = (byte) (Globals.offsetY + (this.path[i] & 0xFF));
						this.moveTo((short) ((col << 4) + this.center), (short) ((row << 4) + this.center));
						this.path[i] = -1;
						this.pathIndex++;
						break;
					}
					// If no positive entry is found down to index 0, the path is finished and
					// cleared.
					if (i == 0) {
						this.path = null;
						this.pathIndex = 0;
						break;
					}
				}
			}
			this.pendingHit = false;
		}
		// In state 0 any remaining path is dropped.
		if (this.state == 0 && this.path != null) {
			this.path = null;
		}
		Canvas canvas = (Canvas) AppMain.canvas;
		// Pointer tracking is skipped on devices without pointer events, or when Globals.mode is
		// 2.
		if (!canvas.hasPointerEvents() || Globals.mode == 2) {
			return;
		}
		Hero self = this;
		if (self.wasPointerDown && !self.pendingHit && self.state == 1 && Math.abs(self.posX - self.pressX) < 16) {
			Math.abs(self.posY - self.pressY);
		}
		// Records whether state was 1 on this tick so that the next tick can compare against it.
		if (self.state == 1) {
			self.wasPointerDown = true;
		} else {
			self.wasPointerDown = false;
		}
	}

	public final boolean isSelectable() {
		return true;
	}

	/**
	 * Checks run in order: a dead target, an unattackable target, the hero itself and the global
	 * noCombat flag are all rejected. Teams 0 and 6 may attack anything that passes those checks.
	 * Otherwise kind 5 and protected targets are refused. Category 1 targets are allowed unless
	 * their kind is 6. Any category other than 0 or 1 is refused.
	 */
	public final boolean canAttack(Actor target) {
		if (target.isDead()) {
			return false;
		}
		if (!target.isAttackable()) {
			return false;
		}
		if (target.equals(this)) {
			return false;
		}
		if (Flags.noCombat) {
			return false;
		}
		if (this.team == 0 || this.team == 6) {
			return true;
		}
		if (target.getKind() == 5) {
			return false;
		}
		if (target.isProtected()) {
			return false;
		}
		// For category 0 targets, team 2 against team 3 passes each check and reaches the 1..5
		// rule, which returns true because the teams differ. A pair that matches no rule falls
		// through to false.
		if (target.category == 0) {
			if (this.team == 0 || target.getTeam() == 0) {
				return true;
			}
			if (target.getTeam() == 0 || target.getTeam() == 6) {
				return true;
			}
			if (target.getRole() == 3) {
				return false;
			}
			if (this.team == 6) {
				return false;
			}
			if (this.team == -1 && target.getTeam() != 0 && target.getTeam() != 6) {
				return false;
			}
			if (this.team != -1 && this.team != 0 && this.team != 6) {
				if (this.team == target.getTeam() || target.getTeam() == -1) {
					return false;
				}
			}
			if (this.team >= 1 && this.team <= 5 && target.getTeam() >= 1 && target.getTeam() <= 5) {
				if (this.team != target.getTeam()) {
					return true;
				}
				return false;
			}
		}
		if (target.category == 1) {
			if (target.getKind() == 6) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Only non-null slots in state 1 with a matching skillId are released: each goes back to state
	 * 0 and its fields become -1.
	 */
	public static void releaseSlots(int skillId) {
		for (int i = 0; i < Hero.slots.length; i++) {
			if (Hero.slots[i] != null && Hero.slots[i].state == 1 && Hero.slots[i].skillId == skillId) {
				Hero.slots[i].state = 0;
				Hero.slots[i].skillId = -1;
				Hero.slots[i].lane = -1;
				Hero.slots[i].cooldown = -1;
			}
		}
	}

	/**
	 * Slots in state 2 with a matching key are reset to state -1 and -1 fields.
	 */
	public static void releaseSlotsByKey(short key) {
		for (int i = 0; i < Hero.slots.length; i++) {
			if (Hero.slots[i] != null && Hero.slots[i].state == 2 && Hero.slots[i].key == key) {
				Hero.slots[i].reserved = -1;
				Hero.slots[i].cooldown = -1;
				Hero.slots[i].key = -1;
				Hero.slots[i].state = -1;
			}
		}
	}

	public static boolean isFull() {
		// The pool counts as full once it reaches maxCount, which is 40 after cinitclone. After
		// clears, maxCount is 0, so any pool size returns true.
		if (Entity.pool.size() >= Hero.maxCount) {
			return true;
		}
		return false;
	}

	/**
	 * Run from the static initializer to set the default focus, selection, limit and slot indexes.
	 */
	public static void cinitclone() {
		new ObjectList();
		new ObjectList();
		new Cache();
		Hero.focusItem = null;
		Hero.selectedIndex = -1;
		Hero.paused = false;
		Hero.maxCount = 40;
		Hero.slotIndexes = new byte[]{0, 1, 2, 1, 2, 1};
	}

	/**
	 * Zeroes and nulls every static. cinitclone must run again to restore maxCount and slotIndexes
	 * before isFull or refreshSlots are used.
	 */
	public static void clears() {
		Hero.slots = null;
		Hero.startTime = 0L;
		Hero.endTime = 0L;
		Hero.labels = null;
		Hero.focusItem = null;
		Hero.selectedIndex = 0;
		Hero.paused = false;
		Hero.maxCount = 0;
		Hero.slotIndexes = null;
	}
}
