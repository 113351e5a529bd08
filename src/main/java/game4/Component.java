/*
 * Abstract per-frame object with a public done flag and hooks to act, render, tick and set up a
 * move or effect.
 */
package game4;

public abstract class Component {

    public boolean done;

    public abstract void act();

    public abstract void render(Graphics g);

    public abstract void initMove(int type, int arg1, int arg2, int dmg, byte spriteIndex, Actor tgt, Actor src);

    public abstract void tick(int tick);

    public abstract void initEffect(int type, int arg1, int arg2, int dmg, Actor tgt, Actor src, int arg3);
}
