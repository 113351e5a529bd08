package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The static stats, gear and bag belong to the player's own character and are shared by every
 * Player.
 */
public class Player extends Entity {
    public Player() {
    }
    /**
     * setReady picks the kind from job: job 0 gives 1, job 2 gives KIND_RANGED.
     */
    public static final int KIND_LATE_STRIKE = 3;
    public static final int KIND_MID_STRIKE = 1;
    public static final int KIND_QUICK_STRIKE = 2;
    public static final int KIND_RANGED = 4;
    public static int agility;
    public int aimX;
    public int aimY;
    public int avatarType;
    public boolean blocked;
    public EntityList buffs = new EntityList();
    public String clanName = "";
    public int clanRank;
    public int classType;
    public int[] colorSlots = new int[16];
    public int contribution;
    public static int energy;
    public static EntityList equipped = new EntityList();
    public int frameIndex;
    public long gold;
    public int grade;
    public boolean hideAura;
    public int job;
    public boolean justEntered;
    public int kind;
    public int lastOnline;
    public static int learnedSkills;
    public int level;
    public byte[] looks;
    public Entity moveTarget;
    public String name;
    public int pkPoint;
    public int points;
    public int rank;
    public String rankName;
    public int rankScore;
    public int rankType;
    public int reputation;
    public SkillEffect skillEffect;
    public static byte[] skillLevels;
    public static int skillPoint;
    public static int statPoint;
    public static int strength;
    public int[] styleSlots = new int[16];
    public int subState;
    public boolean useXen;
    public int userId;
    public static int vitality;
    public int weaponId;
    public int xenType;
    /** An item come into the bag (-14 type 1). */
    public static void addItem(MapUnit item) {
        storageItems.add(item);
    }
    /** Its name over its figure: its parts standing at its place. */
    public void paint(Graphics g) {
        // Flying lifts the figure 12 px; the name sits 14 px above the head.
        int lift = flying ? 12 : 0;
        drawAvatar(g, posX, posY - lift);
        FontSet.small.drawString(g, getName(), posX, posY - lift - getHeight() - 14, 2, true);
        drawEffects(g);
    }
    /** A shadow, and its parts' images over it, from the feet at (dx, dy) up; anew when the object definitions change. */
    public void drawAvatar(Graphics g, int dx, int dy) {
        g.setColor(0x202020);
        g.fillOval(dx - 10, dy - 3, 20, 6);
        if (parts == null) {
            return;
        }
        // The icon cache is rebuilt when the number of parts changes or refreshObjects has run
        // since it was built.
        if (partIcons == null || partIcons.length != parts.length || partsVersion != objectVersion) {
            partIcons = new Entry[parts.length];
            partsVersion = objectVersion;
        }
        // The figure moves 1 px every 3 ticks: ticks 0–2 give 0, ticks 3–5 give 1.
        int bob = state == 1 ? animTick / 3 % 2 : 0; // walking, not while it strikes
        for (int i = 0; i < parts.length; i++) {
            // An entry still loading is fetched again on each draw until its image is ready.
            if (partIcons[i] == null || partIcons[i].loading) {
                partIcons[i] = IconLoader.getEntry(parts[i]);
            }
            Image image = partIcons[i].image;
            // Anchor 33 is HCENTER|BOTTOM, so the feet stand on (dx, dy); transform 2 mirrors the
            // figure when it faces left.
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), facing == 2 ? 2 : 0, dx, dy - bob, 33);
        }
    }
    /** The blow is over: its kind by its class (the bow, class 2, the ranged one), its pose from the start. */
    public void endAttack() {
        setReady(false);
    }
    /** Its weapon's id. */
    public int getAttackId() {
        return weaponId;
    }
    /** One frame: a fallen one lies still; one that walks faces its way; the frame of its pose goes on (ChaseBehavior strikes on its kind's frame). */
    public void update() {
        // A fallen character neither moves nor animates; only its effects run.
        if (state == 3) {
            updateEffects();
            return;
        }
        int dx = destX - posX;
        int dy = destY - posY;
        if (dx != 0 || dy != 0) {
            // Facing 2 is left, 3 right, 1 up and 0 down; a tie counts as across.
            facing = Math.abs(dx) >= Math.abs(dy) ? (dx < 0 ? 2 : 3) : (dy < 0 ? 1 : 0);
            // Only an idle character starts walking; other states are kept.
            if (state == 0) {
                state = 1;
            }
            animTick++;
        } else if (state == 1) {
            state = 0;
        }
        super.update();
        subState++;
    }
    /** Half its width, where the item panel's arrows stand beside it. */
    public int getWidth() {
        return 16;
    }
    /** A step of a chase: it stands where it came, facing where it aims. */
    public void move() {
        // Pins the destination to the current spot so the chase step does not walk it further.
        destX = x = posX;
        destY = y = posY;
        int dx = aimX - posX;
        int dy = aimY - posY;
        if (dx != 0 || dy != 0) {
            facing = Math.abs(dx) >= Math.abs(dy) ? (dx < 0 ? 2 : 3) : (dy < 0 ? 1 : 0);
        }
        animTick++;
    }
    /** Two places of the bag swap their items (-14 type 3). */
    public static void moveItem(byte a, byte b) {
        // A swap with any index out of range is ignored.
        if (a < 0 || b < 0 || a >= storageItems.size() || b >= storageItems.size()) {
            return;
        }
        int low = Math.min(a, b);
        int high = Math.max(a, b);
        // The higher place is replaced first, so the lower index stays valid. Swapping 1 and 4:
        // remove 4, insert at 4, then remove 1, insert at 1.
        Object first = storageItems.get(low);
        Object second = storageItems.get(high);
        storageItems.remove(high);
        storageItems.insert(first, high);
        storageItems.remove(low);
        storageItems.insert(second, low);
    }
    /** The bag. */
    public static EntityList storageItems = new EntityList();
    /** The object definitions changed (-52): the characters fetch their parts' images anew. */
    public static void refreshObjects() {
        // Every character's partsVersion is now stale, so each rebuilds its icons at its next
        // draw.
        objectVersion++;
    }
    private static int objectVersion;
    private int partsVersion;
    private Entry[] partIcons;
    /** Its group's aura (-10). */
    public void setAura(short id) {
        auraId = id;
    }
    public short auraId = -1;
    /** It flies (-17): drawn higher. */
    public void setCloak(boolean value) {
        flying = value;
    }
    public boolean flying;
    /** Its height on the map: what a bubble, a blow, its name and a tap aim at; 62 flying. */
    public int getHeight() {
        return flying ? 62 : 50;
    }
    /** Its parts (-7, -33), drawn anew from their pictures. */
    public void setParts(short[] p) {
        parts = p;
        partIcons = null;
    }
    /** Its mount (-17), faster on it. */
    public void setEffect(short id) {
        mountId = id;
        // Speed is 6 when mounted and 4 on foot.
        speed = id > -1 ? 6 : 4;
    }
    public short mountId = -1;
    /** The bag as the server sends it (-14 type 0). */
    public static void setItems(EntityList items) {
        storageItems = items;
    }
    /** The parts it wears, the look of the shop's item shown on the panel's figure. */
    public void setPath(short[] parts) {
        this.parts = parts;
        partIcons = null;
    }
    /** The effect that goes round it (-17): it stays on it until another comes. */
    public void setPet(short effectId) {
        // The old effect leaves the list before any new one is added; an id below 0 leaves none.
        if (pet != null) {
            effects.remove(pet);
            pet = null;
        }
        if (effectId > -1) {
            pet = new EffectSprite(effectId, posX, posY, -1L);
            attachEffect(pet, posX, posY);
        }
    }
    private EffectSprite pet;
    public void setReady(boolean full) {
        kind = job == 2 ? KIND_RANGED : job + 1;
        subState = 0;
        if (state != 3 || hp > 0) { // a fallen one brought back (-18 with its health) stands
            state = 0;
        }
        if (full) {
            partIcons = null;
            // Raises maxHp so hp never shows above its maximum.
            if (hp > maxHp) {
                maxHp = hp;
            }
        }
    }
    /** Its new level (-29, the level gained). */
    public void setLevel(short value) {
        grade = value;
    }
    /** Its title (-17). */
    public void setWings(short id) {
        titleId = id;
    }
    public short titleId = -1;
    /** An item of the bag changed (-14 type 2): it replaces the one of its id. */
    public static void updateItem(MapUnit item) {
        for (int i = 0; i < storageItems.size(); i++) {
            // Every item with a matching id is replaced; when none matches, nothing is added.
            if (((MapUnit) storageItems.get(i)).id == item.id) {
                storageItems.remove(i);
                storageItems.insert(item, i);
            }
        }
    }
    public String getName() {
        return name;
    }
    /** Its class's skills (-30's group): another character's blows are drawn by them. */
    public int skillGroup() {
        return job;
    }
}
