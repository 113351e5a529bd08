package game3;

public final class ImpactEffect {
    // impact animation with debris flying off
    public static void spawn(int x, int y, int id) {
        EffectManager.spawnHigh(x, y, id);
        // Four sparks of the same id start from the impact point.
        for (int i = 0; i < 4; i++) {
            EffectManager.add(new Spark(x, y, id));
        }
    }
}
