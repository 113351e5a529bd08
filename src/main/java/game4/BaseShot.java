package game4;

/** abstract class (projectile base: Missile, OrbitRing, Pursuit, Spin extend it) */
public abstract class BaseShot {
    public Actor attacker;
    public int damage;
    public boolean finished;
    public boolean missed;
    public int posX;
    public int posY;
    public Actor target;

    public void setLife(int a0) {
    }

    public void update() {
    }

    public void draw(Graphics g) {
    }

    /** A shot's damage rising where it lands (Entity2.spawnHit, game3's Actor.showDamage). */
    public static void showDamage(int amount, int mode, int x, int y, int dir) {
        Entity2.spawnHit(amount, mode, x, y, dir);
    }

    public static void showDamageText(int a0, int a1, int a2, int a3) {
    }

}
