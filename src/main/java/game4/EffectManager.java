package game4;

/** static effect queue */
public class EffectManager {
    /** The blows' effects (Entity2, BaseShot) go in the world's upper effects, EffectQueue.front, beside the -37 ones (game3's one foreground list). */
    public static void add(Entity2 effect) {
        EffectQueue.front.add(effect);
    }

    public static void add(BaseShot effect) {
        EffectQueue.front.add(effect);
    }

    /** One frame of each effect over the map; the finished ones leave. */
    public static void update() {
        ObjectList effects = EffectQueue.front;
        for (int i = effects.size() - 1; i >= 0; i--) {
            Object o = effects.get(i);
            boolean over;
            if (o instanceof Glow) {
                ((Glow) o).update();
                over = !((Glow) o).active;
            } else if (o instanceof Entity2) {
                ((Entity2) o).update();
                over = ((Entity2) o).finished;
            } else {
                ((BaseShot) o).update();
                over = ((BaseShot) o).finished;
            }
            if (over) {
                effects.remove(i);
            }
        }
    }

    public static void draw(Graphics g) {
        ObjectList effects = EffectQueue.front;
        for (int i = 0; i < effects.size(); i++) {
            Object o = effects.get(i);
            if (o instanceof Glow) {
                ((Glow) o).draw(g, ((Glow) o).posX, ((Glow) o).posY);
            } else if (o instanceof Entity2) {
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
