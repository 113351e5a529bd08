/*
 * A map unit built on Actor2 whose update is a small state machine over state. State 3 is the
 * spawn wait after reset, and 0 is idle. States 1, 6 and 11 walk toward targetX/targetY, a
 * destination or the home spot. State 2 plays an attack set up by setSkill, setTargets and
 * setDamages, and state 5 fades out until the unit is marked removed. Ending an attack sends a
 * FlyingBlow to each target with positive damage. The draw methods add a shadow, a health bar, a
 * name and the unit's effects, each only when the unit lies near the camera view.
 */
package game2;

import game2.GameCanvas;

public class Actor extends Actor2 {

    public int animFrame;
    public boolean attacking;
    public boolean finished;
    public int animating;
    public short animation;
    public int bodyOffset;
    public int liftHeight;
    public int offsetY;
    public int frameWidth;
    public int frameHeight;
    public int rowIndex;
    public int colIndex;
    public int frame;
    public int walkFrame;
    public short spriteKey;
    public int drawFlags;
    public Hero attackTarget;
    public int waitCounter;
    public short destX;
    public short destY;
    public short homeX;
    public short homeY;
    public ItemList targets;
    public int[] damageValues;
    public Effect listener;
    public int markerRow;
    public int moveType;
    public int aggro;
    public boolean overlayActive;
    public short savedDirection;
    public byte faceDirection;
    public int attackTimer;
    public int ticks;
    public int moveTimer;
    public boolean visible = true;

    /**
     * Starts as type 1, side 1, with the player from Assets as its attack target; update restores
     * that target whenever it is null.
     */
    public Actor() {
        type = 1;
        side = 1;
        attackTarget = Assets.player;
    }

    public Actor(int template) {
        this();
        templateId = (short) template;
        spriteKey = (short) template;
    }

    /**
     * Puts the unit back into the spawn wait (state 3), facing spawnKind, with every counter and
     * attack flag cleared; update keeps it there for six updates and makes it idle on the seventh.
     */
    public void reset(int spawnKind) {
        faceDirection = (byte) spawnKind;
        savedDirection = (short) spawnKind;
        visible = true;
        state = 3;
        rowIndex = colIndex = frame = 0;
        ticks = waitCounter = attackTimer = moveTimer = 0;
        finished = attacking = false;
    }

    public void update() {
        if (attackTarget == null) {
            attackTarget = Assets.player;
        }
        // Fading: moveTimer counts down once per update; fadeOut(10) keeps the unit for nine more
        // updates and removes it on the tenth, and only its effects run meanwhile.
        if (state == 5) {
            if (--moveTimer <= 0) {
                visible = false;
                removed = true;
            }
            updateEffects();
            return;
        }
        // A positive attackTimer holds the unit still, one update per count, before any attack,
        // spawn or walk step.
        if (attackTimer > 0) {
            attackTimer--;
        } else if (state == 2) {
            tick();
            // The attack ends on the update where advanceFrame clears animFrame, the ninth tick
            // after setSkill, or earlier if state or animating changed, with 90 ticks as a last
            // limit.
            if (state != 2 || animFrame == 0 || animating == 0 || ticks > 90) {
                endAttack();
            }
        } else if (state == 3) {
            if (++ticks > 6) {
                state = 0;
                ticks = 0;
            }
        } else {
            // States 6 and 11 re-aim every update: at the destination at speed 8, at the home spot
            // at speed 4.
            if (state == 6) {
                targetX = destX;
                targetY = destY;
                speed = 8;
            } else if (state == 11) {
                targetX = homeX;
                targetY = homeY;
                speed = 4;
            }
            // flipped is 1 while heading left; moving straight up or down keeps the last value.
            if (posX != targetX) {
                flipped = targetX < posX ? 1 : 0;
            }
            // Actor2.update moves the unit and also runs its effects, hence the return below
            // instead of the updateEffects call at the end.
            super.update();
            // Still short of the target: an idle unit starts walking (state 1); once there, any
            // walk state goes idle and the speed falls back to 4.
            if (ignoresOverlay()) {
                if (state == 0) {
                    state = 1;
                }
            } else if (state == 1 || state == 6 || state == 11) {
                state = 0;
                speed = 4;
            }
            nextFrame();
            return;
        }
        updateEffects();
    }

    public void tick() {
        ticks++;
        advanceFrame();
    }

    public void advanceFrame() {
        // rowIndex counts attack ticks; when it passes 8, animFrame drops to 0, which update reads
        // as the end of the attack.
        if (++rowIndex > 8) {
            animFrame = 0;
        }
    }

    public void nextFrame() {
        // Walk frames cycle 0..3, one step every third canvas frame.
        if (GameCanvas.frame % 3 == 0) {
            frame = (frame + 1) % 4;
        }
    }

