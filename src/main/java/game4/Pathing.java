package game4;

/** class (movement state of Actor2: start(...), tick(int), update(), x, y, arrived, target) */
public class Pathing {
    public boolean arrived;
    public int direction;
    public Actor target;
    public int transform;
    public short x;
    public short y;

    public void start(int a0, int a1, int a2, int a3, Actor a4) {
    }

    public void tick(int a0) {
    }

    public void update() {
    }

}
