/*
 * Base for actors that subclasses start as a move or an effect, then update each tick and render;
 * finished marks one as done.
 */
package game2;

public abstract class BaseActor {
    public boolean finished;

    public abstract void startMove(int kind, int x, int y, int damage, byte variant, Actor2 owner, Actor2 target);

    public abstract void startEffect(int kind, int x, int y, int damage, Actor2 owner, Actor2 target, int effectId);

    public abstract void update();

    public abstract void render(Graphics g);
}
