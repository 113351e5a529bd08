package game4;

import javax.microedition.lcdui.Image;

/** class (root of map actors): Unit, Particle extend it; Entity, MobActor, Follower must extend it (`Actor a = Globals.player`, `Actor target = findMonst */
import game4.code.main.AppMain;

/** Whatever stands on the map: characters, monsters, NPCs, items on the ground. After game3's Actor2. */
public class Actor {
    public int destX;
    public int destY;
    public int hp = 1;
    public int maxHp = 1;
    public int mp;
    public int maxMp;
    public short level;
    public byte state;
    public byte direction;
    public int speed = 4;
    public int animTick;
    public ObjectList effects = new ObjectList();
    public short[] parts;
    public Unit[] equipment;
    public boolean bound;
    public int category;
    public byte color;
    public byte currency;
    public boolean forSale;
    public short iconId;
    public short id;
    public byte kind;
    public boolean locked;
    public short[] modes;
    public boolean offScreen;
    public ObjectList options = new ObjectList();
    public short posX;
    public short posY;
    public byte position;
    public int price;
    public int quantity;
    public byte rarity;
    public boolean removed;
    public byte slot;
    public short templateId;
    public byte type;
    public static String[] typeNames;
    public byte upgrade;

    public short typeId;
    public int mode;
    public boolean hurt;
    public int hurtTime;

    /** Struck by an attacker's shot (Seeker): as takeHit. */
    public void setTarget(Actor attacker) {
        takeHit(attacker);
    }

    public void onHitBy(BaseCanvas a0) {
    }

    public void retaliate(BaseCanvas a0) {
    }

    public void setTargeted(boolean a0) {
    }

    public int getState() {
        return 0;
    }

    /** Struck by an attacker (game3's hitBy). */
    public void takeHit(Actor attacker) {
        hit();
    }

    /** Its animation from the start (a buff on it, AttackEffect; game3's resetAnim). */
    public void resetAnimation() {
        animTick = 0;
    }

    public void addEffect(int id, int x, int y, long endTime) {
        addEffect(new Glow(id, x, y, endTime), x, y);
    }

    public void addEffect(Glow effect, int x, int y) {
        effect.posX = x;
        effect.posY = y;
        effects.add(effect);
    }

    /** The blow (-11, -27), after game3's Actor2.attack: its effects by the skill's action, the animation the art where it lands (the skill's actionId and effectId, as -30 reads them: game3's animationId and actionId). */
    public void attack(ObjectList targets, short animation, short action, int[] damages) {
        if (targets.size() > 1) {
            EffectManager.add(new OrbitRing(posX, posY, targets)); // several targets: a ring pulls them in
        }
        short y = (short) (posY - getHeight() / 2);
        for (int i = 0; i < targets.size() && i < damages.length; i++) {
            Actor t = (Actor) targets.get(i);
            if (t == this) {
                EffectManager.add(new AttackEffect(this, animation));
                EffectManager.add(new Orbit(posX, y));
            } else if (action == 9) { // a shot that homes in, bursts and shows its damage itself (game3's Projectile2)
                Seeker shot = new Seeker(posX, y, t);
                shot.target = this;
                shot.kind = damages[i];
                EffectManager.add(shot);
            } else if (action == 1) {
                EffectManager.add(new Seeker2(posX, y, t, 0)); // a homing shot
            } else {
                EffectManager.add(new Effect2(animation & 3, t.posX, t.posY - t.getHeight() / 2));
            }
        }
    }

    public void castSkill(byte a0, ObjectList a1, int[] a2, short a3) {
    }

    public void changeTemplate(short template) {
        templateId = template;
    }

    public int getAimOffset() {
        return 0;
    }

    public int getDrawX() {
        return posX;
    }

    public int getDrawY() {
        return posY - (hurt ? 2 : 0);
    }

    public int getHeight() {
        return 28;
    }

    public int getHp() {
        return hp;
    }

    /** 0 character, 1 monster, 2 NPC, more for things on the ground. */
    public int getKind() {
        return type;
    }

    public String getName() {
        return null;
    }

    public Image getPortrait() {
        return null;
    }

    public int getRole() {
        return 0;
    }

    public int getSkillSet() {
        return 0;
    }

    public int getTeam() {
        return 0;
    }

    /** Flinches for a few frames (game3's hit): drawn a little higher. */
    public void hit() {
        setHit(true);
    }

