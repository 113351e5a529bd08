package unnamed;

import code.main.App;

/** A monster on the map: its blows, its fading away, its shadow, bar and name. */
public class Actor extends Entity {
    public Actor() {
    }
    /** A monster of template {@code kind}. */
    public Actor(int kind) {
        templateId = kind;
        type = side = 1; // the monsters' side (a homing shot lands at once on a fallen one)
    }
    private int fadeTicks;
    public int escapeX;
    public int escapeY;
    public byte frame;
    public int frameHeight;
    public int frameWidth;
    public int idleTicks;
    public int labelOffset;
    public int lastAngle;
    public int lift;
    public int moveMode;
    public int palette;
    public int pendingAction;
    public int power;
    public int selectIndex;
    public boolean selected;
    public int shadowY;
    public int shotCount;
    public int startX;
    public int startY;
    public Entity target;
    public int ticks;
    public int timer;
    public int variant;
    public boolean visible = true;
    /** The server ends its blow (-13 kind 0): it lands now. */
    public void cancel() {
        // Only a blow in progress (state 2) ends; in any other state this does nothing.
        if (state == 2) {
            endBlow();
        }
    }
    /** Its shadow at its feet. */
    public void drawBase(Graphics g) {
        if (!visible || !isOnScreen()) {
            return;
        }
        // E.g. frameHeight 60 gives a shadow 40 wide, 6 high, centred 3 above the foot.
        int w = frameHeight > 0 ? frameHeight * 2 / 3 : 24; // its picture's width (Monster keeps it in frameHeight)
        g.setColor(0x202020);
        g.fillOval(posX - w / 2, posY - 3, w, 6);
    }
    /** The effects on it. */
    public void drawLabel(Graphics g) {
        drawEffects(g);
    }
    /** The target it turned on, or none (-15). */
    public void die(Entity target) {
        this.target = target;
    }
    /** Felled: its health gone, it fades away. */
    public void die() {
        hp = 0;
        // A second fall does not restart the fade.
        if (state != 5) {
            state = 5;
            fadeOut(10);
        }
    }

    /** Its height: its picture's (kept in frameWidth, as Monster reads the template's size), else 40. */
    public int getHeight() {
        return frameWidth > 0 ? frameWidth : 40;
    }

    /** Fades away over {@code ticks} frames, then leaves the map. */
    public void fadeOut(int ticks) {
        fadeTicks = ticks;
    }

    /** One frame: a blow plays its frames and lands at their end. */
    public void update() {
        // The fade counts down in every state, and the monster leaves the map when it reaches 0;
        // fadeTicks 0 means no fade.
        if (fadeTicks > 0 && --fadeTicks == 0) {
            removed = true;
        }
        if (state == 5) { // fading, it stands still
            updateEffects();
            return;
        }
        if (state == 2) {
            updateTick();
            // The blow also ends after 90 ticks, so one whose animation never clears playing still
            // lands.
            if (state != 2 || playing == 0 || ticks > 90) {
                endBlow();
            }
        } else if (state == 3) { // it appears (activate), then stands
            // Appearing lasts 7 frames: timer runs 1 to 7 and stands it at 7.
            if (++timer > 6) {
                state = 0;
                timer = 0;
            }
        } else { // a leap at the one it chases (6) and back (11); it faces the way it walks
            if (state == 6) {
                // Truncated to short, so escape and start points must fit in a short.
                destX = (short) escapeX;
                destY = (short) escapeY;
                speed = 8;
            } else if (state == 11) {
                destX = (short) startX;
                destY = (short) startY;
                speed = 4;
            }
            // variant 1 faces left; a purely vertical move keeps the old facing.
            if (posX != destX) {
                variant = destX < posX ? 1 : 0;
            }
            super.update();
            // Still away from its destination, a standing monster walks; arrived, a walk, leap or
            // return stands, and speed goes back to 4 after a leap's 8.
            if (posX != destX || posY != destY) {
                if (state == 0) {
                    state = 1;
                }
            } else if (state == 1 || state == 6 || state == 11) {
                state = 0;
                speed = 4;
            }
            cycleFrame();
            return;
        }
        // Reached only in states 2 and 3.
        updateEffects(); // striking or appearing, it stands still
    }

