/*
 * Holds a map actor's state and steps it each frame: position, health, animation state, a short
 * hurt flash, an emotion and a speech bubble. The update method moves posX/posY toward destX/destY
 * by at most speed per axis, mirrors the result into x/y, counts down the timers and repositions
 * the attached effects. The state byte goes to 1 through moveTo, to 2 through playSkill (and
 * update returns it to 0 after 12 ticks) and to 3 through die. The attack method turns a server
 * skill into projectiles, rings or particles for each target, and then flashes the targets and
 * shows their damage.
 */
package game3;

import game3.code.main.Game;
import javax.microedition.lcdui.Image;

public class Actor2 {

    public short id;
    public short uid;
    public int actorType;
    public int side;
    public int slot = -1;
    public byte state;
    public int endState;
    public short typeId;
    public short ownerId;
    public short power;
    public byte grade;
    public boolean fromShop;
    public boolean removed;
    public short[] priceList;
    public short x;
    public short y;
    public short posX;
    public short posY;
    public short destX;
    public short destY;
    public int facing;
    public int variant;
    /**
     * Starting at 1 means a new actor counts as alive until its health is set.
     */
    public int hp = 1;
    public int maxHp = 1;
    public int mp;
    public int maxMp;
    /**
     * This is the maximum step per axis in each update, in pixels.
     */
    public int speed = 4;
    public int animTick;
    public boolean frozen;
    public boolean hurt;
    public int hurtTime;
    public byte emotion = -1;
    public int emotionTime;
    public short templateId = -1;
    public short[] parts;
    public Unit[] equipment;
    public Actor2 target;
    public String title;
    public ObjectList effects = new ObjectList();
    public Tooltip bubble;

    public void update() {
        animTick++;
        // A frozen actor skips movement for exactly one update, because the flag is cleared at the
        // same time.
        if (frozen) {
            frozen = false;
        } else if (posX != destX || posY != destY) {
            int dx = destX - posX;
            int dy = destY - posY;
            // Each axis is clamped on its own: from posX 100 toward destX 110 at speed 4 the steps
            // are 4, 4, 2, which lands exactly.
            posX += dx > speed ? speed : dx < -speed ? -speed : dx;
            posY += dy > speed ? speed : dy < -speed ? -speed : dy;
        }
        x = posX;
        y = posY;
        // playSkill resets animTick to 0, so the pose ends on the 13th update after it.
        if (state == 2 && animTick > 12) {
            state = 0; // the skill's pose is over
        }
        // With hurtTime 4 from hit(), hurt clears on the fourth update.
        if (hurtTime > 0 && --hurtTime == 0) {
            hurt = false;
        }
        if (emotionTime > 0 && --emotionTime == 0) {
            emotion = -1;
        }
        if (bubble != null) { // as NpcActor's
            // The bubble sits 10 px above the top of the actor, so with the default height of 40
            // it sits 50 px above posY.
            bubble.setPosition(posX, posY - getHeight() - 10);
            if (bubble.isExpired()) {
                bubble = null;
            }
        }
        updateEffects();
    }

    public final void updateEffects() {
        // Walking backwards lets remove(i) drop finished effects without skipping the next one.
        for (int i = effects.size() - 1; i >= 0; i--) {
            Effect e = (Effect) effects.get(i);
            // Each update moves every attached effect to the actor's current position.
            e.posX = posX;
            e.posY = posY;
            e.update();
            if (e.isOver()) {
                effects.remove(i);
            }
        }
    }

    public void draw(Graphics g) {
        drawEffects(g);
    }

    public final void drawEffects(Graphics g) {
        // Effects are drawn in list order, and the bubble is drawn last so that it stays on top.
        for (int i = 0; i < effects.size(); i++) {
            ((Effect) effects.get(i)).draw(g, posX, posY);
        }
        if (bubble != null) {
            bubble.draw(g);
        }
    }

    public final void attach(Effect effect, int ax, int ay) {
        effect.posX = (short) ax;
        effect.posY = (short) ay;
        effects.add(effect);
    }

