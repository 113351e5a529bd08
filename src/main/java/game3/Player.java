/*
 * The local player's hero, together with static state for a five-slot skill bar. update extends
 * HeroBase.update in four ways: it calls die() when health runs out, reports the position to the
 * server when a sync is due, steps along a tile path and tracks pointer presses. The static
 * methods build and refresh the skill slots and read settings from SaveData. The static
 * initializer calls cinitclone to set defaults, and clears sets the statics back to zero or null.
 * refreshSlotStates depends on slotTypes, which only cinitclone sets.
 */
package game3;

import game3.code.main.Game;
import javax.microedition.lcdui.Canvas;

public final class Player extends HeroBase {

    public static SkillSlot[] slots;
    public static long startTime;
    public static long elapsedTime;
    public static String[] labels;
    public static Holder currentScreen;
    public static short selectedIndex;
    public ObjectList inventory;
    public static boolean paused;
    public static byte minLevel;
    public boolean synced;
    private static byte[] slotTypes;
    private boolean dragging;
    private boolean wasPointerPressed;

    public Player() {
        new ObjectList();
        new ObjectList();
        inventory = new ObjectList();
        synced = false;
        moveSpeed = 60;
        side = 0;
        tileOffset = 7;
        // synced ends up true, so update sends no position packet until other code clears it.
        synced = true;
    }

    public final String getPercentText() {
        // progress is in tenths of a percent, so 457 formats as "45.7%".
        return new StringBuffer(String.valueOf(progress / 10)).append(".").append(progress % 10).append("%").toString();
    }

    public static void initSlots() {
        slots = new SkillSlot[5];
        for (int i = 0; i < 5; i++) {
            slots[i] = new SkillSlot(i);
        }
        // The save store is opened and loaded only while GameState is not initialized.
        if (!GameState.initialized) {
            SaveData.open();
            SaveData.load();
        }
    }

    public static void resetSlots() {
        slots = new SkillSlot[5];
        for (int i = 0; i < 5; i++) {
            slots[i] = new SkillSlot(i);
        }
        // After the rebuild, slot 0 gets type 0 as a non-buff, and then the saved data is reset.
        slots[0].assign((byte) 0, false);
        SaveData.reset();
    }

    public static void loadSettings() {
        // Stored flags mean enabled only when they equal 1. enabled[2] is left unchanged.
        Game.settings.enabled[0] = SaveData.readInt(SaveData.KEY_FLAG_0) == 1;
        Game.settings.enabled[1] = SaveData.readInt(SaveData.KEY_FLAG_1) == 1;
        Game.settings.enabled[3] = SaveData.readInt(SaveData.KEY_FLAG_3) == 1;
        Game.settings.maxItems = SaveData.readInt(SaveData.KEY_LEVEL_B);
        // A stored value below 1 falls back to 5 for both maxItems and maxRows.
        if (Game.settings.maxItems < 1) {
            Game.settings.maxItems = 5;
        }
        Game.settings.maxRows = SaveData.readInt(SaveData.KEY_LEVEL_C);
        if (Game.settings.maxRows < 1) {
            Game.settings.maxRows = 5;
        }
    }

    public static void refreshSlotStates() {
        // Only the first five of slotTypes' six entries are read. A slot whose type has no
        // SkillInfo keeps its earlier assignment. initSlots or resetSlots must have filled slots
        // first.
        for (int i = 0; i < 5; i++) {
            SkillInfo skill = (SkillInfo) Assets.skills.get(slotTypes[i]);
            boolean isBuff = false;
            if (skill != null) {
                if (skill.type == SkillInfo.typeBuff) {
                    isBuff = true;
                }
                slots[i].assign(slotTypes[i], isBuff);
            }
        }
    }

