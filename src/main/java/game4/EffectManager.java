package game4;

/** static effect queue */
public class EffectManager {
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