    /** A fading monster is out of the fight. */
    public boolean isDead() {
        return hp <= 0 || state == 5;
    }

    /** The next frame of its pose while it stands or walks (Monster's). */
    public void cycleFrame() {
    }

    /** A frame of its blow's animation (Monster's). */
    public void updateTick() {
        ticks++;
    }

    /** The blow lands: a flight to each target hit (UnitAction) that shows the damage there. */
    private void endBlow() {
        // A monster that left state 2 meanwhile, e.g. fading (5), keeps its state.
        if (state == 2) {
            state = 0;
        }
        playing = 0;
        // Targets and damages pair by index, and the loop stops at the shorter. Only damage above
        // 0 sends a flight, launched from half the monster's height.
        for (int i = 0; i < entities.size() && damages != null && i < damages.length; i++) {
            Entity t = (Entity) entities.get(i);
            if (t != null && damages[i] > 0) {
                t.setHit(true);
                UnitAction blow = new UnitAction();
                blow.startMove(skill, posX, posY - getHeight() / 2, damages[i], (byte) 0, this, t);
                code.main.App.screen.particles.add(blow);
            }
        }
        // A new list rather than a cleared one, as setTargets kept the caller's list itself.
        entities = new EntityList();
        damages = null;
    }
    private int[] damages;
    private int skill;
    public boolean isOnScreen() {
        // 60 pixels of margin sideways and 20 above. Below, the margin adds its height, so a
        // monster whose feet are off the bottom but whose head shows is still drawn.
        return posX > Panel.left - 60 && posX < Panel.left + App.screenWidth + 60
                && posY > Panel.top - 20 && posY < Panel.top + App.screenHeight + getHeight() + 20;
    }
    /** The damages of its blow on its targets, as numbers and as the labels shown. */
    public void setDamages(int[] values) {
        damages = values;
        // values must not be null; labels[i] is the text of values[i].
        labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = String.valueOf(values[i]);
        }
    }
    /** Its blow starts (-13 kind 1): the skill's animation plays. */
    public void setSkill(int skill) {
        this.skill = skill;
        state = 2;
        playing = 1;
        // The 90-tick limit in update counts from here.
        ticks = 0;
    }
    /** The targets of its blow, the first one faced. */
    public void setTargets(EntityList targets) {
        entities = targets;
        // An empty list leaves the old target and facing.
        if (targets.size() > 0) {
            target = (Entity) targets.get(0);
            variant = target.posX < posX ? 1 : 0;
        }
    }
    /** Struck: it flinches and, with no target yet, turns on its attacker. */
    public void takeHit(Entity attacker) {
        super.takeHit(attacker);
        // It keeps the first attacker it turned on, and ignores blows it deals itself.
        if (attacker != null && target == null && attacker != this) {
            target = attacker;
        }
    }
    /** The skill its blow plays. */
    public short getAnimation() {
        return (short) skill;
    }
    public int direction;
    public EntityList entities = new EntityList();
    public String[] labels;
    public int playing;

    /** Nothing of its own to set anew (its kinds, Stage and StatusSkill, add theirs). */
    public void reset() {
    }

    /** Where its health bar stands, over its head. */
    public int getBarY() {
        // E.g. posY 200, height 40, labelOffset and shadowY 0 give 152.
        return posY - labelOffset - getHeight() - 8 + shadowY;
    }
    /** The bar of its health over it, once it is hurt. */
    public void drawHealthBar(Graphics g, int barY) {
        // maxHp of 0 or less is skipped before it divides below.
        if (hp >= maxHp || maxHp <= 0 || !isOnScreen()) {
            return;
        }
        // E.g. hp 50 of 100 fills 14 of the 28 pixels; hp 0 or less fills none.
        int fill = hp <= 0 ? 0 : hp * 28 / maxHp;
        g.setColor(0);
        g.fillRect(posX - 15, barY, 30, 4);
        g.setColor(0xdd2020);
        g.fillRect(posX - 14, barY + 1, fill > 28 ? 28 : fill, 2);
    }

    /** Its name over its bar while it flinches. */
    public void drawStatus(Graphics g, int barY) {
        if (hurt && isOnScreen()) {
            FontSet.small.drawString(g, getName(), posX, barY - 12, 2, true);
        }
    }
}
