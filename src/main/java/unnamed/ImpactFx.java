package unnamed;

/** A shot's impact: its sheet played in front of the characters, four sparks of it thrown off. */
public class ImpactFx {
    public static void spawn(int x, int y, int id) {
        Assets.spawnEffect(x, y, id);
        // Four sparks an impact, all from the same point.
        for (int i = 0; i < 4; i++) {
            EffectQueue.add(new Spark(x, y, id));
        }
    }
}