    public final void addEffect(int effectId, short ax, short ay, long endTime) {
        attach(new Effect(effectId, ax, ay, endTime), ax, ay);
    }

    /**
     * A non-repeating buff gets endTime 0; an attached buff follows the actor, otherwise it plays
     * once in EffectManager; a critical buff also starts the hurt flash.
     */
    public void addBuff(short effectId, short ax, short ay, long endTime, boolean critical, boolean repeat, boolean attached, byte frame, byte var) {
        Effect e = new Effect(effectId, ax, ay, repeat ? endTime : 0L, frame);
        e.setVariant(var);
        if (attached) {
            attach(e, posX, posY);
        } else {
            EffectManager.add(e);
        }
        if (critical) {
            hit();
        }
    }

    public void attack(ObjectList targets, short animation, short action, int[] damages) {
        if (targets.size() > 0) {
            Actor2 t = (Actor2) targets.get(0);
            target = t;
            // Facing is 2 when the first target is to the left and 3 otherwise.
            facing = t.posX < posX ? 2 : 3;
        }
        playSkill(action);
        EffectSprite.get(animation); // its art, if the server sends it (-35), lands here
        if (targets.size() > 1) {
            EffectManager.add(new OrbitRing(posX, posY, targets)); // several targets: a ring pulls them in
        }
        // Shots leave from the caster's mid-height: with height 40, that is 20 px above posY.
        short y = (short) (posY - getHeight() / 2);
        // The loop stops at the shorter of targets and damages, so extra targets get no blow.
        for (int i = 0; i < targets.size() && i < damages.length; i++) {
            Actor2 t = (Actor2) targets.get(i);
            int ty = t.posY - t.getHeight() / 2;
            // the blow by the skill's action: the caster itself a buff, 0 a strike, 1 a homing shot, 2 a bolt of magic,
            // 6 a whirl, 9 a bursting shot, else above 2 a BlowFlight of its kind; the animation is the effect art played where it lands
            if (t == this) {
                EffectManager.add(new SpellEffect(this, animation));
                EffectManager.add(new WideningRing(posX, y));
            } else if (action == 6) { // a whirl of sparks spiralling out from the caster (Particle)
                // This spawns eight particles, at 0, 45 and up to 315 degrees, for each target, so
                // two targets give sixteen.
                for (int a = 0; a < 360; a += 45) {
                    Game.screen.entities.add(new Particle(a, 8, this, 0, 0, getHeight() / 2, 0, 0));
                }
            } else if (action == 9) { // a shot that homes in, bursts and shows its damage itself (BurstShot)
                BurstShot shot = new BurstShot(posX, y, t);
                shot.owner = this;
                shot.damage = damages[i];
                EffectManager.add(shot);
                continue;
            } else if (action == 1) {
                if (this instanceof Hero) {
                    EffectManager.add(new Orbiter((Hero) this, t)); // a second shot from the bow's side
                }
                HomingShot shot = new HomingShot(posX, y, t, 0);
                shot.type = animation;
                shot.shooter = this;
                EffectManager.add(shot);
            } else if (action == 2) {
                Bolt bolt = new Bolt(posX, y, t, (byte) 2, (byte) 0, (byte) 0, (byte) 16, animation);
                bolt.target = t;
                bolt.shooter = this;
                bolt.effectId = animation;
                EffectManager.add(bolt);
            } else if (action > 2) {
                BlowFlight flight = new BlowFlight();
                flight.startEffect(action, posX, y, damages[i], this, t, animation);
                Game.screen.entities.add(flight);
                continue; // it shows the damage where it lands
            } else {
                // The mask keeps the animation's low two bits, which pick particle kind 0 to 3.
                EffectManager.add(new ParticleEffect(animation & 3, t.posX, ty));
                if (this instanceof Hero) { // the swing: the art lands on its pose's hit frame, a bow's Missile (Chaser)
                    Chaser swing = new Chaser((Hero) this, t);
                    swing.activate(animation);
                    EffectManager.add(swing);
                } else {
                    // The direction is -1 when the caster stands to the right of the target.
                    Actor.playEffect(animation, 0, t.posX, ty, posX > t.posX ? -1 : 1);
                }
            }
            // Only the blows that do not continue reach this point; a positive damage makes the
            // target react and shows "- 30" at 40 px above it.
            if (damages[i] > 0) {
                t.hitBy(this);
                Game.world.showFloatingText("- " + damages[i], 0, t.posX, t.posY - 40, 1, -2);
            }
        }
    }

