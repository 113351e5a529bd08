package game4;

/** An impact with debris flying off (Missile's landing). */
public class HitEffects {
    /**
     * One impact effect on top, then four sparks from the same point with the same id.
     */
    public static void spawn(int x, int y, int id) {
        Assets.addEffectOnTop(x, y, id);
        for (int i = 0; i < 4; i++) {
            EffectManager.addSpark(new Spark(x, y, id));
        }
    }

}
