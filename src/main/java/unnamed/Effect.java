package unnamed;

/** An effect over the map that runs by itself until it is done: a shot, a swing, a ring; EffectQueue runs it. */
public abstract class Effect {
    public Entity attacker;
    public int damage;
    public boolean done;
    public boolean finished;
    public int id;
    public int kind;
    public boolean missed;
    public int originX;
    public int phase;
    public boolean playing;
    public Entity source;
    public Entity target;
    public int x;
    public int y;
    public int posX;
    public int posY;
    /** The effect's art played where it lands. */
    public int type;
    public boolean showSplash;

    /** Its play starts: the art it plays on its caster each frame while it plays. */
    public void begin() {
        playing = true;
        phase = id;
    }

    public void draw(Graphics g) {
    }

    public void update() {
        // Once done, it stops playing and is marked for EffectQueue to drop.
        if (done) {
            playing = false;
            finished = true;
        }
    }

    public void setDelay(int delay) {
    }

    public void recycle() {
        finished = true;
    }

    /** The art {@code id} played once at (x, y) (in front, layer 0, or behind), turned to the left for dir -1. */
    public static void spawn(int id, int layer, int x, int y, int dir) {
        // An art id of 0 or below plays nothing.
        if (id <= 0) {
            return;
        }
        EffectSprite effect = new EffectSprite(id, x, y, 0L);
        // The direction only picks the flip: left is variant 1, which is drawn mirrored.
        effect.setLayer((byte) (dir < 0 ? 1 : 0));
        // Layer 0 goes in front of the characters; any other value goes behind them.
        if (layer == 0) {
            EffectQueue.add(effect);
        } else {
            EffectQueue.back.add(effect);
        }
    }

    public static void spawnUndirected(int id, int layer, int x, int y) {
        spawn(id, layer, x, y, 1);
    }

    /** The damage rises from (x, y). */
    public static void showImpact(int amount, int mode, int x, int y, int dir) {
        if (amount > 0) {
            // Only positive amounts show; mode 0 uses style 2 and any other mode style 1.
            code.main.App.screen.addFloatingText("-" + amount, mode == 0 ? 2 : 1, x, y, dir, -2);
        }
    }
}
