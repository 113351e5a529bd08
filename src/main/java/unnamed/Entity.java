package unnamed;

import javax.microedition.lcdui.Image;

/** Something on the map: a character, a monster, an NPC; where it stands and walks to, its health and its look. */
public class Entity {
    /** 0 character, 1 monster, 2 NPC, above 2 a map object. */
    public int type;
    public short destX;
    public short destY;
    /**
     * Pixels per frame on each axis, so a diagonal step moves this far on both.
     */
    public int speed = 4;
    public int hp = 1;
    public int maxHp = 1;
    public int mp;
    public int maxMp;
    public int facing;
    public String title;
    public short[] parts;
    public boolean hurt;
    private int hurtTime;
    public int animTick;
    /** Its line (-25) in a box over it, until its time runs out. */
    public Tooltip tooltip;

    /** One frame: walks towards its destination. */
    public void update() {
        animTick++;
        // A frozen entity skips exactly one frame of walking; onAttackedBy sets it.
        if (frozen) {
            frozen = false;
        } else if (posX != destX || posY != destY) {
            int dx = destX - posX;
            int dy = destY - posY;
            // Each axis is clamped to speed, so the last step lands exactly on the destination: 10
            // away at speed 4 takes 4, 4, 2.
            posX += dx > speed ? speed : dx < -speed ? -speed : dx;
            posY += dy > speed ? speed : dy < -speed ? -speed : dy;
        }
        // x and y copy posX and posY every frame.
        x = posX;
        y = posY;
        // The blow's pose lasts 12 frames, counted from attack or prepareSkill resetting animTick.
        if (state == 2 && animTick > 12) {
            state = 0; // the blow's pose is over
        }
        // The hit tint from setHit lasts 4 frames.
        if (hurtTime > 0 && --hurtTime == 0) {
            hurt = false;
        }
        if (tooltip != null) { // as AnimatedSprite's
            // Kept 10 pixels over its head.
            tooltip.setPosition(posX, posY - getHeight() - 10);
            if (tooltip.isExpired()) {
                tooltip = null;
            }
        }
        updateEffects();
    }

    /** A figure of its height in its team's colour, and its name over it. */
    public void paint(Graphics g) {
        int h = getHeight();
        // Hurt shows red over any team colour.
        g.setColor(hurt ? 0xff4040 : type == 1 ? 0xa04030 : type == 2 ? 0xd0c040 : 0x3070d0);
        g.fillRect(posX - 6, posY - h, 12, h);
        FontSet.small.drawString(g, getName(), posX, posY - h - 12, 2, true);
    }

    public void moveTo(short tx, short ty) {
        destX = tx;
        destY = ty;
    }

    public void stop() {
        destX = posX;
        destY = posY;
    }

    public int getHealth() {
        return hp;
    }

    public int getHp() {
        return hp;
    }

    public void setHp(int value) {
        hp = value;
        // Health above the most raises the most with it; maxHp never drops here.
        if (hp > maxHp) {
            maxHp = hp;
        }
    }

    public void setMaxHp(int value) {
        maxHp = value;
    }

    public void setMp(int value) {
        mp = value;
    }

    public void setMaxMp(int value) {
        maxMp = value;
    }

    public boolean isNpc() {
        return type == 2;
    }

    public boolean isDead() {
        return hp <= 0;
    }

    public int getType() {
        return type;
    }

    /** The speed a blow's flight starts with towards it: half its height. */
    public int getSpeed() {
        // 20 for the default height of 40.
        return getHeight() / 2;
    }

    public int getTeam() {
        return side;
    }

    public String getName() {
        return title;
    }

    public int getHeight() {
        // Labels, effects, tooltips and the figure are all placed from this height.
        return 40;
    }

    public int getDrawX() {
        return posX;
    }

    public int getDrawY() {
        // Drawn 2 pixels higher while hurt.
        return posY - (hurt ? 2 : 0);
    }

    public void setDirection(byte dir) {
        facing = dir;
    }

    public void setHit(boolean value) {
        hurt = value;
        // Gives 4 frames of hit tint, which update clears.
        hurtTime = value ? 4 : 0;
    }

    public void setParts(short[] p) {
        parts = p;
    }

