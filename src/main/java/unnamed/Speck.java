package unnamed;

/** One speck of an {@link Emitter}: a position and a speed, moved a step at a time. */
public final class Speck {
    public int x;
    public int y;
    public int vx;
    public int vy;
    public int frame;
    public int state;

    /**
     * Only the position changes; frame and state are left to the emitter.
     */
    public final void update() {
        x += vx;
        y += vy;
    }
}