    public boolean isAttackable() {
        return !isNpc() && !isDead();
    }

    public boolean isDead() {
        return hp <= 0;
    }

    public boolean isNpc() {
        return getKind() == 2;
    }

    public boolean isProtected() {
        return false;
    }

    public void moveTo(short x, short y) {
        destX = x;
        destY = y;
        if (state == 0) {
            state = 1;
        }
    }

    /** One frame: a step towards the place it walks to, and its effects. */
    public void update() {
        animTick++;
        if (hurtTime > 0 && --hurtTime == 0) {
            hurt = false;
        }
        if (posX != destX || posY != destY) {
            int dx = destX - posX;
            int dy = destY - posY;
            posX += dx > speed ? speed : dx < -speed ? -speed : dx;
            posY += dy > speed ? speed : dy < -speed ? -speed : dy;
            direction = (byte) (MathUtil.abs(dx) >= MathUtil.abs(dy) ? (dx < 0 ? 2 : 3) : (dy < 0 ? 1 : 0));
        } else if (state == 1) {
            state = 0;
        }
        for (int i = effects.size() - 1; i >= 0; i--) {
            Glow e = (Glow) effects.get(i);
            e.posX = posX;
            e.posY = posY;
            e.update();
            if (!e.active) {
                effects.remove(i);
            }
        }
    }

    /** A figure in its kind's colour (the game's art is missing: placeholders), its name above it. */
    public void draw(Graphics g) {
        int h = getHeight();
        if (state == 3) {
            g.setColor(0x606060); // fallen: lying on the ground
            g.fillRect(posX - h / 2, posY - 8, h, 8);
            return;
        }
        drawFigure(g, posX, getDrawY());
        FontSet.small.drawString(g, getName(), posX, posY - h - AppMain.lineHeight, 2, true);
        for (int i = 0; i < effects.size(); i++) {
            ((Glow) effects.get(i)).draw(g, posX, posY);
        }
    }

    /** The figure standing at (x, y), in its kind's colour. */
    public void drawFigure(Graphics g, int x, int y) {
        int h = getHeight();
        g.setColor(isNpc() ? 0x40C040 : getKind() == 1 ? 0xC04040 : this == Globals.player ? 0x4080FF : 0xC0C0FF);
        g.fillRect(x - 6, y - h, 12, h);
        g.setColor(0);
        g.drawRect(x - 6, y - h, 11, h - 1);
    }

    public void playAction(short a0) {
    }

    public Unit pullTo(int a0, int a1) {
        return null;
    }

    /** The server's death flag (-15, kind 0): the character falls (game3's die). */
    public void revive() {
        hp = 0;
        state = 3;
    }

    /** One of its values from the fight (-60 kind 0): health, mana, their highest (game3's setStat). */
    public void setBuff(byte stat, int value) {
        if (stat == 0) {
            setHp(value);
        } else if (stat == 1) {
            mp = value;
        } else if (stat == 2) {
            maxHp = value;
        } else if (stat == 3) {
            maxMp = value;
        }
    }

    public void setEffect(byte a0) {
    }

    public void setEquipment(Unit[] items) {
        equipment = items;
    }

    public void setHit(boolean value) {
        hurt = value;
        hurtTime = value ? 4 : 0;
    }

    public void setHp(int value) {
        hp = value;
    }

    public void setMaxHp(int value) {
        maxHp = value;
    }

    public void setMount(short a0) {
    }

    public void setMp(int value) {
        mp = value;
    }

    public void setOwner(Actor a0) {
    }

    public void setParts(short[] value) {
        parts = value;
    }

    public void setStatus(byte value) {
        state = value;
    }

    public void addHitEffect(short effectId, short x, short y, long endTime, boolean critical, boolean repeat, boolean attached, byte frame, byte variant) {
        Glow e = new Glow(effectId, x, y, repeat ? endTime : 0L);
        if (attached) {
            addEffect(e, posX, posY);
        } else {
            EffectQueue.add(e);
        }
        if (critical) {
            hit();
        }
    }

    public void onHurt() {
    }

    public void setGrade(byte a0) {
    }

    public void setMaxMp(int value) {
        maxMp = value;
    }

    public void setLevel(short value) {
        level = value;
    }

    public void setName(String a0) {
    }

    public void setStars(byte a0) {
    }

    public void updateNpc(short a0, short a1, short a2, String a3, short a4, byte[] a5, short a6) {
    }
}
