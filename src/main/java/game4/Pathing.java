package game4;

/** The flight of a blow (Flight) towards its target: from a point, faster each frame, until it reaches the target's middle. */
public class Pathing {
    public boolean arrived;
    public int direction;
    public Actor target;
    public int transform;
    public short x;
    public short y;
    private int speed;

    public void start(int type, int sx, int sy, int speed, Actor target) {
        x = (short) sx;
        y = (short) sy;
        // A speed of 0 or less starts at 6.
        this.speed = speed > 0 ? speed : 6;
        this.target = target;
        // Without a target the flight ends at once, so update never reads a null target.
        arrived = target == null;
    }

    /** Several frames of the flight at once. */
    public void tick(int ticks) {
        while (ticks-- > 0 && !arrived) {
            update();
        }
    }

    public void update() {
        if (arrived) {
            return;
        }
        int dx = target.posX - x;
        // Aims at the middle of the target's height.
        int dy = target.posY - target.getHeight() / 2 - y;
        int dist = MathUtil.distance(0, 0, dx, dy);
        // Within one step, the shot lands exactly on the target.
        if (dist <= speed) {
            x += dx;
            y += dy;
            arrived = true;
        } else {
            // Moves speed pixels along the line: with dist 100, dx 60, dy 80 and speed 6, it moves
            // 3 and 4.
            x += dx * speed / dist;
            y += dy * speed / dist;
            // Speeds up one pixel a frame, up to 24.
            if (speed < 24) {
                speed++;
            }
        }
        // 0 means mostly sideways, 1 up and 2 down; transform is 2 when heading left.
        direction = MathUtil.abs(dx) >= MathUtil.abs(dy) ? 0 : dy < 0 ? 1 : 2;
        transform = dx < 0 ? 2 : 0;
    }
}
