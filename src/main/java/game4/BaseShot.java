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

    public static void showDamage(int a0, int a1, int a2, int a3, int a4) {
    }

    public static void showDamageText(int a0, int a1, int a2, int a3) {
    }

}
