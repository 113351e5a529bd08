/*
 * A homing projectile that moves from its current position (targetX0, targetY0) toward a target
 * actor, following the target's live coordinates on every update. update steers it, snaps each
 * axis when it gets close, starts an impact burst on arrival and applies the hit a few updates
 * later. draw renders nothing until update has marked the shot active on arrival. From then on it
 * stamps one sprite frame four times around the target. The only order the code needs is that
 * update runs before draw can show anything.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class BurstShot extends Actor {

    private int dx;
    private int dy;
    private int angle;
    private int frame;
    private int targetX;
    private int targetY;
    private int size;
    private int hitCount;
    private boolean active;
    private short speed;
    private short stepX;
    private short stepY;
    private boolean reachedX;
    private boolean reachedY;
    private int distX;
    private int distY;

    public BurstShot(short targetX0, short targetY0, Actor2 target) {
        frame = 3;
        this.targetX0 = targetX0;
        this.targetY0 = targetY0;
        this.target = target;
        targetX = target.x;
        targetY = target.y;
        size = 16;
        speed = 15;
        // This offset lasts only until the first update, which reloads targetY straight from the
        // target.
        targetY += 5;
    }

    private static void spawnEffect(int x, int y, int type) {
        EffectManager.add(new Popup(x, y, type, 4));
    }

    public final void draw(Graphics g) {
        if (!active) {
            return;
        }
        Image img = Images.getImage(size);
        if (img == null) {
            return;
        }
        try {
            // Anchor 3 centres each copy on its point. The copies sit 15 px right, 15 px left, and
            // 10 px below and above the target, all lifted 5 px. Each uses row `frame` (3) of the
            // sprite sheet.
            g.drawRegion(img, 0, frame * Images.getFrameHeight(size), Images.getFrameWidth(size), Images.getFrameHeight(size), 0, targetX + 15, targetY - 5, 3);
            g.drawRegion(img, 0, frame * Images.getFrameHeight(size), Images.getFrameWidth(size), Images.getFrameHeight(size), 0, targetX - 15, targetY - 5, 3);
            g.drawRegion(img, 0, frame * Images.getFrameHeight(size), Images.getFrameWidth(size), Images.getFrameHeight(size), 0, targetX, targetY + 10 - 5, 3);
            g.drawRegion(img, 0, frame * Images.getFrameHeight(size), Images.getFrameWidth(size), Images.getFrameHeight(size), 0, targetX, targetY - 10 - 5, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void update() {
        if (target != null) {
            targetX = target.x;
            targetY = target.y;
        }
        // steer towards the target; trigonometry values are fixed point scaled by 1024
        dx = (short) (targetX - targetX0);
        dy = (short) (targetY - targetY0);
        angle = MathUtil.angle(dx, dy);
        // The step has a length of speed along the heading. Heading straight right, cos is 1024,
        // so 15*1024>>10 gives stepX 15. At 45 degrees, cos is about 724, so the step is about 10
        // per axis.
        stepX = (short) (speed * MathUtil.cos(angle) >> 10);
        stepY = (short) (speed * MathUtil.sin(angle) >> 10);
        targetX0 = (short) (targetX0 + stepX);
        targetY0 = (short) (targetY0 + stepY);
        distX = Math.abs(targetX0 - targetX);
        distY = Math.abs(targetY0 - targetY);
        // If the gap left on an axis fits in one step, the axis snaps onto the target so the next
        // step cannot overshoot. For example, a gap of 8 with stepX 15 snaps.
        if (distX <= Math.abs(stepX)) {
            targetX0 = (short) targetX;
            reachedX = true;
        }
        if (distY <= Math.abs(stepY)) {
            targetY0 = (short) targetY;
            reachedY = true;
        }
        // A side-1 target whose action is 1 or 5 counts as reached at once, so the impact lands
        // where it stands.
        if (target.side == 1 && (target.getAction() == 1 || target.getAction() == 5)) {
            reachedX = true;
            reachedY = true;
        }
        if (reachedX && reachedY) {
            targetX0 = targetX;
            targetY0 = targetY;
            // reachedX and reachedY are never cleared, so hitCount rises once per update after
            // arrival. The impact popup appears only on the first of those updates, and the
            // hitCount == 5 block below runs exactly once.
            if (hitCount < 1) {
                spawnEffect(targetX0, targetY0, 54);
            }
            hitCount++;
            active = true;
        }
        // the hit is applied after the impact has been shown for five updates
        if (hitCount == 5) {
            removed = true;
            if (damage == 0) {
                missed = true;
            }
            // The number drifts to the left (-1) when the owner stands to the right of the target,
            // and to the right otherwise.
            Actor.showDamage(damage, (byte) 0, target.x, target.y, owner.x > target.x ? -1 : 1);
            if (target.getHealth() <= 0) {
                Effects.onDefeat(target, owner.typeId);
            } else {
                target.hitBy(owner);
            }
        }
        // Trail effects spawn only while both coordinates still differ from the target's. They
        // stop once either axis has snapped.
        if (targetX0 != targetX && targetY0 != targetY) {
            spawnEffect(targetX0, targetY0, 19);
            spawnEffect(targetX0, targetY0, 16);
        }
    }
}
