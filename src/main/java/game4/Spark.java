package game4;

/** A spark of an effect's art thrown up and falling back for ten frames. */
public class Spark extends Assets {
    private int vx;
    private int vy;

    public Spark(int x, int y, int id) {
        super(x, y, id, 10);
        vx = Random2.jitter(4);
        vy = -Random2.between(2, 6);
    }

    public void update() {
        super.update();
        posX += vx;
        // Post-increment: this frame moves by the old vy, then gravity adds one pixel more.
        posY += vy++;
    }
}
