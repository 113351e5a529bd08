package game4;

import game4.code.main.AppMain;

/** A blow's effect that runs for some frames (AttackEffect, StrikeEffect, Orbit, Seeker, HomingShot): its owner, its target and its place. */
public abstract class BaseEffect {
    public boolean active;
    public boolean finished;
    public boolean hit;
    public int hitCount;
    public int kind;
    public Actor owner;
    public int posX;
    public int posY;
    public Actor target;
    public int xPos;
    public int yPos;

    /** An effect's art played where a shot lands (HomingShot). */
    public static void spawn(int id, int layer, short x, short y, int dir) {
        // The layer is not passed on; only the id, the point and the direction reach the art.
        EffectManager.spawnAnimation(id, x, y, dir);
    }

    /** A blow's damage rising where it lands. */
    public static void spawnHit(int amount, int mode, int x, int y, int dir) {
        // Only a positive amount shows, so zero or a negative amount adds no text.
        if (amount > 0) {
            // Mode 0 uses text style 2 and any other mode uses style 1.
            AppMain.floatingText.add("-" + amount, mode == 0 ? 2 : 1, x, y, dir, -2);
        }
    }

    public void start() {
        active = true;
    }

    public void update() {
    }

    public void draw(Graphics g) {
    }

}
