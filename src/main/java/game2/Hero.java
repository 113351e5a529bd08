/*
 * A player character. Static fields hold stats and a bag that all heroes share, while instance
 * fields hold appearance, class, clan and movement state. update steers the hero toward a walk
 * target or target point, switches between standing and walking, advances the animation counters
 * and shows a skill's damage numbers when its timer runs out. drawFigure stacks the icons of its
 * part ids over a shadow, loading them through IconLoader and rebuilding them whenever
 * refreshAppearance bumps a shared version.
 */
package game2;

import game2.GameCanvas;

public class Hero extends Actor2 {

    public static final int SKILL4_CLASS = 1;
    public static final int SKILL3_CLASS = 2;
    public static final int SKILL13_CLASS = 3;
    public static final int RANGED_CLASS = 4;
    public static byte[] skillLevels;
    public static int learnedCount;
    public static short strength;
    public static short agility;
    public static short intellect;
    public static short vitality;
    public static short luck;
    public static short pointsLeft;
    public static ItemList defaultItems = new ItemList();
    private static int spriteVersion;

    public int classId;
    public byte classType;
    public int animFrame;
    public Skill currentSkill;
    public Actor2 walkTarget;
    public int aimX;
    public int aimY;
    public boolean stopped;
    public boolean ready;
    public String name = "";
    public short level;
    public short avatarId;
    public short statPoints;
    public short points;
    public int classIndex;
    public short skillPoints;
    public long gold;
    public int gems;
    public byte rank;
    public boolean pvpOn;
    public byte pvpTeam;
    public boolean trading;
    public byte status;
    public short rankId;
    public short rankLevel;
    public short rankPoints;
    public short clanId = -1;
    public short clanIcon = -1;
    public byte clanRole;
    public String clanName = "";
    public String clanTitle = "";
    public int contribution;
    public byte[] fashion;
    public byte[] attributes = new byte[16];
    public byte[] resistances = new byte[16];
    public ItemList buffs = new ItemList();
    public short groupId = -1;
    public short mountId = -1;
    public short titleId = -1;
    public boolean flying;
    private Effect aura;
    private Entry[] partIcons;
    private int partVersion;

    /**
     * A skill in progress. time counts down once per update, and its damages are shown only if
     * apply was called before time reaches zero.
     */
    public static final class Skill {
        public byte id;
        public int[] damages;
        public int time;
        public boolean started;

        public Skill(byte id, int time) {
            this.id = id;
            this.time = time;
        }

        public final void apply() {
            started = true;
        }

        public final boolean isFinished() {
            return time <= 0;
        }
    }

    public Hero() {
        type = 0;
        side = 0;
        facing = 0;
    }

    public static void setInventory(ItemList bag) {
        defaultItems = bag;
    }

    public static void addItem(Item item) {
        defaultItems.add(item);
    }

    /**
     * Replaces every bag item that has the same id, then rebuilds the list in its original order.
     */
    public static void updateItem(Item item) {
        Object[] all = bagItems();
        for (int i = 0; i < all.length; i++) {
            if (((Item) all[i]).id == item.id) {
                all[i] = item;
            }
        }
        fillBag(all);
    }

    public static void swapItems(byte a, byte b) {
        Object[] all = bagItems();
        // Indices outside the bag leave it unchanged.
        if (a < 0 || b < 0 || a >= all.length || b >= all.length) {
            return;
        }
        Object tmp = all[a];
        all[a] = all[b];
        all[b] = tmp;
        fillBag(all);
    }

    private static Object[] bagItems() {
        Object[] all = new Object[defaultItems.size()];
        for (int i = 0; i < all.length; i++) {
            all[i] = defaultItems.get(i);
        }
        return all;
    }

    private static void fillBag(Object[] all) {
        // Clears and refills the same shared list in place, so anyone holding defaultItems sees
        // the new order.
        defaultItems.clear();
        for (int i = 0; i < all.length; i++) {
            defaultItems.add(all[i]);
        }
    }

    public static void refreshAppearance() {
        // Each hero compares this counter with its own partVersion and rebuilds its icons when
        // they differ.
        spriteVersion++;
    }

    public final Item getWeapon() {
        return equipment != null && equipment.length > 0 ? equipment[0] : null;
    }

    public final String getName() {
        return name;
    }

    public int getFaction() {
        // A hero has a faction, its team, only while PvP is on; otherwise the result is -1.
        return pvpOn ? pvpTeam : -1;
    }

    /** Its height on the map: what a bubble, a shot and a tap aim at. */
    public int getBodyHeight() {
        return flying ? 62 : 50;
    }

    /** Half its height: the item view stands its figure this far below the point it is given. */
    public final int getHeight() {
        return getBodyHeight() / 2;
    }

    public final boolean isDead() {
        return groupId != -1 && Assets.player != null && this != Assets.player && groupId == Assets.player.groupId;
    }

    public final byte getSkillGroup() {
        return classType;
    }

    public final void setLevel(short upgrade) {
        level = upgrade;
    }

    public final void setParts(short[] p) {
        parts = p;
        // Clearing the icons makes drawFigure load them again for the new parts.
        partIcons = null;
    }

    public final void setMountId(short animFrame) {
        // Replaces the previous looping effect. An id below 0 only removes it, and an end of -1
        // keeps the new effect running until it is ended.
        if (aura != null) {
            effects.remove(aura);
            aura = null;
        }
        if (animFrame > -1) {
            aura = new Effect(animFrame, posX, posY, -1L);
            addEffect(aura, posX, posY);
        }
    }

    public final void setInvisible(boolean value) {
        flying = value;
    }

    public final void setPartyId(short id) {
        groupId = id;
    }

    public final void setWings(short id) {
        mountId = id;
        // Speed is 6 with wings and 4 without.
        speed = id > -1 ? 6 : 4;
    }

