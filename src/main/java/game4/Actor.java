package game4;

import javax.microedition.lcdui.Image;

import game4.code.main.AppMain;

/** Whatever stands on the map: characters, monsters, NPCs, items on the ground. */
public class Actor extends BaseActor {
    public int hp = 1;
    public int maxHp = 1;
    public int mp;
    public int maxMp;
    public short level;
    public int speed = 4;
    public int animTick;
    public ObjectList effects = new ObjectList();
    public MessageBox bubble;
    public short[] parts;
    public Unit[] equipment;
    public boolean bound;
    public int category;
    public byte color;
    public byte currency;
    public boolean forSale;
    public short iconId;
    public byte kind;
    public boolean locked;
    public ObjectList options = new ObjectList();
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
    public boolean hurt;
    public boolean frozen;
    public int hurtTime;

    /** Struck by an attacker's shot (Seeker): as takeHit. */
    public void setTarget(Actor attacker) {
        takeHit(attacker);
    }

    /** Struck by a swing: it stops a step and turns to the striker. */
    public void onHitBy(BaseActor attacker) {
        frozen = true;
        // It faces 2 when the striker is on its left and 3 otherwise, the same directions it uses
        // when walking left or right.
        direction = attacker.posX < posX ? 2 : 3;
    }

    /** Struck by a swing that left it standing. */
    public void retaliate(BaseActor attacker) {
        takeHit((Actor) attacker);
    }

    /** Caught by a swing: it stands still for a frame. */
    public void setTargeted(boolean value) {
        frozen = value;
    }

    /** Struck by an attacker. */
    public void takeHit(Actor attacker) {
        hit();
    }

    /** Its animation from the start (a buff on it, AttackEffect). */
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

    /** The blow (-11, -27): its effects by the skill's action, the animation the art where it lands (the skill's actionId and effectId, as -30 reads them). */
    public void attack(ObjectList targets, short animation, short action, int[] damages) {
        if (targets.size() > 0) {
            direction = ((Actor) targets.get(0)).posX < posX ? 2 : 3; // it turns to its first target
        }
        playAction(action);
        Drawer.get(animation); // its art, if the server sends it (-35), lands here
        if (targets.size() > 1) {
            EffectManager.add(new OrbitRing(posX, posY, targets)); // several targets: a ring pulls them in
        }
        // Shots and sparks start halfway up its height, not at its feet.
        short y = (short) (posY - getHeight() / 2);
        // Pairs targets and damages by index and stops at the shorter list, so a target without a
        // damage gets no effect.
        for (int i = 0; i < targets.size() && i < damages.length; i++) {
            Actor t = (Actor) targets.get(i);
            if (t == this) {
                EffectManager.add(new AttackEffect(this, animation));
                EffectManager.add(new Orbit(posX, y));
            } else if (action == 6) { // a whirl of sparks spiralling out from the caster (Particle)
                // Eight particles, one every 45 degrees.
                for (int a = 0; a < 360; a += 45) {
                    AppMain.gameScreen.effects.add(new Particle(a, 8, this, 0, 0, getHeight() / 2, 0, 0));
                }
            } else if (action == 9) { // a shot that homes in, bursts and shows its damage itself
                Seeker shot = new Seeker(posX, y, t);
                shot.target = this;
                shot.kind = damages[i];
                EffectManager.add(shot);
            } else if (action == 1) {
                if (this instanceof Entity) { // a character, the player or another
                    EffectManager.add(new Spin(this, t)); // a second shot from the bow's side
                }
                HomingShot shot = new HomingShot(posX, y, t, 0); // a homing shot, its art where it lands
                shot.kind = animation;
                shot.owner = this;
                EffectManager.add(shot);
            } else if (action == 2) { // a bolt along a straight path, its art played where it lands (Burst)
                Burst bolt = new Burst(posX, y, t, (byte) 2, (byte) 0, (byte) 0, (byte) 16, animation);
                bolt.attacker = this;
                EffectManager.add(bolt);
            } else if (action > 2) { // a Flight of its kind, its damage shown where it lands
                Flight flight = new Flight();
                flight.initEffect(action, posX, y, damages[i], this, t, animation);
                AppMain.gameScreen.effects.add(flight);
            } else {
                EffectManager.add(new StrikeEffect(animation & 3, t.posX, t.posY - t.getHeight() / 2));
                if (this instanceof Entity) { // a character's swing: the art lands on its pose's hit frame, a bow's Missile
                    Pursuit swing = new Pursuit(this, t);
                    swing.damage = animation; // the art it plays where it lands
                    EffectManager.add(swing);
                } else {
                    EffectManager.spawnAnimation(animation, t.posX, t.posY - t.getHeight() / 2, posX > t.posX ? -1 : 1);
                }
            }
            if (damages[i] > 0 && (t == this || showsDamageAtOnce(action))) { // the struck one flinches, the damage rises (the player's own the handler shows)
                t.takeHit(this);
                if (this != Globals.player || !showsDamageAtOnce(action)) { // the player's own the handler shows, but on itself
                    AppMain.floatingText.add("- " + damages[i], 0, t.posX, t.posY - 40, 1, -2);
                }
            }
        }
    }

