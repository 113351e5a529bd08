/*
 * Runs a monster on the map as a small state machine that update steps once per tick. A creature
 * that activate has just started (state 3) settles into idle (0), walks (1) toward destX and
 * destY, jumps (6) or heads back to its start (11), attacks (2), and finally fades out (5) and
 * marks itself removed. An attack is staged by setAnimation, setTargets and setDamages, and it
 * ends in endAttack, which lands the blows and launches their flight effects. Shadow, health bar
 * and name all place themselves with getHeight and isOnScreen.
 */
package game3;

import game3.code.main.Game;

public class Creature extends Actor2 {

    public int animFrame;
    public boolean attacking;
    public boolean finished;
    public int effectActive;
    public short animation;
    public int bodyOffset;
    public int headOffset;
    public int drawOffsetY;
    public int frameWidth;
    public int frameHeight;
    public int frameIndex;
    public int subFrame;
    public int spriteFrame;
    public short spriteKey;
    public int palette;
    public Hero hero;
    public int hitCount;
    public short jumpX;
    public short jumpY;
    public short startX;
    public short startY;
    public ObjectList objects;
    public int[] labels;
    public Effect listener;
    public int markerIndex;
    public int mode;
    public int respawnTime;
    public boolean showHp;
    public short spawnIndex;
    public byte spawnType;
    public int stunTime;
    public int timer;
    public int waitTime;
    public boolean visible = true;

    public Creature() {
        actorType = 1;
        side = 1;
        hero = Assets.player;
    }

    public Creature(int template) {
        this();
        templateId = (short) template;
        spriteKey = (short) template;
    }

    /**
     * Clears the counters and flags that an earlier life or attack left behind, so a reused
     * creature starts clean; state 3 then holds it still for seven ticks.
     */
    public void activate(int spawnKind) {
        spawnType = (byte) spawnKind;
        spawnIndex = (short) spawnKind;
        visible = true;
        state = 3;
        frameIndex = subFrame = spriteFrame = 0;
        timer = hitCount = stunTime = waitTime = 0;
        finished = attacking = false;
    }

    public void update() {
        if (hero == null) {
            hero = Assets.player;
        }
        // A fading creature only counts waitTime down; for example, fadeOut(10) hides and removes
        // it on the tenth update.
        if (state == 5) {
            if (--waitTime <= 0) {
                visible = false;
                removed = true;
            }
            updateEffects();
            return;
        }
        // While stunned, only the stun counter runs and effects update, so the creature neither
        // attacks nor moves.
        if (stunTime > 0) {
            stunTime--;
        } else if (state == 2) {
            step();
            // The attack ends when something else changed the state, the animation ran out, the
            // effect was cleared, or, as a last limit, after 90 ticks.
            if (state != 2 || animFrame == 0 || effectActive == 0 || timer > 90) {
                endAttack();
            }
        } else if (state == 3) {
            // The timer reaches 7 on the seventh update after activate, and the creature becomes
            // idle.
            if (++timer > 6) {
                state = 0;
                timer = 0;
            }
        } else {
            // A jump drives the move toward jumpX and jumpY at speed 8; state 11 heads back to the
            // start point at speed 4.
            if (state == 6) {
                destX = jumpX;
                destY = jumpY;
                speed = 8;
            } else if (state == 11) {
                destX = startX;
                destY = startY;
                speed = 4;
            }
            if (posX != destX) {
                // Variant 1 faces left and is chosen only when there is horizontal movement, so a
                // purely vertical move keeps the old facing.
                variant = destX < posX ? 1 : 0;
            }
            super.update();
            // An idle creature that moves becomes walking; on arrival, walking, jumping and
            // returning all fall back to idle at speed 4.
            if (isMoving()) {
                if (state == 0) {
                    state = 1;
                }
            } else if (state == 1 || state == 6 || state == 11) {
                state = 0;
                speed = 4;
            }
            nextSpriteFrame();
            return;
        }
        updateEffects();
    }

    public void step() {
        timer++;
        advanceFrame();
    }

    public void advanceFrame() {
        // setAnimation resets frameIndex to 0, so the ninth step raises it to 9 and clears
        // animFrame, which makes update end the attack after nine ticks.
        if (++frameIndex > 8) {
            animFrame = 0;
        }
    }

    public void nextSpriteFrame() {
        // The walk frame cycles 0 to 3, advancing on every third game tick.
        if (Game.tick % 3 == 0) {
            spriteFrame = (spriteFrame + 1) % 4;
        }
    }

