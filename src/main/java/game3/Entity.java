/*
 * Abstract base for objects that are started with numeric arguments and two Actor2 references,
 * staged, advanced through act and drawn through render.
 */
package game3;

public abstract class Entity {
    public boolean acted;

    public abstract void start(int param, int param1, int param2, int param3, byte param4, Actor2 param5, Actor2 param6);

    public abstract void setStage(int i);

    public abstract void startEffect(int param, int param1, int param2, int param3, Actor2 param4, Actor2 param5, int param6);

    public abstract void act();

    public abstract void render(Graphics g);
}
