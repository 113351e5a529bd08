/*
 * A point with velocity; each move call adds vx and vy once.
 */
package game2;

public final class Particle {
    public int x;
    public int y;
    public int vx;
    public int vy;
    public int frame;
    public int state;

    public final void move() {
        x += vx;
        y += vy;
    }
}
