package game4;

/** A monster on the map: its walk, its blows and its fall. */
public class MobActor extends Actor {
    public String name;

    public String getName() {
        return name;
    }

    public int getHeight() {
        // The bounds height when set, else the actor's own.
        return boundsHeight > 0 ? boundsHeight : super.getHeight();
    }

    public int actionTicks;
    public boolean active;
    public int aggression;
    public int anchorX;
    public int anchorY;
    public int animState;
    public int animating;
    public int behavior;
    public int bodyLift;
    public int boundsHeight;
    public int boundsWidth;
    public Actor chaseTarget;
    public int[] damages;
    public int facing;
    public byte frame;
    public int jumpHeight;
    public int markerRow;
    public int moveTargetX;
    public int moveTargetY;
    public int offsetY;
    public int repeatCount;
    public byte spawnCode;
    public short spawnId;
    public int stepTicks;
    public boolean stunned;
    public ObjectList targets = new ObjectList();
    public int tickCount;
    public int tickInFrame;
    public int transform;
    public short action;

    public MobActor() {
    }

    public MobActor(int template) {
        templateId = (short) template;
    }

    public boolean alwaysShowAura() {
        return false;
    }

    /** Its name over its health bar while it flinches. */
    public void drawAbove(Graphics g, int bodyHeight) {
        // The name shows only while hurt and on screen.
        if (name != null && name.length() > 0 && hurt && isOnScreen()) {
            FontSet.small.drawString(g, name, posX, posY - bodyHeight - 20, 2, true);
        }
    }

    /** Its health bar over it once hurt. */
    public void drawBelow(Graphics g, int bodyHeight) {
        // No bar at full health, with no maximum (which keeps the division away from zero), or off
        // screen.
        if (hp >= maxHp || maxHp <= 0 || !isOnScreen()) {
            return;
        }
        // The fill is scaled to 28 pixels: hp 50 of 200 fills 7.
        int y = posY - bodyHeight - 8, fill = hp <= 0 ? 0 : hp * 28 / maxHp;
        g.setColor(0);
        g.fillRect(posX - 15, y, 30, 4);
        g.setColor(0xDD2020);
        g.fillRect(posX - 14, y + 1, fill > 28 ? 28 : fill, 2);
    }

    /** The effects on it (a stun, -37) and its line of talk, over its figure. */
    public void drawOverlay(Graphics g) {
        drawEffects(g);
    }

    public void drawShadow(Graphics g) {
        // Two-thirds of the bounds width, 24 when that is unknown.
        int w = boundsWidth > 0 ? boundsWidth * 2 / 3 : 24;
        g.setColor(0x202020);
        g.fillOval(posX - w / 2, posY - 3, w, 6);
    }

    /** The server ends its blow (-13 kind 0): it lands now. */
    public void finish() {
        // Only a blow still playing lands; otherwise nothing happens.
        if (state == 2) {
            endAttack();
        }
    }

    /** The blow it plays (-13's animation). */
    public short getAction() {
        return action;
    }

    public int getBodyHeight() {
        return boundsHeight;
    }

    public short getSkillId() {
        return getAction();
    }

    public short getSkillSetId() {
        return getAction();
    }

    public boolean isOnScreen() {
        // Margins of 60 at the sides, 20 above and the height plus 20 below keep half-visible
        // figures counted as on screen.
        return posX > GameCanvas.cameraX - 60 && posX < GameCanvas.cameraX + game4.code.main.AppMain.screenWidth + 60
                && posY > GameCanvas.cameraY - 20 && posY < GameCanvas.cameraY + game4.code.main.AppMain.screenHeight + getHeight() + 20;
    }

    public void setDamages(int[] damages) {
        this.damages = damages;
    }

    /** A blow (-13): it plays the animation's frames (state 2) and lands at their end. */
    public void setEffect(int animation) {
        action = (short) animation;
        // State 2 keeps it standing until the blow lands.
        state = 2;
        animating = 1;
        tickCount = 0;
    }

    /** The blow's targets: it turns to the first. */
    public void setTargets(ObjectList targets) {
        this.targets = targets;
        // An empty list leaves the chase target and facing as they were; facing 1 is left, 0
        // right.
        if (targets.size() > 0) {
            Actor t = (Actor) targets.get(0);
            chaseTarget = t;
            facing = t.posX < posX ? 1 : 0;
        }
    }

    /** -16 kind 1: it drops the one it chased. */
    public void setOwner(Actor target) {
        chaseTarget = target;
    }

    /** Felled by a blow's last hit: it falls, once. */
    public void revive() {
        // A monster already falling is not restarted, so its fade is not reset.
        if (state != 5) {
            startDeath(10);
        }
    }

    /** The frames left of its fall. */
    private int fadeTicks;

    /** The monster falls: no longer a target, it is drawn for some frames more, then leaves the map; the server brings it back later (-16). */
    public void startDeath(int frames) {
        hp = 0;
        state = 5;
        fadeTicks = frames;
    }

    /** A frame: a blow's frames until it lands, else its step and effects. */
    public void tick2() {
        if (state == 5) {
            // The fall lasts the given number of frames, then it is removed.
            if (--fadeTicks <= 0) {
                active = false;
                removed = true;
            }
            updateEffects(); // fading, it stands still, its effects run on
            return;
        }
        if (state == 3) {
            // State 3 lasts 7 frames, then it stands.
            if (++tickCount > 6) {
                state = 0; // its appearance over
                tickCount = 0;
            }
            updateEffects();
            return;
        }
        if (state == 2) {
            tick();
            // The blow lands when its animation ends, the state changes, or after 90 frames at
            // most.
            if (state != 2 || animating == 0 || tickCount > 90) {
                endAttack();
            }
            updateEffects(); // striking, it stands still
            return;
        } else {
            if (posX != destX) {
                facing = destX < posX ? 1 : 0; // it faces the way it walks
            }
            advanceAnim();
        }
        // Still away from its destination after standing, it walks again.
        if (state == 0 && (posX != destX || posY != destY)) {
            state = 1; // a walk that a blow held up goes on as a walk
        }
        boolean walking = state == 1;
        super.update();
        if (walking && state == 0) {
            speed = 4; // its walk over: the server's pace (-16) was for that one
        }
    }

    /** The next frame of its pose while it stands or walks (Monster's). */
    public void advanceAnim() {
    }

    /** A frame of the blow's animation. */
    public void tick() {
        // animating clears on the ninth frame.
        if (++tickCount > 8) {
            animating = 0;
        }
    }

    /** The blow lands: each target hit is struck and a flight goes to it that shows the damage where it lands. */
    private void endAttack() {
        // The state resets only while still striking, so a fall set meanwhile stays.
        if (state == 2) {
            state = 0;
        }
        animating = 0;
        // Targets and damages pair by index; the shorter bounds the loop, and a missing list
        // strikes nobody.
        for (int i = 0; targets != null && damages != null && i < targets.size() && i < damages.length; i++) {
            Actor t = (Actor) targets.get(i);
            // Zero damage gives no hit and no flight.
            if (damages[i] > 0) {
                t.takeHit(this);
                Flight blow = new Flight();
                blow.initMove(action, posX, posY - getHeight() / 2, damages[i], (byte) 0, this, t);
                game4.code.main.AppMain.gameScreen.effects.add(blow);
            }
        }
        // Cleared so a later landing strikes nobody again.
        targets = null;
        damages = null;
    }

    public void update() {
        tick2();
    }

}
