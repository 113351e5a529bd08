package game2;

public final class ImpactEffects {
    // impact animation with debris flying off
    public static void play(int x, int y, int id) {
        // One burst plus four sparks, all at the same spot with the same id.
        ScreenManager.spawnBurst(x, y, id);
        for (int i = 0; i < 4; i++) {
            ScreenManager.add(new Spark(x, y, id));
        }
    }
}
