package game4;

/** static effect lists — SAME AS EffectManager? (aligned PacketHandler statements: game3 EffectManager, game2/unnamed EffectQueue) */
public class EffectQueue {
    public static ObjectList back = new ObjectList();
    public static ObjectList front = new ObjectList();

    /** An effect played over the map (-37 on the upper layer, a blow's art where it lands); World runs and draws it. */
    public static void add(Glow effect) {
        front.add(effect);
    }

    public static void add(Projectile a0) {
    }

    public static void addParticle(int a0, int a1, int a2) {
    }

    public static void showEffect(int a0, int a1, int a2) {
    }

}