    private void endAttack() {
        if (state == 2) {
            state = 0;
        }
        animFrame = effectActive = 0;
        frameIndex = subFrame = 0;
        if (objects != null) {
            for (int i = 0; i < objects.size(); i++) {
                Actor2 t = (Actor2) objects.get(i);
                // labels runs parallel to objects by index; only targets with a positive damage
                // value at their own index are hit, and any others are skipped.
                if (t != null && labels != null && i < labels.length && labels[i] > 0) {
                    t.hitBy(this);
                    BlowFlight blow = new BlowFlight(); // flies to the target by the attack's kind, shows the damage there
                    // The blow starts at the creature's mid-height and carries the damage value to
                    // show on arrival.
                    blow.start(animation, posX, posY - getHeight() / 2, labels[i], (byte) 0, this, t);
                    Game.screen.entities.add(blow);
                }
            }
        }
        // Both lists are cleared, so a second call to endAttack cannot land the same blows again.
        objects = null;
        labels = null;
    }

    public final void setAnimation(int anim) {
        animation = (short) anim;
        state = 2;
        // Setting both flags to 1 keeps the end checks in update from closing the attack on its
        // first tick.
        animFrame = effectActive = 1;
        frameIndex = subFrame = spriteFrame = 0;
        timer = 0;
        finished = attacking = false;
    }

    public final void setTargets(ObjectList targets) {
        objects = targets;
        if (targets.size() > 0) {
            Actor2 t = (Actor2) targets.get(0);
            target = t;
            // The creature turns to face the first target, since variant 1 means facing left.
            variant = t.posX < posX ? 1 : 0;
        }
    }

    public final void setDamages(int[] damages) {
        labels = damages;
    }

    public final void finish() {
        // An attack still in progress ends at once, landing its blows before the creature is
        // marked finished.
        if (state == 2) {
            endAttack();
        }
        finished = true;
    }

    public final void fadeOut(int ticks) {
        state = 5;
        waitTime = ticks;
        showHp = false;
    }

    public void die() {
        hp = 0;
        if (state != 5) {
            fadeOut(10); // a blow landing on a monster already fading does not start it again
        }
    }

    public boolean isAlive() {
        // A fading creature counts as dead even if hp is still above zero.
        return hp > 0 && state != 5;
    }

    public final short getPhase() {
        return animation;
    }

    public final boolean isMoving() {
        return posX != destX || posY != destY;
    }

    public final boolean isOnScreen() {
        // The margins (60 pixels to each side, 20 pixels plus the frame height vertically) keep
        // sprites that are partly visible at the edges drawn.
        return posX > Panel.centerX - 60 && posX < Panel.centerX + Game.viewWidth + 60
                && posY > Panel.top - 20 && posY < Panel.top + Game.viewHeight + getHeight() + 20;
    }

    public int getHeight() {
        // A frame height that is not yet known falls back to 40 pixels.
        return frameHeight > 0 ? frameHeight : 40;
    }

    public final int getBarPos() {
        // Example: posY 100, headOffset 0, no frame height (so 40) and drawOffsetY 0 put the bar
        // at y 52.
        return posY - headOffset - getHeight() - 8 + drawOffsetY;
    }

    public final void drawShadow(Graphics g) {
        if (!visible || !isOnScreen()) {
            return;
        }
        int w = frameWidth > 0 ? frameWidth * 2 / 3 : 24;
        g.setColor(0x202020);
        g.fillOval(posX - w / 2, posY - 3, w, 6);
    }

    public final void drawBar(Graphics g, int barY) {
        // The && binds first: the bar hides when it is not forced and hp is full, when maxHp is
        // not positive, or when the creature is off screen.
        if (!showHp && hp >= maxHp || maxHp <= 0 || !isOnScreen()) {
            return;
        }
        // The inner bar is 28 pixels wide: hp 50 of 200 fills 7 pixels, and hp above maxHp is
        // clamped to 28.
        int fill = hp <= 0 ? 0 : hp * 28 / maxHp;
        g.setColor(0);
        g.fillRect(posX - 15, barY, 30, 4);
        g.setColor(0xdd2020);
        g.fillRect(posX - 14, barY + 1, fill > 28 ? 28 : fill, 2);
    }

    public final void drawTag(Graphics g, int barY) {
        if (title != null && title.length() > 0 && (showHp || hurt) && isOnScreen()) {
            Font.small.drawText(g, title, posX, barY - 12, 2, true);
        }
    }

    public final void drawOverlay(Graphics g) {
        drawEffects(g);
    }
}
