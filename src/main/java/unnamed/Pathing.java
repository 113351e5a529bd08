package unnamed;

/** The flight of a blow towards its target: from a point, faster each frame, until it reaches the target's middle. */
public class Pathing {
    public int x;
    public int y;
    public int direction;
    public int transform;
    public boolean arrived;
    public Entity target;
    private int speed;

    public void start(int type, int sx, int sy, int speed, Entity target) {
        x = sx;
        y = sy;
        // A speed of zero or less falls back to 6.
        this.speed = speed > 0 ? speed : 6;
        this.target = target;
        // With no target the flight is over at once, so update never reads a null target.
        arrived = target == null;
    }

    /** Several frames of the flight at once. */
    public void step(int ticks) {
        while (ticks-- > 0 && !arrived) {
            update();
        }
    }

    public void update() {
        if (arrived) {
            return;
        }
        int dx = target.posX - x;
        // Aims at the target's middle: posY 100 and height 50 give 75.
        int dy = target.posY - target.getHeight() / 2 - y;
        int dist = Distance.between(0, 0, dx, dy);
        // The last step lands exactly on the target instead of passing it.
        if (dist <= speed) {
            x += dx;
            y += dy;
            arrived = true;
        } else {
            x += dx * speed / dist;
            y += dy * speed / dist;
            if (speed < 24) {
                // Speeds up by 1 each frame, up to 24.
                speed++;
            }
        }
        // direction 0 is across, 1 up, 2 down; transform 2 when moving left.
        direction = Math.abs(dx) >= Math.abs(dy) ? 0 : dy < 0 ? 1 : 2;
        transform = dx < 0 ? 2 : 0;
    }
}
