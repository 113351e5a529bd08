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

    public void finish() {
    }

    public short getAction() {
        return 0;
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

    public void setDamages(int[] a0) {
    }

    public void setEffect(int a0) {
    }

    public void setTargets(ObjectList a0) {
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
    }

}
