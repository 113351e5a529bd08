package game4;

/** The world's effect lists: front holds the effects over the map, -37's and the blows' (EffectManager runs and draws them). */
public class EffectQueue {
    /**
     * Effects in back are drawn behind the actors; those in front are drawn over them.
     */
    public static ObjectList back = new ObjectList();
    public static ObjectList front = new ObjectList();

    /** An effect played over the map (-37 on the upper layer, a blow's art where it lands); World runs and draws it. */
    public static void add(Glow effect) {
        // Every Glow goes to the front list.
        front.add(effect);
    }

    /** A whirl's spark (Particle). */
    public static void addParticle(int x, int y, int id) {
        // Sparks go behind the actors through spawnParticles.
        EffectManager.spawnParticles(x, y, id);
    }

    /** An effect's art played where a swing lands (Pursuit). */
    public static void showEffect(int id, int x, int y) {
        EffectManager.spawnAnimation(id, x, y);
    }

}