    public final void setPetId(short id) {
        titleId = id;
    }

    public final void endSkill() {
        updateState(false);
    }

    public final void updateState(boolean full) {
        // Types 0, 1 and 3 give classes 1, 2 and 4, and type 2 also gives 4.
        classId = classType == 2 ? RANGED_CLASS : classType + 1; // the bow (class 2) is the ranged kind: ChaseAction's range 150, Missile
        animFrame = 0;
        if (state != 3 || hp > 0) { // a fallen one brought back (-18 with its health) stands
            state = 0;
        }
        if (full) {
            partIcons = null;
            // A full update raises maxHp to at least the current hp.
            if (hp > maxHp) {
                maxHp = hp;
            }
        }
    }

    public final void stop() {
        // Sets the target point and drawn position to the current position, so update sees no
        // distance left and stands still.
        state = 0;
        animFrame = 0;
        target = null;
        walkTarget = null;
        currentSkill = null;
        hurt = false;
        targetX = x = posX;
        targetY = y = posY;
    }

    public final void onMoved() {
        targetX = x = posX;
        targetY = y = posY;
        int dx = aimX - posX;
        int dy = aimY - posY;
        if (dx != 0 || dy != 0) {
            // Faces the aim point: the larger axis wins and ties go horizontal, with 2 left, 3
            // right, 1 up and 0 down. For example, dx -5 and dy 5 gives 2.
            facing = Math.abs(dx) >= Math.abs(dy) ? (dx < 0 ? 2 : 3) : (dy < 0 ? 1 : 0);
        }
        animTick++;
    }

    public void update() {
        // A hero in state 3 only runs its effects; it neither moves nor animates.
        if (state == 3) {
            updateEffects();
            return;
        }
        if (walkTarget != null) {
            // Within 24 units, the walk target becomes the target and the hero stops there.
            // Farther away, the target point follows the walk target on each tick; (0, 0) to (15,
            // 20) is 25, so the hero keeps walking.
            if (Distance.between(posX, posY, walkTarget.posX, walkTarget.posY) <= 24) {
                target = walkTarget;
                walkTarget = null;
                targetX = posX;
                targetY = posY;
            } else {
                targetX = walkTarget.posX;
                targetY = walkTarget.posY;
            }
        }
        int dx = targetX - posX;
        int dy = targetY - posY;
        if (dx != 0 || dy != 0) {
            facing = Math.abs(dx) >= Math.abs(dy) ? (dx < 0 ? 2 : 3) : (dy < 0 ? 1 : 0);
            // Movement turns standing (0) into walking (1). Other states keep playing while the
            // hero moves, and only walking drops back to standing when it arrives.
            if (state == 0) {
                state = 1;
            }
            animTick++;
        } else if (state == 1) {
            state = 0;
        }
        super.update();
        animFrame++; // the frame of the pose (ChaseAction strikes on its kind's frame)
        Skill skill = currentSkill;
        // The skill timer counts down once per update. On the tick it reaches zero, the damages
        // float above the target, stacked 12 units apart, and the skill ends.
        if (skill != null && --skill.time <= 0) {
            if (skill.started && skill.damages != null && target != null) {
                for (int i = 0; i < skill.damages.length; i++) {
                    GameCanvas.screen.addDamageText("- " + skill.damages[i], 0, target.posX, target.posY - 40 - i * 12, 1, -2);
                }
            }
            currentSkill = null;
        }
    }

    public void render(Graphics g) {
        // Flying lifts the figure and its name by 12 units; the name sits 14 units above the body
        // height.
        int lift = flying ? 12 : 0;
        drawFigure(g, posX, posY - lift);
        FontSet.small.drawString(g, name, posX, posY - lift - getBodyHeight() - 14, 2, true);
        drawEffects(g);
    }

    /** The item view's figure, centred on (dx, dy). */
    public final void draw(Graphics g, int dx, int dy) {
        // Moves down by half the body height so the figure is centred on the point: with a body
        // height of 50, the feet go 25 below dy.
        drawFigure(g, dx, dy + getHeight());
    }

    /** Its figure standing at (dx, dy). */
    public final void drawFigure(Graphics g, int dx, int dy) {
        g.setColor(0x202020);
        g.fillOval(dx - 10, dy - 3, 20, 6);
        if (parts == null) {
            return;
        }
        // The icon array is rebuilt the first time and whenever refreshAppearance has run since
        // this hero last drew.
        if (partIcons == null || partVersion != spriteVersion) {
            partIcons = new Entry[parts.length];
            partVersion = spriteVersion;
        }
        // Walking bobs the figure one unit up on alternate groups of three ticks: ticks 0-2 draw
        // at 0, ticks 3-5 one unit up.
        int bob = state == 1 ? animTick / 3 % 2 : 0;
        for (int i = 0; i < parts.length; i++) {
            // A part whose icon has no image yet is requested again on every draw until the image
            // is there.
            if (partIcons[i] == null || partIcons[i].image == null) {
                partIcons[i] = IconLoader.load(parts[i]);
            }
            Entry icon = partIcons[i];
            if (icon != null && icon.image != null) {
                // Anchor 33 is BOTTOM | HCENTER, so each part stands centred on (dx, dy); facing
                // left (2) mirrors it.
                g.drawRegion(icon.image, 0, 0, icon.image.getWidth(), icon.image.getHeight(), facing == 2 ? 2 : 0, dx, dy - bob, 33);
            }
        }
    }

    /** The bag shows the player wearing the chosen item's parts. */
    public final void setFrames(short[] frameIds) {
        setParts(frameIds);
    }

    public final int getHalfWidth() {
        // A fixed half width of 16, whatever the parts.
        return 16;
    }
}
