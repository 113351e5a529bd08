package game4;

/** An actor drawn by its effects alone (Drop and PulseSprite draw more), and a blow's last hit on a target. */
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
