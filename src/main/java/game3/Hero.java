/*
 * A character actor: its stats, clan, PvP, buffs and body parts, movement each tick toward destX
 * and destY or a followed moveTarget, a timed Skill whose damages appear as floating text when it
 * ends, and drawing of layered part icons. The static members hold the shared bag, storageItems,
 * and a sprite version counter; bumping the counter makes every hero rebuild its cached part icons
 * on its next draw.
 */
package game3;

import game3.code.main.Game;

public class Hero extends Actor2 {

    /**
     * The kinds refresh derives from classId.
     */
    public static final int KIND_P = 1;
    public static final int KIND_Q = 2;
    public static final int KIND_R = 3;
    public static final int KIND_S = 4;
    public static byte[] skillLevels;
    public static int learnedSkills;
    public static short statStr;
    public static short statAgi;
    public static short statInt;
    public static short statVit;
    public static short statLuck;
    public static short statPoints;
    public static ObjectList storageItems = new ObjectList();
    private static int spriteVersion;

    public int kind;
    public byte classId;
    public int actionType;
    public Skill activeSkill;
    public Actor2 moveTarget;
    public int targetX;
    public int targetY;
    public boolean locked;
    public boolean ready;
    public String charName = "";
    public short charLevel;
    public short avatarId;
    public short pointsLeft;
    public int element;
    public short skillPoints;
    public long money;
    public int coins;
    public byte pkLevel;
    public boolean pvpEnabled;
    public byte pvpTeam;
    public boolean trading;
    public byte online;
    public short rankId;
    public short rankLevel;
    public short rankPoints;
    public short clanId = -1;
    public short clanIcon = -1;
    public byte clanRole;
    public String clanName = "";
    public String clanTitle = "";
    public int contribution;
    public byte[] titles;
    /**
     * Sixteen attribute slots each for base and bonus values.
     */
    public byte[] attrBase = new byte[16];
    public byte[] attrBonus = new byte[16];
    public ObjectList buffs = new ObjectList();
    public short groupId = -1;
    public short mountId = -1;
    public short titleId = -1;
    public boolean flying;
    private Effect aura;
    private Icon[] partIcons;
    private int partVersion;

    /**
     * A skill in progress: Hero.update lowers time by one each tick, and started decides whether
     * its damages are shown when time runs out.
     */
    public static final class Skill {
        public byte skillId;
        public int[] damages;
        public int time;
        public boolean started;

        public Skill(byte skillId, int time) {
            this.skillId = skillId;
            this.time = time;
        }

        public final void start() {
            started = true;
        }

        public final boolean isFinished() {
            return time <= 0;
        }
    }

    public Hero() {
        actorType = 0;
        side = 0;
        facing = 0;
    }

    public static void setBag(ObjectList bag) {
        storageItems = bag;
    }

    public static void addToBag(Unit item) {
        storageItems.add(item);
    }

    /**
     * Every bag entry with the item's id is replaced, so duplicates are all updated; the list is
     * then rebuilt in the same order.
     */
    public static void updateInBag(Unit item) {
        Object[] all = bagItems();
        for (int i = 0; i < all.length; i++) {
            if (((Unit) all[i]).id == item.id) {
                all[i] = item;
            }
        }
        fillBag(all);
    }

    /**
     * Positions in the bag; an out-of-range index leaves it unchanged.
     */
    public static void swapBag(byte a, byte b) {
        Object[] all = bagItems();
        if (a < 0 || b < 0 || a >= all.length || b >= all.length) {
            return;
        }
        Object tmp = all[a];
        all[a] = all[b];
        all[b] = tmp;
        fillBag(all);
    }

    private static Object[] bagItems() {
        Object[] all = new Object[storageItems.size()];
        for (int i = 0; i < all.length; i++) {
            all[i] = storageItems.get(i);
        }
        return all;
    }

    private static void fillBag(Object[] all) {
        storageItems.clear();
        for (int i = 0; i < all.length; i++) {
            storageItems.add(all[i]);
        }
    }

    public static void refreshSprites() {
        spriteVersion++;
    }

    /**
     * The first equipment slot, or null when there is none.
     */
    public final Unit getItem() {
        return equipment != null && equipment.length > 0 ? equipment[0] : null;
    }

    public final String getName() {
        return charName;
    }

    /**
     * -1 means no team, which is what the hero gives while PvP is off.
     */
    public int getFaction() {
        return pvpEnabled ? pvpTeam : -1;
    }

    public final int getHeight() {
        return flying ? 62 : 50;
    }

    public final boolean isAlly() {
        // False for the player itself and for any hero outside a group.
        return groupId != -1 && Assets.player != null && this != Assets.player && groupId == Assets.player.groupId;
    }

    public final byte getSkillSetIndex() {
        return classId;
    }

    public final void setLevel(short level) {
        charLevel = level;
    }

    public final void setParts(short[] p) {
        parts = p;
        partIcons = null;
    }

    /**
     * The old aura is removed before a new one is attached, and an id of -1 only clears it.
     */
    public final void setAura(short effectId) {
        if (aura != null) {
            effects.remove(aura);
            aura = null;
        }
        if (effectId > -1) {
            aura = new Effect(effectId, posX, posY, -1L);
            attach(aura, posX, posY);
        }
    }

