package game4;

/** A character, the player's or another player's: its class, gear, bag, clan and skills. */
public class Entity extends Actor {
    public String getName() {
        return name;
    }
    public static Holder ammoHolder;
    public static short ammoIndex;
    public int animState;
    public static short attackStat;
    public byte[] auras;
    public static boolean autoPlay;
    public ObjectList buffs = new ObjectList();
    public SkillShot castingSkill;
    public int center;
    public byte classId;
    public int contribution;
    public short cooldown;
    public int credits;
    public static short critStat;
    public static short defenseStat;
    public static short dodgeStat;
    public static byte faceId;
    public int frame;
    public byte[] gemLevels = new byte[16];
    public byte gender;
    public long gold;
    public short guildIcon;
    public short guildId;
    public short guildLevel;
    public String guildName = "";
    public short guildPoints;
    public byte guildRank;
    public String guildTitle = "";
    public short honor;
    public static short hpStat;
    public static ObjectList inventory = new ObjectList();
    public static int learnedCount;
    public static short mpStat;
    public String name;
    public boolean offline;
    public short[] path;
    public int pathIndex;
    public int percentTenths;
    public static ObjectList pool = new ObjectList();
    public int pressX;
    public int pressY;
    public byte rank;
    public int rating;
    public static byte[] skillLevels;
    public int slotId;
    public boolean spawned;
    public short statPoints;
    public byte status;
    public Actor target;
    public int team;
    public String title;
    public short titleId;
    public static String[] titles;
    public byte[] upgradeLevels = new byte[16];
    public boolean vip;
    public boolean riding;
    public short wingsId = -1;
    public short missionId = -1;
    public short teamId = -1;
    private Glow weaponEffect;

    /** The server's bag (-14): the list, an item added, an item changed, two places swapped. */
    public static void setInventory(ObjectList bag) {
        // The list is taken as is, not copied, so later changes to bag show in the inventory.
        inventory = bag;
    }

    public static void addItem(Unit item) {
        inventory.add(item);
    }

    public static void updateItem(Unit item) {
        for (int i = 0; i < inventory.size(); i++) {
            // Every item with the same id is replaced, not only the first. An unknown id changes
            // nothing.
            if (((Unit) inventory.items[i]).id == item.id) {
                inventory.items[i] = item;
            }
        }
    }

    public static void moveItem(byte a, byte b) {
        // Negative or out-of-range places are ignored, and equal places leave the bag as it was.
        if (a >= 0 && b >= 0 && a < inventory.size() && b < inventory.size()) {
            Object o = inventory.items[a];
            inventory.items[a] = inventory.items[b];
            inventory.items[b] = o;
        }
    }

    /** The item menu's figure, centred on (x, y): it stands half its height below. */
    public void drawAt(Graphics g, int x, int y) {
        // Shifted down by half its height, 25 or 31 when riding, so the figure is centred on the
        // point.
        drawFigure(g, x, y + getHalfHeight());
    }

    /** Its figure standing at (x, y), as the party panel's member rows show it. */
    public void drawPortrait(Graphics g, int x, int y) {
        drawFigure(g, x, y);
    }

    /** Its blows (-11, -12) are drawn with its own class's skills. */
    public int getSkillSet() {
        return classId;
    }

    /** Dressed in an item's parts: the item view's figure. */
    public void equip(short[] parts) {
        setParts(parts);
    }

    public int getHalfHeight() {
        return getHeight() / 2;
    }

    public int getHalfWidth() {
        return 16;
    }

    /** The server's death flag (-15, kind 0): it falls where it stands, its walk ended. */
    public void revive() {
        // Health is zeroed so that setActive does not stand it up again until new health arrives.
        hp = 0;
        handleDeath();
    }

    /** Its health is gone: it falls and stops where it is until the server brings it back. */
    public void handleDeath() {
        // State 3 means fallen. update then skips walking, and resetAttack leaves it fallen.
        state = 3;
        path = null;
        destX = posX;
        destY = posY;
    }

    /** Its swing over: its class's kind, the pose from its start, standing unless fallen. */
    public void resetAttack() {
        // Class 0 gives 1, class 1 gives 2, and classes 2 and 3 both give 4.
        classType = classId == 2 ? CLASS_ARCHER : classId + 1; // the bow (class 2) is the ranged kind: Pursuit's range 150, Missile
        animFrame = 0;
        if (state != 3) {
            state = 0;
        }
    }

    public static void refreshSkins() {
    }

    /** Standing again where it is (a new map, or back after a fall). */
    public void resetMotion() {
        state = 0;
        path = null;
        pathIndex = 0;
        destX = posX;
        destY = posY;
    }

    /** Ready again (a new map -2, another's data -18): it stands unless fallen, its highest health at least its health. */
    public void setActive(boolean full) {
        // A fallen one stands again only with health above zero.
        if (state == 3 && hp > 0) {
            state = 0; // brought back after a fall (-18 with its health)
        }
        resetAttack();
        // maxHp is raised only when full is set and hp is above it.
        if (full && hp > maxHp) {
            maxHp = hp;
        }
    }

    /** Its mission (-17, -18's last value). */
    public void setMission(short id) {
        missionId = id;
    }

    /** Riding (-17, -18): it stands taller. */
    public void setRiding(boolean value) {
        riding = value;
    }

    /** A rider is drawn 12 over the ground, its name with it. */
    protected int lift() {
        return riding ? 12 : 0;
    }

    /** Its height on the map: 50, 62 riding. */
    public int getHeight() {
        return riding ? 62 : 50;
    }

    /** Its party (-18; -1 none). */
    public void setTeamId(short id) {
        teamId = id;
    }

    /** The effect it carries while it has one (-17, -18; -1 none). */
    public void setWeaponEffect(short effectId) {
        // The old effect is removed first so two never stay on the figure; -1 only removes it.
        if (weaponEffect != null) {
            effects.remove(weaponEffect);
            weaponEffect = null;
        }
        if (effectId > -1) {
            weaponEffect = new Glow(effectId, posX, posY, -1L);
            addEffect(weaponEffect, posX, posY);
        }
    }

    /** Wings (-17, -18; -1 none) make it quicker. */
    public void setWings(short id) {
        wingsId = id;
        // Speed is 6 with wings and 4 without. For the player, update overwrites it each frame
        // from cooldown.
        speed = id > -1 ? 6 : 4;
    }

    public void update() {
        // A fallen one skips walking and the base update; only its effects run.
        if (state == 3) {
            updateEffects(); // fallen, it stays where it fell until the server brings it back
            return;
        }
        if (this instanceof Hero) {
            // For example, cooldown 45 with wings gives 45/10 + 2 = 6.
            speed = cooldown / 10 + (wingsId > -1 ? 2 : 0); // the player's own pace
        }
        if (posX != destX || posY != destY) {
            if (state == 0) {
                // Only a standing one switches to walking; a swing (state 2) keeps its pose while
                // it moves.
                state = 1; // walking again after a swing's reset
            }
            animTick++; // a walk bobs twice as fast
        }
        super.update();
        animFrame++; // the frame of the pose, each character's (Pursuit strikes on its class's frame)
        // The swing's pose lasts until animFrame passes 12, counting from the 0 that resetAttack
        // sets.
        if (state == 2 && animFrame > 12) {
            state = 0; // the swing's pose is over
        }
    }

}
