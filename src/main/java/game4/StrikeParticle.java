package game4;

/** A particle of a strike (StrikeEffect): its place, speed, state and frame. */
public class StrikeParticle {
    public int frame;
    public int state;
    public int vx;
    public int vy;
    public int x;
    public int y;

    /**
     * Gravity is not applied here; StrikeEffect adds to vy after each move.
     */
    public void move() {
        x += vx;
        y += vy;
    }

}
