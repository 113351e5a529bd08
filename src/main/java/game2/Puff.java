/*
 * A sheet animation that plays its frames once while drifting up one pixel per tick.
 */
package game2;

public final class Puff extends ScreenEffect {
    public Puff(int x, int y, int id) {
        super(x, y, id, 0);
    }

    public final void update() {
        super.update();
        y--;
    }
}
