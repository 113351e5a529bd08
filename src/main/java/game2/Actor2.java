/*
 * Base for units on the map, holding position, a target point, health, mana, a hit flash, an
 * emotion, a speech bubble and a list of attached Effects. update steps the unit toward
 * targetX/targetY and counts down the timed flags. attack starts the attack pose and, for each
 * target, launches the blow chosen by the action code onto ScreenManager or the canvas effects,
 * then shows the damage. Several getters return defaults that subclasses such as Actor override.
 */
package game2;

import game2.GameCanvas;
import javax.microedition.lcdui.Image;

public class Actor2 {

    public short id;
    public short uid;
    public int type;
    public int side;
    public int position = -1;
    public byte state;
    public int endState;
    public short key;
    public short actorId;
    public int price;
    public byte currency;
    public boolean inShop;
    public boolean removed;
    public short[] priceList;
    public short x;
    public short y;
    public short posX;
    public short posY;
    public short targetX;
    public short targetY;
    public int facing;
    public int flipped;
    public int hp = 1;
    public int maxHp = 1;
    public int mp;
    public int maxMp;
    public int speed = 4;
    public int animTick;
    public boolean frozen;
    public boolean hurt;
    public int hurtTime;
    public byte emotion = -1;
    public int emotionTime;
    public short templateId = -1;
    public short[] parts;
    public Item[] equipment;
    public Actor2 target;
    public String unitName;
    public ItemList effects = new ItemList();
    public Tooltip bubble;

    public void update() {
        // animTick counts updates since playAnimation and ends state 2 after 12 of them.
        animTick++;
        // A frozen unit skips one movement step, then moves again; setTargeted and takeHit(Hero)
        // set the flag.
        if (frozen) {
            frozen = false;
        } else if (posX != targetX || posY != targetY) {
            // Each axis moves at most speed, so the path goes diagonal, then straight: from
            // (10,10) to (17,30) at speed 4 it visits (14,14), (17,18), (17,22) and so on.
            int dx = targetX - posX;
            int dy = targetY - posY;
            posX += dx > speed ? speed : dx < -speed ? -speed : dx;
            posY += dy > speed ? speed : dy < -speed ? -speed : dy;
        }
        // x and y copy the position every update.
        x = posX;
        y = posY;
        if (state == 2 && animTick > 12) {
            state = 0; // the skill's pose is over
        }
        // hurt lasts hurtTime updates: takeHit sets 4, so the flag clears on the fourth update
        // after.
        if (hurtTime > 0 && --hurtTime == 0) {
            hurt = false;
        }
        // An emotion shows for emotionTime updates, 40 from setEmotion, then returns to -1.
        if (emotionTime > 0 && --emotionTime == 0) {
            emotion = -1;
        }
        // The bubble follows 10 pixels above the head and is dropped once expired.
        if (bubble != null) { // as NpcActor's
            bubble.setPosition(posX, posY - getBodyHeight() - 10);
            if (bubble.isExpired()) {
                bubble = null;
            }
        }
        updateEffects();
    }

    public final void updateEffects() {
        // Walks the list from the end, so removing a finished effect does not skip the next one;
        // each effect is moved onto the unit before it updates, so attached effects follow it.
        for (int i = effects.size() - 1; i >= 0; i--) {
            Effect e = (Effect) effects.get(i);
            e.x = posX;
            e.y = posY;
            e.update();
            if (e.isOver()) {
                effects.remove(i);
            }
        }
    }

    public void render(Graphics g) {
        drawEffects(g);
    }

    /**
     * Effects draw at the unit's position, then the bubble on top.
     */
    public final void drawEffects(Graphics g) {
        for (int i = 0; i < effects.size(); i++) {
            ((Effect) effects.get(i)).draw(g, posX, posY);
        }
        if (bubble != null) {
            bubble.draw(g);
        }
    }

    /**
     * Places the effect at (ax, ay) and attaches it; updateEffects then moves it onto the unit
     * every update.
     */
    public final void addEffect(Effect effect, int ax, int ay) {
        effect.x = (short) ax;
        effect.y = (short) ay;
        effects.add(effect);
    }

