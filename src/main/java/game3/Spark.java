/*
 * A ten-tick sheet animation thrown upward with random sideways drift, then pulled back down.
 */
package game3;

public final class Spark extends Popup {
    private int vx;
    private int vy;

    public Spark(int x, int y, int id) {
        super(x, y, id, 10);
        vx = Random2.nextSigned(4);
        vy = -Random2.nextIntInRange(2, 6);
    }

    public final void update() {
        super.update();
        posX += vx;
        // vy grows by one each tick, so the rise slows and turns into a fall.
        posY += vy++;
    }
}
