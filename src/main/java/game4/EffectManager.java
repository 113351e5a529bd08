package game4;

/** static effect queue */
public class EffectManager {
    /** The blows' effects in the world (Entity2 and BaseShot), after game3's foreground list. */
    public static ObjectList effects = new ObjectList();

    public static void add(Entity2 effect) {
        effects.add(effect);
    }

    public static void add(BaseShot effect) {
        effects.add(effect);
    }

    /** One frame of each effect; the finished ones leave. */
    public static void update() {
        for (int i = effects.size() - 1; i >= 0; i--) {
            Object o = effects.get(i);
            if (o instanceof Entity2) {
                ((Entity2) o).update();
            } else {
                ((BaseShot) o).update();
            }
            if (o instanceof Entity2 ? ((Entity2) o).finished : ((BaseShot) o).finished) {
                effects.remove(i);
            }
        }
    }

    public static void draw(Graphics g) {
        for (int i = 0; i < effects.size(); i++) {
            Object o = effects.get(i);
            if (o instanceof Entity2) {
                ((Entity2) o).draw(g);
            } else {
                ((BaseShot) o).draw(g);
            }
        }
    }
    public static void add(Assets a0) {
    }

    public static void add(Popup a0) {
    }

    public static void add(Task a0) {
    }

    public static void addProjectile(Projectile a0) {
    }

    public static void addPuff(Puff a0) {
    }

    public static void addSpark(Spark a0) {
    }

    public static void playEffect(int a0, short a1, short a2) {
    }

    public static void spawnAnimation(int a0, int a1, int a2) {
    }

    public static void spawnBurst(short a0, int a1, int a2) {
    }

    public static int spawnEffect(int a0, int a1, int a2) {
        return 0;
    }

    public static void spawnParticles(int a0, int a1, int a2) {
    }

    public static void spawnParticles(short a0, int a1, int a2) {
    }

}