    public final void addEffect(int animFrame, short ax, short ay, long endTime) {
        addEffect(new Effect(animFrame, ax, ay, endTime), ax, ay);
    }

    /**
     * With repeat false, endTime drops to 0; attached puts the effect on the unit, else it goes to
     * ScreenManager unattached; critical also flashes the unit as hit.
     */
    public void addBuff(short animFrame, short ax, short ay, long endTime, boolean critical, boolean repeat, boolean attached, byte frame, byte var) {
        Effect e = new Effect(animFrame, ax, ay, repeat ? endTime : 0L, frame);
        e.setLayer(var);
        if (attached) {
            addEffect(e, posX, posY);
        } else {
            ScreenManager.add(e);
        }
        if (critical) {
            takeHit();
        }
    }

    /**
     * targets and damages must not be null, and only as many targets as damages are hit. The first
     * target becomes target and sets facing to 2 when it stands to the left, else 3, and the pose
     * runs under the action code.
     */
    public void attack(ItemList targets, short animation, short action, int[] damages) {
        if (targets.size() > 0) {
            Actor2 t = (Actor2) targets.get(0);
            target = t;
            facing = t.posX < posX ? 2 : 3;
        }
        playAnimation(action);
        EffectSprite.get(animation); // its art, if the server sends it (-35), lands here
        if (targets.size() > 1) {
            ScreenManager.add(new OrbitRing(posX, posY, targets)); // several targets: a ring pulls them in
        }
        // Blows start at mid-body: posY minus half the body height, 100 - 20 = 80 with the default
        // 40.
        short y = (short) (posY - getBodyHeight() / 2);
        for (int i = 0; i < targets.size() && i < damages.length; i++) {
            Actor2 t = (Actor2) targets.get(i);
            int ty = t.posY - t.getBodyHeight() / 2;
            // the blow by the skill's action: the caster itself a buff, 0 a strike, 1 a homing shot, 2 a bolt of magic,
            // 6 a whirl, 9 a bursting shot, else above 2 the flight of FlyingBlow's kinds; the animation is the effect art played where it lands
            if (t == this) {
                // A self target gets a buff whatever the action, as this test comes first.
                ScreenManager.add(new SpellEffect(this, animation));
                ScreenManager.add(new Ring(posX, y));
            } else if (action == 6) { // a whirl of sparks spiralling out from the caster (Particle)
                // Eight sparks at 0, 45, ..., 315 degrees; with several targets the whirl repeats
                // for each.
                for (int a = 0; a < 360; a += 45) {
                    GameCanvas.canvas.effects.add(new FloatingEffect(a, 8, this, 0, 0, getBodyHeight() / 2, 0, 0));
                }
            } else if (action == 9) { // a shot that homes in, bursts and shows its damage itself (BurstShot)
                BurstShot shot = new BurstShot(posX, y, t);
                shot.attacker = this;
                shot.damage = damages[i];
                ScreenManager.add(shot);
                // continue also skips setAttacker below, so the target is not flagged as hit here.
                continue;
            } else if (action == 1) {
                if (this instanceof Player) {
                    ScreenManager.add(new SpinAction((Player) this, t)); // a second shot from the bow's side
                }
                HomingShot shot = new HomingShot(posX, y, t, 0);
                shot.type = animation;
                shot.owner = this;
                ScreenManager.add(shot);
            } else if (action == 2) {
                Missile bolt = new Missile(posX, y, t, (byte) 2, (byte) 0, (byte) 0, (byte) 16, animation);
                bolt.target = t;
                bolt.attacker = this;
                bolt.damage = animation; // Missile plays it where it lands
                ScreenManager.add(bolt);
            } else if (action > 2) {
                FlyingBlow flight = new FlyingBlow();
                flight.startEffect(action, posX, y, damages[i], this, t, animation);
                GameCanvas.canvas.effects.add(flight);
                continue; // it shows the damage where it lands
            } else {
                // Action 0 and any negative code: a burst whose kind is animation & 3, so
                // animation 6 gives 2.
                ScreenManager.add(new ParticleBurst(animation & 3, t.posX, ty));
                if (this instanceof Player) { // the swing: the art lands on its pose's hit frame, a bow's Missile
                    ChaseAction swing = new ChaseAction((Player) this, t);
                    swing.damage = animation; // the art ChaseAction plays where it strikes
                    ScreenManager.add(swing);
                } else {
                    // Non-players show the art directly; the last argument is -1 when the caster
                    // stands right of the target, else 1.
                    Behavior.showDamage(animation, 0, t.posX, ty, posX > t.posX ? -1 : 1);
                }
            }
            // Damage text rises from 40 pixels above the target's feet; zero or negative damage
            // shows no text and does not make the target notice the caster.
            if (damages[i] > 0) {
                t.setAttacker(this);
                GameCanvas.screen.addDamageText("- " + damages[i], 0, t.posX, t.posY - 40, 1, -2);
            }
        }
    }