    public boolean bound;
    public int color;
    public EntityList entries = new EntityList();
    public int faction;
    public int iconId;
    public int iconType;
    public short id;
    public boolean inShop;
    public String itemName;
    public boolean locked;
    public short posX;
    public short posY;
    public int price;
    public int quantity;
    public boolean removed;
    public int side;
    public int slot;
    public byte state;
    public int templateId;
    public int tradeState;
    public int upgrade;
    public short x;
    public short y;
    /** An effect of its own on it (the mark's, -30). */
    public void addEffect(int effectId, int ax, int ay, long endTime) {
        attachEffect(new EffectSprite(effectId, ax, ay, endTime), ax, ay);
    }
    /** One of its values changed (-57 kind 0): 0 health, 1 mana, 2 most health, 3 most mana. */
    public void applyStatus(byte stat, int value) {
        // Stat 0 goes through setHp, so it can raise maxHp. Stats 2 and 3 set the most directly,
        // and other codes are ignored.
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
    /** The effects on it (a stun, a poison: -37), drawn where it stands. */
    public EntityList effects = new EntityList();
    public void attachEffect(EffectSprite effect, int ax, int ay) {
        effect.posX = ax;
        effect.posY = ay;
        effects.add(effect);
    }
    /** An effect of the server (-37 kind 1): on it (attached) or at its place, until its end when repeated. */
    public void attachEffect(short effectId, short ax, short ay, long endTime, boolean critical, boolean repeat, boolean attached, byte frame, byte variant) {
        // Without repeat the end time is dropped and the sprite plays once.
        EffectSprite effect = new EffectSprite(effectId, ax, ay, repeat ? endTime : 0L, frame);
        effect.setLayer(variant);
        if (attached) {
            // An attached effect takes its position and follows it each frame in updateEffects.
            attachEffect(effect, posX, posY);
        } else {
            EffectQueue.add(effect);
        }
        if (critical) {
            setHit(true);
        }
    }
    public void updateEffects() {
        // Walks from the end so that a removal does not skip the next sprite.
        for (int i = effects.size() - 1; i >= 0; i--) {
            EffectSprite effect = (EffectSprite) effects.get(i);
            // Attached effects are moved onto it, whatever position they were given.
            effect.posX = posX;
            effect.posY = posY;
            effect.update();
            if (effect.finished) {
                effects.remove(effect);
            }
        }
    }
    public void drawEffects(Graphics g) {
        for (int i = 0; i < effects.size(); i++) {
            ((EffectSprite) effects.get(i)).draw(g, posX, posY);
        }
        if (tooltip != null) {
            tooltip.draw(g);
        }
    }
    /** The blow (-11, -12): its effects by the skill's action (the caster itself a cast, 0 a strike,
     *  1 a homing shot, 2 a bolt, 6 a whirl, 9 a bursting shot, else above 2 a flight), the animation its art where it lands. */
    public void attack(EntityList targets, int animation, int action, int[] damages) {
        if (targets.size() > 0) {
            // Turns towards the first target: 2 faces left, 3 faces right.
            facing = ((Entity) targets.get(0)).posX < posX ? 2 : 3;
        }
        // Pose 2 with animTick at 0 starts the 12-frame blow that update ends.
        state = 2;
        animTick = 0;
        EffectSprite.getData(animation); // its art, if the server sends it (-35), lands here
        // With more than one target, one ring serves all of them.
        if (targets.size() > 1) {
            EffectQueue.add(new OrbitEffect(posX, posY, targets)); // several targets: a ring pulls them in
        }
        short y = (short) (posY - getHeight() / 2);
        // Targets without a damage entry are skipped.
        for (int i = 0; i < targets.size() && i < damages.length; i++) {
            Entity t = (Entity) targets.get(i);
            int ty = t.posY - t.getHeight() / 2;
            // Targeting itself is a cast, whatever the action.
            if (t == this) {
                EffectQueue.add(new CastEffect(this, animation));
                EffectQueue.add(new OrbitRing(posX, y));
            } else if (action == 6) { // sparks spiralling out from the caster
                // Eight sparks, one every 45 degrees.
                for (int a = 0; a < 360; a += 45) {
                    code.main.App.screen.particles.add(new FloatingText(a, 8, this, 0, 0, getHeight() / 2, 0, 0));
                }
            } else if (action == 9) { // a shot that homes in, bursts and shows its damage itself
                HomingShot shot = new HomingShot(posX, y, t);
                shot.source = this;
                shot.kind = damages[i];
                EffectQueue.add(shot);
                // continue skips the damage text below, because the shot shows it.
                continue;
            } else if (action == 1) {
                if (this instanceof Player) {
                    EffectQueue.add(new ProjectileBehavior((Player) this, t)); // a second shot from the bow's side
                }
                EffectQueue.add(new Missile(posX, y, t, this, animation)); // a homing shot, its art where it lands
            } else if (action == 2) {
                DelayedAttack bolt = new DelayedAttack(posX, y, t, (byte) 2, (byte) 0, (byte) 0, (byte) 16, animation);
                bolt.source = this;
                bolt.type = animation;
                EffectQueue.add(bolt);
            } else if (action > 2) {
                UnitAction flight = new UnitAction();
                flight.startEffect(action, posX, y, damages[i], this, t, animation);
                code.main.App.screen.particles.add(flight);
                continue; // it shows the damage where it lands
            } else {
                EffectQueue.add(new Emitter(animation & 3, t.posX, ty));
                if (this instanceof Player) { // the swing: the art lands on its pose's strike frame
                    ChaseBehavior swing = new ChaseBehavior((Player) this, t);
                    swing.type = animation;
                    EffectQueue.add(swing);
                } else {
                    Effect.spawn(animation, 0, t.posX, ty, posX > t.posX ? -1 : 1);
                }
            }
            // Zero damage shows nothing and leaves the target untinted. The text starts 40 pixels
            // over its feet.
            if (damages[i] > 0) {
                t.setHit(true);
                code.main.App.screen.addFloatingText("- " + damages[i], 0, t.posX, t.posY - 40, 1, -2);
            }
        }
    }
    /** The server's blow of a follower (-58): it strikes at once (Follower waits the delay). */
    public void castSkill(byte skillId, EntityList targets, int[] damages, short delay) {
        // The skill id serves as both the animation and the action.
        attack(targets, skillId, skillId, damages);
    }
    /** It falls: no health left. */
    public void die() {
        hp = 0;
        // State 3 stays until it is set again, since update only resets state 2.
        state = 3;
    }
    /** The server's -15 for a monster: the target it turned on (Actor's). */
    public void die(Entity target) {
    }
    /** Held in a ring at (x, y) (OrbitEffect). */
    public void follow(int ringX, int ringY) {
        setHit(true);
    }
    /** Its state (1 walking, 5 fallen: a homing shot lands on such a monster at once). */
    public int getAction() {
        return state;
    }
    /** The id its portrait and name go by in a talk. */
    public int getDisplayName() {
        return templateId;
    }
    public boolean isAttackable() {
        return false;
    }
    public boolean isProtected() {
        return false;
    }
    /** Struck in melee (ChaseBehavior): it stops a frame and turns to the striker. */
    public void onAttackedBy(Player attacker) {
        frozen = true;
        // Uses the same facing codes as attack: 2 left, 3 right.
        facing = attacker.posX < posX ? 2 : 3;
    }
    public boolean frozen;
    /** A shot lands on it. */
    public void onHit() {
        setHit(true);
    }
    /** Its skill's pose begins (-31). */
    public void prepareSkill(int action) {
        state = 2;
        // The same pose as a blow: state 2, ended by update after 12 frames.
        animTick = 0;
    }
    /** Its pose from its start. */
    public void refreshEffects() {
        animTick = 0;
    }
    /** A player's gear (-33): not kept; the blow reads weaponId. */
    public void setEquipment(MapUnit[] gear) {
        
    }
    public void setGrade(byte grade) {
        
    }
    public void setLevel(short level) {
        
    }
    /** Nothing reads the value. */
    public void setMark(byte mark) {
        
    }
    public void setModel(short template) {
        templateId = template;
    }
    public void setOutfit(short outfit) {
        
    }
    /** A map object's variant, which only a monster's frames read. */
    public void setPkType(byte variant) {
        
    }
    /** Its title (-17). */
    public void setTag(String tag) {
        title = tag;
    }
    public int skillGroup() {
        return 0;
    }
    /** Struck by attacker: it flinches (an Actor turns on it, Actor.takeHit). */
    public void takeHit(Entity attacker) {
        setHit(true);
    }
    public int hitEffect;
}
