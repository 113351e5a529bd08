package game4;

/** A shot or a swing of a blow (Missile, OrbitRing, Pursuit, Spin): its attacker, its target and its place. */
public abstract class BaseShot {
    public Actor attacker;
    public int damage;
    public boolean finished;
    public boolean missed;
    public int posX;
    public int posY;
    public Actor target;

    public void setLife(int life) {
    }

    public void update() {
    }

    public void draw(Graphics g) {
    }

    /** The skill's art played once where a shot or a swing lands. */
    public static void showDamage(int effectId, int layer, int x, int y, int dir) {
        // The layer is dropped here, and an id of 0 or below spawns nothing.
        EffectManager.spawnAnimation(effectId, x, y, dir);
    }

    /** The same at a point. */
    public static void showDamageText(int effectId, int layer, int x, int y) {
        // Direction 1 draws the art unmirrored.
        showDamage(effectId, layer, x, y, 1);
    }

}