    public final void update() {
        super.update();
        // Leaving out state 3 keeps die() from being called again while the player is already
        // dead.
        if (hp <= 0 && state != 3) {
            die();
        }
        // report the current position to the server once the sync interval has passed
        if (Clock.now() - GameState.nextSyncTime >= 0L && !synced) {
            GameState.nextSyncTime = Clock.now() + GameState.syncInterval;
            NetClient client = NetClient.getInstance();
            short px = this.x;
            short py = this.y;
            // A position of exactly (0,0) is not reported. Otherwise packet type 4 carries x then
            // y as shorts. A send exception is swallowed, and synced is still set.
            if (px != 0 || py != 0) {
                Packet packet = NetClient.createPacket((byte) 4);
                try {
                    packet.output().writeShort(px);
                    packet.output().writeShort(py);
                    client.connection.send(packet);
                    packet.release();
                } catch (Exception ee) {
                }
            }
            synced = true;
        }
        // walk to the next tile of the path once the current destination is reached
        if (path != null) {
            if (MathUtil.abs(this.x - destX) <= 3 && MathUtil.abs(this.y - destY) <= 3) {
                // The path is consumed from its end backward, and pathIndex counts the entries
                // used. An entry above 0 packs the column in its high byte and the row in its low
                // byte, both relative to the GameState origin. Used entries become -1. Tiles are
                // 16 px and tileOffset 7 aims near the tile's middle. For example, 0x0305 with
                // origin (10,20) gives column 13 and row 25, so walkTo(215, 407).
                int i = path.length - 1 - pathIndex;
                while (i >= 0) {
                    if (path[i] > 0) {
                        byte col = (byte) (GameState.originX + (path[i] >> 8));
                        byte row = (byte) (GameState.originY + (path[i] & 0xFF));
                        walkTo((short) ((col << 4) + tileOffset), (short) ((row << 4) + tileOffset));
                        path[i] = -1;
                        pathIndex++;
                        break;
                    }
                    // Reaching index 0 with no positive entry left means the path is finished, so
                    // it is cleared.
                    if (i == 0) {
                        path = null;
                        pathIndex = 0;
                        break;
                    }
                    i--;
                }
            }
            dragging = false;
        }
        // In state 0, any remaining path is dropped.
        if (state == 0 && path != null) {
            path = null;
        }
        if (((Canvas) Game.screen).hasPointerEvents() && GameState.touchState != 2) {
            if (wasPointerPressed && !dragging && state == 1 && Math.abs(this.x - pressX) < 16) {
                Math.abs(this.y - pressY);
            }
            // This records whether the player was in state 1 on the previous update, for the press
            // check above.
            if (state == 1) {
                wasPointerPressed = true;
            } else {
                wasPointerPressed = false;
            }
        }
    }

    public final boolean isLocalPlayer() {
        return true;
    }

    /**
     * The checks run in order and the first match decides. Allies pass even when dead. A player of
     * faction 0 or 6 may target any other living unit unless noTargeting is set. For example, a
     * faction-2 player facing a side-0 unit of faction 3 passes every earlier test and reaches the
     * mixed-faction rule, which returns true.
     */
    public final boolean canTarget(Unit unit) {
        if (unit.isAlly()) {
            return true;
        }
        if (!unit.isAlive()) {
            return false;
        }
        if (unit.equals(this)) {
            return false;
        }
        if (Flags.noTargeting) {
            return false;
        }
        if (faction == 0 || faction == 6) {
            return true;
        }
        if (unit.getKind() == 5) {
            return false;
        }
        if (unit.isHidden()) {
            return false;
        }
        if (unit.side == 0) {
            if (faction == 0 || unit.getFaction() == 0) {
                return true;
            }
            if (unit.getFaction() == 0 || unit.getFaction() == 6) {
                return true;
            }
            if (unit.getAction() == 3) {
                return false;
            }
            if (faction == 6) {
                return false;
            }
            if (faction == -1 && unit.getFaction() != 0 && unit.getFaction() != 6) {
                return false;
            }
            if (faction != -1 && faction != 0 && faction != 6 && (faction == unit.getFaction() || unit.getFaction() == -1)) {
                return false;
            }
            if (faction >= 1 && faction <= 5 && unit.getFaction() >= 1 && unit.getFaction() <= 5 && faction != unit.getFaction()) {
                return true;
            }
            if (faction >= 1 && faction <= 5 && unit.getFaction() >= 1 && unit.getFaction() <= 5 && faction == unit.getFaction()) {
                return false;
            }
        }
        // Side-1 units can be targeted unless their kind is 6. Units on any other side cannot.
        if (unit.side == 1) {
            if (unit.getKind() == 6) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Each state-1 slot holding this type goes back to state 0, and its type and grid position are
     * cleared.
     */
    public static void releaseSlotsByType(int type) {
        for (int index = 0; index < slots.length; index++) {
            if (slots[index] != null && slots[index].state == 1 && slots[index].typeId == type) {
                slots[index].state = 0;
                slots[index].typeId = -1;
                slots[index].row = -1;
                slots[index].column = -1;
            }
        }
    }

    /**
     * Each state-2 slot holding this skill id goes to state -1, and its id, column and rank are
     * cleared.
     */
    public static void releaseSlotsById(short skillId) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].state == 2 && slots[i].skillId == skillId) {
                slots[i].state = -1;
                slots[i].skillId = -1;
                slots[i].column = -1;
                slots[i].rank = -1;
            }
        }
    }

    public static boolean isReady() {
        // cinitclone sets minLevel to 40.
        if (HeroBase.stats.getLevel() >= minLevel) {
            return true;
        }
        return false;
    }

    public static void clears() {
        slots = null;
        startTime = 0;
        elapsedTime = 0;
        labels = null;
        currentScreen = null;
        selectedIndex = 0;
        paused = false;
        minLevel = 0;
        slotTypes = null;
    }

    static {
        Static.regClass(53);
        cinitclone();
    }

    /**
     * Sets default values: no screen, selection -1, not paused, minLevel 40, and the six-entry
     * slotTypes table.
     */
    public static void cinitclone() {
        new ObjectList();
        new ObjectList();
        new ObjectList();
        currentScreen = null;
        selectedIndex = -1;
        paused = false;
        minLevel = 40;
        slotTypes = new byte[]{0, 1, 2, 1, 2, 1};
    }
}