    /**
     * Leaves the attack state and delivers its damage: each target whose damage at the same index
     * is positive is made to notice this unit and gets a FlyingBlow started from mid-body. Targets
     * and damages are cleared afterwards, so a second call sends nothing.
     */
    private void endAttack() {
        if (state == 2) {
            state = 0;
        }
        animFrame = animating = 0;
        rowIndex = colIndex = 0;
        if (targets != null) {
            for (int i = 0; i < targets.size(); i++) {
                Actor2 t = (Actor2) targets.get(i);
                if (t != null && damageValues != null && i < damageValues.length && damageValues[i] > 0) {
                    t.setAttacker(this);
                    FlyingBlow blow = new FlyingBlow(); // flies to the target by the attack's kind, shows the damage there
                    blow.startMove(animation, posX, posY - getBodyHeight() / 2, damageValues[i], (byte) 0, this, t);
                    GameCanvas.canvas.effects.add(blow);
                }
            }
        }
        targets = null;
        damageValues = null;
    }

    /**
     * Starts the attack pose with the frame counters at zero; targets and damages are set
     * separately, and without them ending the attack sends no blows.
     */
    public final void setSkill(int anim) {
        animation = (short) anim;
        state = 2;
        animFrame = animating = 1;
        rowIndex = colIndex = frame = walkFrame = 0;
        ticks = 0;
        finished = attacking = false;
    }

    /**
     * targets must not be null; its first entry becomes the target and sets flipped to face it.
     */
    public final void setTargets(ItemList targets) {
        this.targets = targets;
        if (targets.size() > 0) {
            Actor2 t = (Actor2) targets.get(0);
            target = t;
            flipped = t.posX < posX ? 1 : 0;
        }
    }

    public final void setDamages(int[] damages) {
        damageValues = damages;
    }

    /**
     * Ends an attack still in progress at once, delivering its blows, and marks the unit finished
     * in any case.
     */
    public final void finishAttack() {
        if (state == 2) {
            endAttack();
        }
        finished = true;
    }

    public final void fadeOut(int ticks) {
        state = 5;
        moveTimer = ticks;
        overlayActive = false;
    }

    public void die() {
        hp = 0;
        if (state != 5) {
            fadeOut(10); // a blow landing on a monster already fading does not start it again
        }
    }

    /**
     * Alive and not fading; Actor2's state 3 test is replaced, since here state 3 is the spawn
     * wait.
     */
    public boolean isActive() {
        return hp > 0 && state != 5;
    }

    /**
     * Returns the animation id set by setSkill, not the state field.
     */
    public final short getState() {
        return animation;
    }

    /**
     * True while the unit has not reached targetX/targetY.
     */
    public final boolean ignoresOverlay() {
        return posX != targetX || posY != targetY;
    }

    public final boolean shouldDraw() {
        // Near the view: 60 pixels of margin left and right, 20 above, and below the body height
        // plus 20, since the body is drawn above posY.
        return posX > Screen.cameraX - 60 && posX < Screen.cameraX + GameCanvas.viewWidth + 60
                && posY > Screen.cameraY - 20 && posY < Screen.cameraY + GameCanvas.viewHeight + getBodyHeight() + 20;
    }

    public int getBodyHeight() {
        // An unknown frame height (0) falls back to 40.
        return frameHeight > 0 ? frameHeight : 40;
    }

    public final int getLayer() {
        // Draw-order key from the top of the body, raised by liftHeight and 8 more, then shifted
        // by offsetY; posY 100, height 40, no lift or offset gives 52.
        return posY - liftHeight - getBodyHeight() - 8 + offsetY;
    }

    public final void drawShadow(Graphics g) {
        if (!visible || !shouldDraw()) {
            return;
        }
        // The shadow is two thirds of the frame width (36 gives 24), or 24 when the width is
        // unknown, and 6 pixels tall around the feet.
        int w = frameWidth > 0 ? frameWidth * 2 / 3 : 24;
        g.setColor(0x202020);
        g.fillOval(posX - w / 2, posY - 3, w, 6);
    }

    public final void drawUnder(Graphics g, int barY) {
        // The bar shows only when maxHp is positive, the unit is near the view, and either
        // overlayActive is set or hp is below maxHp.
        if (!overlayActive && hp >= maxHp || maxHp <= 0 || !shouldDraw()) {
            return;
        }
        // Fill out of 28 pixels: hp 50 of 100 gives 14; the clamp covers hp above maxHp, which
        // setAction can leave by lowering maxHp.
        int fill = hp <= 0 ? 0 : hp * 28 / maxHp;
        g.setColor(0);
        g.fillRect(posX - 15, barY, 30, 4);
        g.setColor(0xdd2020);
        g.fillRect(posX - 14, barY + 1, fill > 28 ? 28 : fill, 2);
    }

    public final void drawOver(Graphics g, int barY) {
        // The name shows 12 pixels above the bar, only while overlayActive is set or the unit was
        // just hit.
        if (unitName != null && unitName.length() > 0 && (overlayActive || hurt) && shouldDraw()) {
            FontSet.small.drawString(g, unitName, posX, barY - 12, 2, true);
        }
    }

    public final void drawStatus(Graphics g) {
        drawEffects(g);
    }
}
