/*
 * Runs the local player's per-frame logic and keeps the shared state of its five skill slots.
 * update runs the inherited update, triggers death, sends at most one position packet per sync
 * window, walks a queued cell path and tracks pointer movement. The static slot array is built by
 * initSlots or initSlotsDefault and filled by refreshSlots from the slotKinds table set up by
 * initStatics. clears nulls both, so initStatics and an init method must run again before
 * refreshSlots. canAttack decides targeting from faction, side, kind and move state.
 */
package game2;

public final class LocalPlayer
        extends Player {
    private boolean queued;
    /**
     * True when the previous update ran in state 1 on a device with pointer events outside view
     * mode 2.
     */
    private boolean wasMoving;
    public static SkillSlot[] skillSlots;
    public static long lastSlotTickA;
    public static long lastSlotTickB;
    public static String[] slotNames;
    public static Holder slotOwner;
    public static short slotState;
    public ItemList inventory;
    public static boolean slotsLocked;
    public static byte minLevel;
    public boolean pendingSync;



    /**
     * Skill id looked up per slot index by refreshSlots; initStatics gives {0,1,2,1,2,1}, of which
     * only the first five are read.
     */
    private static byte[] slotKinds;

    static {
        Static.regClass(53);
        initStatics();
    }

public static void initStatics() {
        slotOwner = null;
        slotState = -1;
        slotsLocked = false;
        minLevel = 40;
        /* slot kind per skill slot */
        byte[] data = new byte[6];
            data[1] = 1;
            data[2] = 2;
            data[3] = 1;
            data[4] = 2;
            data[5] = 1;
        slotKinds = data;
    }

    public LocalPlayer() {
        this.inventory = new ItemList();
        this.pendingSync = false;
        this.tickRate = 60;
        this.side = 0;
        this.cellOffset = 7;
        // pendingSync ends up true, so update sends no position until pendingSync is cleared.
        this.pendingSync = true;
    }

    public final String getPercentText() {
        // percentTenths holds tenths of a percent: 1234 yields "123.4%".
        return new StringBuffer(String.valueOf(this.percentTenths / 10)).append(".").append(this.percentTenths % 10).append("%").toString();
    }

    public static void initSlots() {
        skillSlots = new SkillSlot[5];
        for (int i = 0; i < 5; i++)
            skillSlots[i] = new SkillSlot(i);
        // Stored settings are opened and read only when the game state has not been loaded yet.
        if (!GameState.loaded) {
            SettingsStore.open();
            SettingsStore.load();
        }
    }

    public static void initSlotsDefault() {
        skillSlots = new SkillSlot[5];
        for (int i = 0; i < 5; i++)
            skillSlots[i] = new SkillSlot(i);
        skillSlots[0].assign(0, false);
        SettingsStore.reset();
    }

    public static void loadSettings() {
        // A toggle is on only when its stored value is exactly 1; levels below 1, such as an unset
        // 0, fall back to 5.
        game2.code.main.Main.settings.toggles[0] = SettingsStore.readInt(SettingsStore.KEY_MUSIC) == 1;
        game2.code.main.Main.settings.toggles[1] = SettingsStore.readInt(SettingsStore.KEY_SOUND) == 1;
        game2.code.main.Main.settings.toggles[3] = SettingsStore.readInt(SettingsStore.KEY_VIBRATE) == 1;
        game2.code.main.Main.settings.sfxLevel = SettingsStore.readInt(SettingsStore.KEY_SFX_LEVEL);
        if (game2.code.main.Main.settings.sfxLevel < 1) {
            game2.code.main.Main.settings.sfxLevel = 5;
        }
        game2.code.main.Main.settings.musicLevel = SettingsStore.readInt(SettingsStore.KEY_MUSIC_LEVEL);
        if (game2.code.main.Main.settings.musicLevel < 1) {
            game2.code.main.Main.settings.musicLevel = 5;
        }
    }

    public static void refreshSlots() {
        for (int i = 0; i < 5; i++) {
            SkillInfo entry = (SkillInfo) Assets.skills.get(slotKinds[i]);
            boolean main = false;
            // Slots whose skill id has no entry keep their previous assignment; main is true only
            // for active-kind skills.
            if (entry != null) {
                if (entry.kind == SkillInfo.kindActive)
                    main = true;
                skillSlots[i].assign(slotKinds[i], main);
            }
        }
    }

    public final void update() {
        super.update();
        if (this.hp <= 0 && this.state != 3) {
            die();
        }
        // Subtracting the times and comparing with zero tests whether the sync deadline has
        // passed, and the next deadline is set before sending. pendingSync is set whether or not a
        // packet went out, so nothing more is sent until it is cleared.
        if (GameClock.now() - GameState.nextSyncTime >= 0L && !this.pendingSync) {
            GameState.nextSyncTime = GameClock.now() + GameState.syncInterval;
            Network network = Network.getInstance();
            short x = this.x;
            short y = this.y;
            short sx = x;
            Network net = network;
            /* send the current position to the server */
            if (sx != 0 || y != 0) {
                // Packet type 4 carries x then y as shorts; position (0,0) is never sent, and send
                // errors are swallowed.
                Packet packet = Network.createPacket((byte) 4);
                try {
                    packet.output().writeShort(sx);

                    packet.output().writeShort(y);

                    net.connection.send(packet);
                    packet.finish();
                } catch (Exception ex) {
                }
            }

            this.pendingSync = true;
        }
        if (this.path != null) {
            // The next waypoint is taken only once the player is within 3 pixels of the current
            // target on both axes.
            if (MathUtil.abs(this.x - this.targetX) <= 3 && MathUtil.abs(this.y - this.targetY) <= 3) {
                // The scan starts at length-1-pathIndex, moves toward index 0 and takes the first
                // positive entry; each taken entry becomes -1 and pathIndex grows, so the next
                // scan starts one lower. Reaching index 0 with no positive entry drops the path.
                for (int i = this.path.length - 1 - this.pathIndex; i >= 0; i--) {
                    if (this.path[i] > 0) {
                        // An entry packs the cell column in its high byte and the row in its low
                        // byte, shifted by the map offsets; a cell is 16 pixels and cellOffset
                        // moves to its centre, so 0x0305 with zero offsets and cellOffset 7 gives
                        // (55, 87).
                        byte x = (byte) (GameState.offsetX + (this.path[i] >> 8));
                        byte y = (byte) (GameState.offsetY + (this.path[i] & 0xff));
                        this.moveTo((short) ((x << 4) + this.cellOffset), (short) ((y << 4) + this.cellOffset));
                        this.path[i] = -1;
                        this.pathIndex++;
                        break;
                    }
                    if (i == 0) {

                        this.path = null;
                        this.pathIndex = 0;
                        break;
                    }
                }
            }

            this.queued = false;
        }
        if (this.state == 0) {
            if (this.path != null) {

                this.path = null;
            }
        }
        if (game2.code.main.Main.canvas.hasPointerEvents() && GameState.viewMode != 2) {
            if (this.wasMoving && !this.queued &&
                    this.state == 1 &&
                    Math.abs(this.x - this.pressX) < 16 &&

                    Math.abs(this.y - this.pressY) <

                            16)
                ;
            // While state is 1 the method returns here with wasMoving set; any other state clears
            // it.
            if (this.state == 1) {
                this.wasMoving = true;
                return;
            }
            this.wasMoving = false;
        }
    }

    public final boolean isBlocking() {
        return true;
    }

    public final boolean canAttack(Actor2 target) {
        // Checks run in order and the first match wins: dead targets are accepted, then inactive
        // targets, the player itself and the global disabled flag are refused, and factions 0 and
        // 6 accept every remaining target.
        if (target.isDead())
            return true;
        if (!target.isActive())
            return false;
        if (target.equals(this))
            return false;
        if (Flags.disabled)
            return false;
        if (this.faction == 0 || this.faction == 6)
            return true;
        if (target.getKind() == 5)
            return false;
        if (target.isHidden())
            return false;
        // A side-0 target is accepted when its faction is 0 or 6; otherwise it is refused in move
        // state 3 and accepted only when both factions lie in 1..5 and differ, and every other
        // path here, faction -1 or equal factions included, ends in false.
        if (target.side == 0) {
            if (this.faction == 0 || target.getFaction() == 0) {
                return true;
            } else if (target.getFaction() == 0 || target.getFaction() == 6) {
                return true;
            } else {
                if (target.getMoveState() == 3)
                    return false;
                if (this.faction == 6)
                    return false;
                if (this.faction == -1 && target.getFaction() != 0 && target.getFaction() != 6)
                    return false;
                if (this.faction != -1 && this.faction != 0 && this.faction != 6 &&
                        (this.faction == target.getFaction() || target.getFaction() == -1)) {
                    return false;
                } else if (this.faction < 1 || this.faction > 5 || target.getFaction() < 1 ||
                        target.getFaction() > 5 || this.faction == target.getFaction()) {
                    if (this.faction < 1 || this.faction > 5
                            || target.getFaction() < 1
                            || target.getFaction() > 5
                            || this.faction != target.getFaction()) {
                        if (target.side == 1) {
                            if (target.getKind() == 6) {
                                return false;
                            }
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            }
        } else {
            // Targets on another side are accepted only when side is 1 and kind is not 6.
            if (target.side == 1) {
                if (target.getKind() == 6) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }

    }

    public static void releaseSlotsByKind(int kind) {
        for (int i = 0; i < skillSlots.length; i++) {
            // Only state-1 slots of the given kind are reset, to state 0 with kind, itemRow and
            // itemCol at -1; null entries are skipped, but the array itself must exist.
            if (skillSlots[i] != null && skillSlots[i].state == 1 && skillSlots[i].kind == kind) {
                skillSlots[i].state = 0;
                skillSlots[i].kind = -1;
                skillSlots[i].itemRow = -1;
                skillSlots[i].itemCol = -1;
            }
        }

    }

    public static void releaseSlotsById(short id) {
        for (int i = 0; i < skillSlots.length; i++) {
            // Matches state-2 slots by itemId and returns them to state -1 with itemIndex, itemCol
            // and itemId cleared.
            if (skillSlots[i] != null && skillSlots[i].state == 2 && skillSlots[i].itemId == id) {
                skillSlots[i].itemIndex = -1;
                skillSlots[i].itemCol = -1;
                skillSlots[i].itemId = -1;
                skillSlots[i].state = -1;
            }
        }

    }

    public static boolean hasMinLevel() {
        // minLevel is 40 after initStatics and 0 after clears.
        if (Player.playerLevel.getLevel() >= minLevel) {
            return true;
        }
        return false;
    }

    public static void clears() {
        skillSlots = null;
        lastSlotTickA = 0L;
        lastSlotTickB = 0L;
        slotNames = null;
        slotOwner = null;
        // slotState becomes 0 here, not the -1 of initStatics, and minLevel 0 lets any
        // non-negative level pass hasMinLevel.
        slotState = 0;
        slotsLocked = false;
        minLevel = 0;
        slotKinds = null;
    }
}