    /** A blow of this action shows its damage with the blow: a flight (above 2, but the whirl 6) and action 9's shot show it where they land. */
    public static boolean showsDamageAtOnce(int action) {
        // Actions 0, 1, 2 and 6 give true; action 3 or 9 gives false, because the flight shows the
        // damage where it lands.
        return action <= 2 || action == 6;
    }

    public void castSkill(byte skillId, ObjectList targets, int[] damages, short frame) {
    }

    public void changeTemplate(short template) {
        templateId = template;
    }

    /** The speed a blow's flight starts with towards it. */
    public int getAimOffset() {
        return getHeight() / 2;
    }

    public int getDrawX() {
        return posX;
    }

    public int getDrawY() {
        // It is drawn 2 pixels higher while it flinches.
        return posY - (hurt ? 2 : 0);
    }

    public int getHeight() {
        return 40; // a tap's box, a blow's aim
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

    /** Its state (1 walking, 5 fallen: a homing shot lands on such a monster at once). */
    public int getRole() {
        return state;
    }

    public int getSkillSet() {
        return 0;
    }

    public int getTeam() {
        return 0;
    }

    /** Flinches for a few frames: drawn a little higher. */
    public void hit() {
        setHit(true);
    }

    public boolean isAttackable() {
        // NPCs and anything at 0 hp or less cannot be attacked.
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
        // Only a standing actor (0) starts walking; in any other state it keeps that state and
        // still moves towards the new spot.
        if (state == 0) {
            state = 1;
        }
    }

    /** One frame: a step towards the place it walks to, and its effects. */
    public void update() {
        animTick++;
        // The flinch lasts hurtTime frames (4 from setHit), and the flag clears on the frame the
        // count reaches 0.
        if (hurtTime > 0 && --hurtTime == 0) {
            hurt = false;
        }
        // Being frozen costs exactly one step, because the flag clears on the frame it skips.
        if (frozen) {
            frozen = false;
        } else if (posX != destX || posY != destY) {
            int dx = destX - posX;
            int dy = destY - posY;
            // Each axis moves at most speed per frame and then snaps to the spot. With speed 4, dx
            // 10 moves 4 and dx 3 moves 3, so it never overshoots. A diagonal move can go speed on
            // both axes.
            posX += dx > speed ? speed : dx < -speed ? -speed : dx;
            posY += dy > speed ? speed : dy < -speed ? -speed : dy;
            // It faces along the longer axis, and a tie counts as horizontal: 2 left, 3 right, 1
            // up, 0 down.
            direction = (byte) (MathUtil.abs(dx) >= MathUtil.abs(dy) ? (dx < 0 ? 2 : 3) : (dy < 0 ? 1 : 0));
        } else if (state == 1) {
            state = 0;
        }
        updateEffects();
    }

    /** Its effects follow it, its speech bubble runs out. */
    public void updateEffects() {
        // Walks backwards so that removing a finished effect does not skip the next one.
        for (int i = effects.size() - 1; i >= 0; i--) {
            Glow e = (Glow) effects.get(i);
            e.posX = posX;
            e.posY = posY;
            e.update();
            if (!e.active) {
                effects.remove(i);
            }
        }
        if (bubble != null) { // as Npc's
            bubble.setPosition(posX, posY - getHeight() - 10);
            if (bubble.tick()) {
                bubble = null;
            }
        }
    }

    /** A figure in its kind's colour (the game's art is missing: placeholders), its name above it. */
    public void draw(Graphics g) {
        int h = getHeight(), lift = lift();
        // Drawn at its spot even when fallen.
        drawFigure(g, posX, posY - lift); // fallen too
        FontSet.small.drawString(g, getName(), posX, posY - lift - h - AppMain.lineHeight, 2, true);
        drawEffects(g);
    }

    /** How far over the ground it is drawn: none but a rider's (Entity). */
    protected int lift() {
        return 0;
    }

    /** Its effects and its line of talk over it. */
    public final void drawEffects(Graphics g) {
        for (int i = 0; i < effects.size(); i++) {
            ((Glow) effects.get(i)).draw(g, posX, posY);
        }
        if (bubble != null) {
            bubble.draw(g);
        }
    }

    /** The figure standing at (x, y): its shadow, then its parts' pictures (-17, -18, -33) over each other, bottoms aligned, bobbing as it walks. */
    public void drawFigure(Graphics g, int x, int y) {
        g.setColor(0x202020);
        g.fillOval(x - 10, y - 3, 20, 6);
        if (parts == null) {
            return;
        }
        // While walking it bobs 1 pixel, switching every 3 frames: animTick 0 to 2 gives 0 and 3
        // to 5 gives 1.
        int bob = state == 1 ? animTick / 3 % 2 : 0;
        for (int i = 0; i < parts.length; i++) {
            Icon part = ItemRegistry.lookup(parts[i]);
            // The parts are mirrored when it faces 2.
            g.drawRegion(part.image, 0, 0, part.image.getWidth(), part.image.getHeight(), direction == 2 ? 2 : 0, x, y - bob, 33);
        }
    }

    /** Its skill's pose begins (-27, each blow): it ends after its frames. */
    public void playAction(short action) {
        state = 2;
        animFrame = 0;
    }

    /** Held in a ring at (x, y) (OrbitRing): it flinches. */
    public void pullTo(int x, int y) {
        hit();
    }

    /** The server's death flag (-15, kind 0): the character falls. */
    public void revive() {
        // Sets it fallen, not alive: hp 0 makes isDead true and isAttackable false.
        hp = 0;
        state = 3;
    }

    /** One of its values from the fight (-60 kind 0): health, mana, their highest. */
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

    public void setEffect(byte effect) {
    }

    public void setEquipment(Unit[] items) {
        equipment = items;
    }

    public void setHit(boolean value) {
        hurt = value;
        // Clearing the flinch also zeroes the count, so it stops at once.
        hurtTime = value ? 4 : 0;
    }

    public void setHp(int value) {
        hp = value;
        // Health above the highest raises the highest. setMaxHp never lowers hp.
        if (hp > maxHp) {
            maxHp = hp;
        }
    }

    public void setMaxHp(int value) {
        maxHp = value;
    }

    public void setMount(short mountId) {
    }

    public void setMp(int value) {
        mp = value;
    }

    public void setOwner(Actor owner) {
    }

    public void setParts(short[] value) {
        parts = value;
    }

    /** The way it faces, as the server sends it (-10's and -40's last value). */
    public void setStatus(byte value) {
        direction = value;
    }

    public void addHitEffect(short effectId, short x, short y, long endTime, boolean critical, boolean repeat, boolean attached, byte frame, byte variant) {
        // The end time is kept only for a repeating effect; any other effect gets 0.
        Glow e = new Glow(effectId, x, y, repeat ? endTime : 0L, frame); // from the server's frame
        e.setLayer(variant);
        // An attached effect follows it (updateEffects moves it each frame). Any other effect
        // stays at its own spot in the shared queue.
        if (attached) {
            addEffect(e, posX, posY);
        } else {
            EffectQueue.add(e);
        }
        if (critical) {
            hit();
        }
    }

    /** Struck by a shot (Burst). */
    public void onHurt() {
        hit();
    }

    public void setGrade(byte grade) {
    }

    public void setMaxMp(int value) {
        maxMp = value;
    }

    public void setLevel(short value) {
        level = value;
    }

    public void setName(String name) {
    }

    public void setStars(byte stars) {
    }
}