    public void castSkill(byte skillId, ObjectList targets, int[] damages, short delay) {
        // The skill id serves as both the animation and the action.
        attack(targets, skillId, skillId, damages);
    }

    public void playSkill(short action) {
        // endState keeps the action, while state 2 and animTick 0 start the timed pose that update
        // ends.
        state = 2;
        endState = action;
        animTick = 0;
    }

    public void resetAnim() {
        animTick = 0;
    }

    public void die() {
        hp = 0;
        state = 3;
        target = null;
    }

    public void hit() {
        hurt = true;
        hurtTime = 4;
    }

    public void hitBy(Actor2 attacker) {
        hit();
        // An attacker becomes the target only when the actor has none, and an actor never targets
        // itself.
        if (attacker != null && target == null && attacker != this) {
            target = attacker;
        }
    }

    public void onHit(Hero attacker) {
        // The actor loses one movement step and turns toward the attacker (2 to the left, 3 to the
        // right).
        frozen = true;
        facing = attacker.posX < posX ? 2 : 3;
    }

    public void pulse(int x, int y) {
        hit(); // held in a ring at (x, y)
    }

    public int getAction() {
        return state;
    }

    public short getDrawX() {
        return posX;
    }

    public int getDrawY() {
        // The actor is drawn 2 px higher while hurt.
        return posY - (hurt ? 2 : 0);
    }

    public int getFaction() {
        return -1;
    }

    public int getHealth() {
        return hp;
    }

    public int getHeight() {
        return 40;
    }

    public int getStage() {
        return getHeight() / 2;
    }

    public int getKind() {
        return actorType;
    }

    public String getName() {
        return title == null ? "" : title;
    }

    public Image getPortrait() {
        return null;
    }

    public byte getSkillSetIndex() {
        return 0;
    }

    public boolean isAlive() {
        // Both conditions are needed: die() sets hp to 0 and state to 3.
        return hp > 0 && state != 3;
    }

    public boolean isAlly() {
        return false;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isNpc() {
        return actorType == 2;
    }

    public void moveTo(short tx, short ty) {
        destX = tx;
        destY = ty;
        // Only an idle actor switches to state 1, so a skill pose or death is not overwritten.
        if (state == 0) {
            state = 1;
        }
    }

    public void setDirection(byte dir) {
        facing = dir;
    }

    public void setEmotion(byte emote) {
        emotion = emote;
        emotionTime = 40;
    }

    public void setEquipment(Unit[] items) {
        equipment = items;
    }

    public void setFrozen(boolean value) {
        frozen = value;
    }

    public void setHit(boolean value) {
        hurt = value;
        // Setting true gives the same 4-update flash as hit(); setting false ends it at once.
        hurtTime = value ? 4 : 0;
    }

    public void setHonor(short value) {
    }

    public void setHp(int value) {
        hp = value;
        // A value above the maximum raises the maximum: setHp(150) with maxHp 100 leaves both at
        // 150.
        if (hp > maxHp) {
            maxHp = hp;
        }
    }

    public void setMp(int value) {
        mp = value;
    }

    public void setMaxHp(int value) {
        maxHp = value;
    }

    public void setMaxMp(int value) {
        maxMp = value;
    }

    public void setLevel(short level) {
    }

    public void setParts(short[] p) {
        parts = p;
    }

    public void setRefine(byte level) {
    }

    public void setStat(byte stat, int value) {
        // Codes 0 to 3 set hp, mp, maxHp and maxMp; any other code is ignored, and only code 0 can
        // raise maxHp indirectly.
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

    public void setTarget(Actor2 t) {
        target = t;
    }

    public void setTemplate(short template) {
        templateId = template;
    }

    public void setTitle(String text) {
        title = text;
    }

    public void setVariant(byte v) {
        variant = v;
    }
}
