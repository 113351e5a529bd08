/*
 * A point with velocity, sprite index and state. move() adds the velocity to the position.
 */
package game3;

public final class Speck {
    public int x;
    public int y;
    public int vx;
    public int vy;
    public int spriteIndex;
    public int state;

    public final void move() {
        x += vx;
        y += vy;
    }
}