    public final void setFlying(boolean value) {
        flying = value;
    }

    public final void setGroupId(short id) {
        groupId = id;
    }

    public final void setMountId(short id) {
        mountId = id;
        // Mounted speed 6, on foot 4.
        speed = id > -1 ? 6 : 4;
    }

    public final void setTitleId(short id) {
        titleId = id;
    }

    public final void refresh() {
        refresh(false);
    }

    public final void refresh(boolean full) {
        // classId 0 and 1 give 1 and 2, and classes 2 and 3 both give 4, so this mapping never
        // yields KIND_R.
        kind = classId == 2 ? KIND_S : classId + 1; // the bow (class 2) is the ranged kind: Chaser's range 150, Missile
        actionType = 0;
        if (state != 3 || hp > 0) { // a fallen one brought back (-18 with its health) stands
            state = 0;
        }
        if (full) {
            partIcons = null;
            // maxHp is only ever raised to match hp here, never lowered.
            if (hp > maxHp) {
                maxHp = hp;
            }
        }
    }

    public final void resetState() {
        state = 0;
        actionType = 0;
        target = null;
        moveTarget = null;
        activeSkill = null;
        hurt = false;
        destX = x = posX;
        destY = y = posY;
    }

    /**
     * Turns toward targetX and targetY without walking: the destination is pinned to the current
     * position, and only the animation counter advances.
     */
    public final void move() {
        destX = x = posX;
        destY = y = posY;
        int dx = targetX - posX;
        int dy = targetY - posY;
        if (dx != 0 || dy != 0) {
            // Equal distances on both axes count as horizontal.
            facing = Math.abs(dx) >= Math.abs(dy) ? (dx < 0 ? 2 : 3) : (dy < 0 ? 1 : 0);
        }
        animTick++;
    }

    public void update() {
        if (state == 3) {
            updateEffects();
            return;
        }
        if (moveTarget != null) {
            // Within 24 pixels the followed actor becomes the target and the hero stops; otherwise
            // the destination tracks its current position.
            if (Distance.between(posX, posY, moveTarget.posX, moveTarget.posY) <= 24) {
                target = moveTarget;
                moveTarget = null;
                destX = posX;
                destY = posY;
            } else {
                destX = moveTarget.posX;
                destY = moveTarget.posY;
            }
        }
        int dx = destX - posX;
        int dy = destY - posY;
        if (dx != 0 || dy != 0) {
            facing = Math.abs(dx) >= Math.abs(dy) ? (dx < 0 ? 2 : 3) : (dy < 0 ? 1 : 0);
            // Only a standing hero switches to walking, so any other pose is kept while it moves.
            if (state == 0) {
                state = 1;
            }
            animTick++;
        } else if (state == 1) {
            state = 0;
        }
        super.update();
        actionType++; // the frame of the pose (Chaser strikes on its kind's frame)
        Skill skill = activeSkill;
        // time counts update calls: a skill started with time 3 ends on the third update.
        if (skill != null && --skill.time <= 0) {
            if (skill.started && skill.damages != null && target != null) {
                for (int i = 0; i < skill.damages.length; i++) {
                    // One line per damage value, the first 40 pixels above the target and each
                    // next one 12 pixels higher.
                    Game.world.showFloatingText("- " + skill.damages[i], 0, target.posX, target.posY - 40 - i * 12, 1, -2);
                }
            }
            activeSkill = null;
        }
    }

    public void draw(Graphics g) {
        // A flying hero is drawn 12 pixels higher, with its name above its taller 62-pixel height.
        int lift = flying ? 12 : 0;
        draw(g, posX, posY - lift);
        Font.small.drawText(g, charName, posX, posY - lift - getHeight() - 14, 2, true);
        drawEffects(g);
    }

    public final void draw(Graphics g, int dx, int dy) {
        g.setColor(0x202020);
        g.fillOval(dx - 10, dy - 3, 20, 6);
        if (parts == null) {
            return;
        }
        // Rebuilt when setParts cleared the cache or refreshSprites raised the version since the
        // last draw.
        if (partIcons == null || partVersion != spriteVersion) {
            partIcons = new Icon[parts.length];
            partVersion = spriteVersion;
        }
        // While walking, the body rises one pixel on alternate groups of three animation ticks.
        int bob = state == 1 ? animTick / 3 % 2 : 0;
        for (int i = 0; i < parts.length; i++) {
            // Icons whose image is still missing are fetched again on each draw.
            if (partIcons[i] == null || partIcons[i].image == null) {
                partIcons[i] = IconLoader.getIcon(parts[i]);
            }
            Icon icon = partIcons[i];
            if (icon != null && icon.image != null) {
                // Transform 2 is the lcdui horizontal mirror, used when facing left; anchor 33 is
                // BOTTOM|HCENTER, so parts stand on the given point.
                g.drawRegion(icon.image, 0, 0, icon.image.getWidth(), icon.image.getHeight(), facing == 2 ? 2 : 0, dx, dy - bob, 33);
            }
        }
    }
}
