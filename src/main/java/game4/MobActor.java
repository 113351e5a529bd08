package game4;

/** class; extends Actor (monster base; Monster extends it; World.findMonster returns it) */
public class MobActor extends Actor {
    public String name;

    public String getName() {
        return name;
    }

    public int getHeight() {
        return boundsHeight > 0 ? boundsHeight : super.getHeight();
    }

    public short action;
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
    public int currentFrame;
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
    public int targetX;
    public int targetY;
    public ObjectList targets = new ObjectList();
    public int tickCount;
    public int tickInFrame;
    public int transform;
    public int variant;

    public MobActor() {
    }

    public MobActor(int a0) {
    }

    public boolean alwaysShowAura() {
        return false;
    }

    public void drawAbove(Graphics a0, int a1) {
    }

    public void drawBelow(Graphics a0, int a1) {
    }

    public void drawOverlay(Graphics a0) {
    }

    public void drawShadow(Graphics g) {
        g.setColor(0x203018);
        g.fillOval(posX - boundsWidth / 3, posY - 3, boundsWidth * 2 / 3, 6);
    }

    /** The server's end of the blow: it lands now if it has not yet. */
    public void finish() {
        if (state == 2) {
            endAttack();
        }
    }

    /** The blow lands (game3's Creature.endAttack): a flight (Actor2) to each target struck, its damage shown where it lands. */
    private void endAttack() {
        state = 0;
        actionTicks = 0;
        for (int i = 0; targets != null && damages != null && i < targets.size() && i < damages.length; i++) {
            Actor t = (Actor) targets.get(i);
            if (t != null && damages[i] > 0) {
                t.takeHit(this);
                Actor2 blow = new Actor2();
                blow.initMove(action, posX, posY - getHeight() / 2, damages[i], (byte) 0, this, t);
                game4.code.main.AppMain.gameScreen.effects.add(blow);
            }
        }
        targets = null;
        damages = null;
    }

    public short getAction() {
        return action;
    }

    public int getBodyHeight() {
        return boundsHeight;
    }

    public short getSkillId() {
        return 0;
    }

    public short getSkillSetId() {
        return 0;
    }

    public boolean isOnScreen() {
        return posX > GameCanvas.cameraX - 40 && posX < GameCanvas.cameraX + game4.code.main.AppMain.screenWidth + 40
                && posY > GameCanvas.cameraY - 20 && posY < GameCanvas.cameraY + game4.code.main.AppMain.screenHeight + 80;
    }

    public void setDamages(int[] damages) {
        this.damages = damages;
    }

    /** A blow of this kind begins (-13, game3's setAnimation): its pose for a few frames, then it lands. */
    public void setEffect(int action) {
        this.action = (short) action;
        state = 2;
        actionTicks = 0;
    }

    /** The ones its blow strikes; it turns to the first. */
    public void setTargets(ObjectList targets) {
        this.targets = targets;
        if (targets.size() > 0) {
            facing = ((Actor) targets.get(0)).posX < posX ? 1 : 0;
        }
    }

    /** Felled by a blow's last hit: it falls (game3's Creature.die), once. */
    public void revive() {
        if (state != 8) {
            startDeath(10);
        }
    }

    /** The monster falls: no longer drawn or a target; the server brings it back later (-16). */
    public void startDeath(int frames) {
        hp = 0;
        state = 8;
        active = false;
    }

    public void tick2() {
    }

    public void update() {
        super.update();
        if (state == 2 && ++actionTicks > 8) {
            endAttack();
        }
    }

}
