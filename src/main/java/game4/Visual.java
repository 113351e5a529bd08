package game4;

/** class (Drop extends it; PulseSprite extends Drop; `draw(Graphics)` and `tick()` overridden) */
public class Visual extends Actor {
    public static void applyDamage(Actor target, int killerId) {
        KillHandler.onKilled(target, (short) killerId);
    }

    public void draw(Graphics g) {
        drawEffects(g);
    }

    public static void onKilled(Actor target, short killerId) {
        KillHandler.onKilled(target, killerId);
    }

    public void tick() {
    }

}
