package game4;

/** The blows' effects: put in the world's effect lists (EffectQueue), run and drawn each frame. */
public class EffectManager {
    /** The blows' effects (BaseEffect, BaseShot) go in the world's upper effects, EffectQueue.front, beside the -37 ones. */
    public static void add(BaseEffect effect) {
        EffectQueue.front.add(effect);
    }

    public static void add(BaseShot effect) {
        EffectQueue.front.add(effect);
    }

    /** One frame of each effect behind and over the actors; the finished ones leave. */
    public static void update() {
        // The behind list runs before the front one.
        update(EffectQueue.back);
        update(EffectQueue.front);
    }

    private static void update(ObjectList effects) {
        // The list is walked backwards so removing index i does not skip the entry after it.
        for (int i = effects.size() - 1; i >= 0; i--) {
            Object o = effects.get(i);
            boolean over;
            // A Glow ends once it is no longer active; the other effects end when finished.
            if (o instanceof Glow) {
                ((Glow) o).update();
                over = !((Glow) o).active;
            } else if (o instanceof BaseEffect) {
                ((BaseEffect) o).update();
                over = ((BaseEffect) o).finished;
            } else {
                ((BaseShot) o).update();
                over = ((BaseShot) o).finished;
            }
            if (over) {
                effects.remove(i);
            }
        }
    }

    /** The effects over the actors (front) or behind them. */
    public static void draw(Graphics g, boolean front) {
        ObjectList effects = front ? EffectQueue.front : EffectQueue.back;
        // Effects are drawn in list order, so a later one is drawn over an earlier one.
        for (int i = 0; i < effects.size(); i++) {
            Object o = effects.get(i);
            if (o instanceof Glow) {
                ((Glow) o).draw(g, ((Glow) o).posX, ((Glow) o).posY);
            } else if (o instanceof BaseEffect) {
                ((BaseEffect) o).draw(g);
            } else {
                ((BaseShot) o).draw(g);
            }
        }
    }
    /** A sheet played at a point (Seeker's sparks). */
    public static void add(Assets effect) {
        EffectQueue.front.add(effect);
    }

    /** A rising puff over the actors. */
    public static void addPuff(Puff puff) {
        EffectQueue.front.add(puff);
    }

    public static void addSpark(Spark spark) {
        EffectQueue.front.add(spark);
    }

    /** A homing shot's landing (HomingShot). */
    public static void playEffect(int id, short x, short y) {
        spawnAnimation(id, x, y);
    }

    /** An effect's art (Glow) played once over the map at a point. */
    public static void spawnAnimation(int id, int x, int y) {
        spawnAnimation(id, x, y, 1);
    }

    /** The same, drawn mirrored where dir is below 0: from an attacker on the right. */
    public static void spawnAnimation(int id, int x, int y, int dir) {
        // An id of 0 or below plays nothing.
        if (id > 0) {
            Glow glow = new Glow(id, x, y, 0L);
            glow.setLayer((byte) (dir < 0 ? 1 : 0));
            EffectQueue.add(glow);
        }
    }

    /** A sheet played once over the actors. */
    public static void spawnBurst(short x, int y, int id) {
        EffectQueue.front.add(new Assets(x, y, id, 0));
    }

    /** A rising puff where an orbit turns (Orbit). */
    public static int spawnEffect(int x, int y, int id) {
        EffectQueue.back.add(new Puff(x, y, id));
        // This always returns 0.
        return 0;
    }

    /** A sheet played once behind the actors: a flight's trail, its landing. */
    public static void spawnParticles(int x, int y, int id) {
        EffectQueue.back.add(new Assets(x, y, id, 0));
    }

}
