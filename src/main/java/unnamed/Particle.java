/*
 * The contract a particle subclass fills: two start variants, per-tick stepping and acting,
 * drawing, and a finished flag.
 */
package unnamed;

public abstract class Particle {

    public boolean finished;

    public abstract void startMove(int index, int x, int y, int range, byte direction, Entity source, Entity target);

    public abstract void step(int ticks);

    public abstract void startEffect(int index, int x, int y, int range, Entity source, Entity target, int maxValue);

    public abstract void act();

    public abstract void draw(Graphics g);
}
