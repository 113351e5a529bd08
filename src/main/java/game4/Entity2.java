package game4;

/** abstract class (skill/attack behaviour base: AttackEffect, Effect2, Orbit, Seeker, Seeker2 extend it; `update()` overridden and called via super) */
public abstract class Entity2 {
    public boolean active;
    public boolean done;
    public boolean expired;
    public boolean finished;
    public boolean hit;
    public int hitCount;
    public byte kind;
    public Actor owner;
    public int posX;
    public int posY;
    public Actor target;
    public int xPos;
    public int yPos;

    public static void spawn(int a0, int a1, short a2, short a3, int a4) {
    }

    public static void spawnHit(int a0, int a1, int a2, int a3, int a4) {
    }

    public void start() {
        active = true;
    }

    public void update() {
    }

    public void draw(Graphics g) {
    }

}
