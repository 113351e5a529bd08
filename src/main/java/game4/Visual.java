package game4;

/** class (Drop extends it; PulseSprite extends Drop; `draw(Graphics)` and `tick()` overridden) */
public class Visual {
    public Bubble bubble;
    public int category;
    public byte kind;
    public short posX;
    public short posY;
    public short typeId;

    public static void applyDamage(Actor target, int killerId) {
        KillHandler.onKilled(target, (short) killerId);
    }

    public void draw(Graphics a0) {
    }

    public static void onKilled(Actor target, short killerId) {
        KillHandler.onKilled(target, killerId);
    }

    public void tick() {
    }

}
