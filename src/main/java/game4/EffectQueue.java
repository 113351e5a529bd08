package game4;

/** static effect lists — SAME AS EffectManager? (aligned PacketHandler statements: game3 EffectManager, game2/unnamed EffectQueue) */
public class EffectQueue {
    public static ObjectList back = new ObjectList();
    public static ObjectList front = new ObjectList();

    public static void add(Glow a0) {
    }

    public static void add(Projectile a0) {
    }

    public static void addParticle(int a0, int a1, int a2) {
    }

    public static void showEffect(int a0, int a1, int a2) {
    }

}
