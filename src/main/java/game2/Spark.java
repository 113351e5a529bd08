/*
 * A particle that starts with random sideways and upward speed, then falls.
 */
package game2;

public final class Spark extends ScreenEffect {
    private int vx;
    private int vy;

    public Spark(int x, int y, int id) {
        super(x, y, id, 10);
        vx = RandomUtil.spread(4);
        vy = -RandomUtil.between(2, 6);
    }

    public final void update() {
        super.update();
        x += vx;
        // Moves by the old vy, then adds one, so each frame it rises less or falls faster.
        y += vy++;
    }
}
