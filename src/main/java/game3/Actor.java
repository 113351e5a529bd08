/*
 * Provides the base state for short-lived combat objects such as shots and casts, together with
 * static helpers that spawn visual effects. An object runs through its flags: update turns done
 * into finished, and isOver reports the end once any of finished, expired or removed is set. The
 * static helpers put an Effect into EffectManager's front or background list, or show a damage
 * number as floating text in Game.world.
 */
package game3;

import game3.code.main.Game;

public abstract class Actor {
    public int posX;
    public int posY;
    public int originX;
    public int originY;
    public int targetX0;
    public int targetY0;
    public int effectId;
    public int type;
    public int shotType;
    public int damage;
    public int castFrame;
    public boolean expired;
    public boolean finished;
    public boolean killed;
    public boolean hit;
    public boolean missed;
    public boolean removed;
    public boolean animating;
    public boolean done;
    public Actor2 shooter;
    public Actor2 target;
    public Actor2 owner;
    public Unit sender;

    public void update() {
        if (done) {
            animating = false;
            finished = true;
        }
    }

    public void draw(Graphics g) {
    }

    public void activate(int effectId) {
        this.effectId = effectId;
    }

    // starts the cast sequence; castFrame is the effect played on the owner while animating
    public void step() {
        // Until update sees done, animating remains true.
        animating = true;
        castFrame = effectId;
    }

    public void release() {
        finished = true;
        removed = true;
    }

    public boolean isOver() {
        return finished || expired || removed;
    }

    public static void playEffect(int id, int layer, int x, int y, int dir) {
        // An id of 0 or below means no effect, and nothing is created.
        if (id <= 0) {
            return;
        }
        Effect e = new Effect(id, x, y, 0L);
        // A negative dir selects variant 1; zero or a positive dir selects variant 0.
        e.setVariant((byte) (dir < 0 ? 1 : 0));
        // Layer 0 goes to the main list; any other layer value goes to the background list.
        if (layer == 0) {
            EffectManager.add(e);
        } else {
            EffectManager.background.add(e);
        }
    }

    public static void playEffectAt(int id, int layer, int x, int y) {
        playEffect(id, layer, x, y, 1);
    }

    public static void showDamage(int amount, byte mode, int x, int y, int dir) {
        // A zero or negative amount shows nothing; mode 0 picks text style 2 and any other mode
        // picks style 1, so showDamage(25, 0, ...) shows "-25" in style 2.
        if (amount > 0) {
            Game.world.showFloatingText("-" + amount, mode == 0 ? 2 : 1, (short) x, y, dir, -2);
        }
    }
}