    public void castSkill(byte skillId, ItemList targets, int[] damages, short delay) {
        // delay is not used; skillId serves as both the art and the action code.
        attack(targets, skillId, skillId, damages);
    }

    public void playAnimation(short action) {
        // endState keeps the action; Actor2.update ends the pose 12 updates later, while Actor's
        // update handles state 2 itself.
        state = 2;
        endState = action;
        animTick = 0;
    }

    public void resetAnim() {
        animTick = 0;
    }

    public void die() {
        // State 3 marks death here, so isActive turns false.
        hp = 0;
        state = 3;
        target = null;
    }

    public void takeHit() {
        hurt = true;
        hurtTime = 4;
    }

    public void setAttacker(Actor2 attacker) {
        takeHit();
        // The attacker becomes the target only if there is none and it is not this unit.
        if (attacker != null && target == null && attacker != this) {
            target = attacker;
        }
    }

    public void takeHit(Hero attacker) {
        // Freezes one movement step and faces the attacker: 2 when it stands to the left, else 3.
        frozen = true;
        facing = attacker.posX < posX ? 2 : 3;
    }

    /**
     * x and y are not used: being pulled only flashes the unit as hit.
     */
    public void pullTo(int x, int y) {
        takeHit(); // held in a ring at (x, y)
    }

    public int getMoveState() {
        return state;
    }

    public short getDrawX() {
        return posX;
    }

    public int getDrawY() {
        // Drawn 2 pixels higher while hurt.
        return posY - (hurt ? 2 : 0);
    }

    public int getFaction() {
        return -1;
    }

    public int getHp() {
        return hp;
    }

    public int getBodyHeight() {
        return 40;
    }

    public int getFacing() {
        // Returns half the body height, 20 with the default 40, not the facing field.
        return getBodyHeight() / 2;
    }

    public int getKind() {
        return type;
    }

    public String getName() {
        return unitName == null ? "" : unitName;
    }

    public Image getPortrait() {
        return null;
    }

    public byte getSkillGroup() {
        return 0;
    }

    public boolean isActive() {
        // Alive and not in state 3, the state that die sets.
        return hp > 0 && state != 3;
    }

    public boolean isDead() {
        return false;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isNpc() {
        return type == 2;
    }

    public void moveTo(short tx, short ty) {
        targetX = tx;
        targetY = ty;
        // Only an idle unit switches to walking; a unit in another state keeps it and still moves
        // toward the new point in Actor2.update.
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

    public void setEquipment(Item[] items) {
        equipment = items;
    }

    public void setTargeted(boolean value) {
        frozen = value;
    }

    public void setHit(boolean value) {
        hurt = value;
        // Clearing also zeroes hurtTime, so update's countdown cannot clear the flag again later.
        hurtTime = value ? 4 : 0;
    }

    public void setPower(short value) {
    }

    public void setHp(int value) {
        hp = value;
        // Raises maxHp to fit: maxHp 100 and setHp(120) leave both at 120.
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

    public void setLevel(short upgrade) {
    }

    public void setParts(short[] p) {
        parts = p;
    }

    public void setQuality(byte upgrade) {
    }

    public void setAction(byte stat, int value) {
        // Stat codes 0..3 are hp, mp, maxHp and maxMp; only hp goes through setHp and can raise
        // maxHp, and other codes are ignored.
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

    public void setAuraId(short template) {
        templateId = template;
    }

    public void setName(String text) {
        unitName = text;
    }

    public void setStatus(byte v) {
        // The status byte is stored as flipped.
        flipped = v;
    }
}
