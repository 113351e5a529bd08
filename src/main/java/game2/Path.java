/*
 * Path moves a point toward an actor's body center, one step at a time and faster with each step.
 * start sets the position, the speed (6 when the given value is 0 or less) and the target, and
 * marks the path as already arrived when there is no target. step moves by speed along the line to
 * the target, adds 1 to speed up to 24, and snaps onto the target once it is within speed. setMode
 * runs up to the given number of steps and stops early on arrival.
 */
package game2;

public final class Path {

    public int x;
    public int y;
    public int direction;
    public int transform;
    public boolean arrived;
    public Actor2 targetActor;
    private int speed;

    public final void start(int type, int sx, int sy, int speed, Actor2 target) {
        x = sx;
        y = sy;
        this.speed = speed > 0 ? speed : 6;
        targetActor = target;
        arrived = target == null;
    }

    public final void setMode(int ticks) {
        while (ticks-- > 0 && !arrived) {
            step();
        }
    }

    public final void step() {
        if (arrived) {
            return;
        }
        // The aim point is half the body height above the target's feet.
        int dx = targetActor.posX - x;
        int dy = targetActor.posY - targetActor.getBodyHeight() / 2 - y;
        int dist = Distance.between(0, 0, dx, dy);
        // In the else branch dist is greater than speed, which is at least 1, so the divisions
        // cannot divide by zero.
        if (dist <= speed) {
            x += dx;
            y += dy;
            arrived = true;
        } else {
            x += dx * speed / dist;
            y += dy * speed / dist;
            if (speed < 24) {
                speed++;
            }
        }
        // direction is 0 when horizontal movement dominates, 1 when moving up and 2 when moving
        // down. transform 2 mirrors the image when moving left.
        direction = Math.abs(dx) >= Math.abs(dy) ? 0 : dy < 0 ? 1 : 2;
        transform = dx < 0 ? 2 : 0;
    }
}
