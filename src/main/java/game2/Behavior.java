/*
 * Base for a timed action tied to an attacker, target and owner: subclasses override update and
 * draw, and any of three end flags (finished, expired, removed) ends it. Static helpers add hit
 * effects to the front or back screen list and rising damage numbers. setDelay stores the frame
 * that step later copies into castFrame.
 */
package game2;

import game2.GameCanvas;

public abstract class Behavior {
    public int x;
    public int y;
    public int centerX;
    public int centerY;
    public int curX;
    public int curY;
    public int animFrame;
    public int type;
    public int shotType;
    public int damage;
    public int castFrame;
    public boolean expired;
    public boolean finished;
    public boolean applySkill;
    public boolean defaultHit;
    public boolean missed;
    public boolean removed;
    public boolean animating;
    public boolean done;
    public Actor2 attacker;
    public Actor2 target;
    public Actor2 owner;
    public Item sender;

    public void update() {
        // Setting done ends the action at the next update: animating stops and finished is set,
        // which isOver then reports.
        if (done) {
            animating = false;
            finished = true;
        }
    }

    public void draw(Graphics g) {
    }

    public void setDelay(int animFrame) {
        this.animFrame = animFrame;
    }

    // starts the cast sequence; castFrame is the effect played on the owner while animating
    public void step() {
        animating = true;
        castFrame = animFrame;
    }

    public void dispose() {
        finished = true;
        removed = true;
    }

    public boolean isOver() {
        // True once dispose, a completed update or expiry has set any end flag.
        return finished || expired || removed;
    }

    public static void showDamage(int id, int layer, int x, int y, int dir) {
        // Ids of zero or below show nothing.
        if (id <= 0) {
            return;
        }
        Effect e = new Effect(id, x, y, 0L);
        // A negative dir puts the effect on layer 1, any other dir on layer 0; the layer argument
        // separately picks the front list (0) or backLayer (any other value).
        e.setLayer((byte) (dir < 0 ? 1 : 0));
        if (layer == 0) {
            ScreenManager.add(e);
        } else {
            ScreenManager.backLayer.add(e);
        }
    }

    public static void showDamageAt(int id, int layer, int x, int y) {
        showDamage(id, layer, x, y, 1);
    }

    /**
     * Chosen over the int overload by its byte mode: only positive amounts show, as "-N" in style
     * 2 when mode is 0 and style 1 otherwise, rising by 2 per step.
     */
    public static void showDamage(int amount, byte mode, int x, int y, int dir) {
        if (amount > 0) {
            GameCanvas.screen.addDamageText("-" + amount, mode == 0 ? 2 : 1, (short) x, y, dir, -2);
        }
    }
}
