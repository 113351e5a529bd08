package unnamed;

/** The effects that run over the map: behind the characters (back) and in front of them (front). */
public class EffectQueue {
    public static EntityList back = new EntityList();
    public static EntityList front = new EntityList();

    /**
     * Every item must be an Effect, a Particle or an EffectSprite, because update and draw cast
     * anything else to EffectSprite.
     */
    public static void add(Object effect) {
        front.add(effect);
    }

    public static void addProjectile(Projectile shot) {
        front.add(shot);
    }

    /** A skill's art played once at a point (Actor.playEffect, facing right). */
    public static void spawnById(int art, int x, int y) {
        // Layer 0 puts it in front of the characters.
        Effect.spawnUndirected(art, 0, x, y);
    }

    /** An effect's sheet played once behind the characters. */
    public static void spawn(int x, int y, int art) {
        back.add(new Assets(x, y, art, 0));
    }

    /** A puff of an effect's sheet rising behind the characters. */
    public static void spawnAt(int x, int y, int art) {
        back.add(new Puff(x, y, art));
    }

    /** An effect's sheet played once in front of the characters. */
    public static void spawnBurst(short x, int y, int art) {
        front.add(new Assets(x, y, art, 0));
    }

    public static void addEffect(int x, int y, int art) {
        spawn(x, y, art);
    }

    public static void addAt(int art, short x, short y) {
        spawnById(art, x, y);
    }

    /**
     * Always returns 0.
     */
    public static int addHit(int art, int x, int y) {
        spawnById(art, x, y);
        return 0;
    }

    /** One frame of every effect; those that are over leave. */
    public static void update() {
        // Back runs before front; each list keeps its own order.
        update(back);
        update(front);
    }

    private static void update(EntityList list) {
        // Walks from the end so that a removal does not skip the next item.
        for (int i = list.size() - 1; i >= 0; i--) {
            Object o = list.get(i);
            if (o instanceof Effect) {
                Effect e = (Effect) o;
                e.update();
                // Either flag ends an Effect.
                if (e.done || e.finished) {
                    list.remove(i);
                }
            } else if (o instanceof Particle) {
                Particle p = (Particle) o;
                p.act();
                if (p.finished) {
                    list.remove(i);
                }
            } else {
                EffectSprite l = (EffectSprite) o;
                l.update();
                if (l.finished) {
                    list.remove(i);
                }
            }
        }
    }

    public static void draw(Graphics g, boolean inFront) {
        EntityList list = inFront ? front : back;
        // Drawn in insertion order, so later effects cover earlier ones.
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (o instanceof Effect) {
                ((Effect) o).draw(g);
            } else if (o instanceof Particle) {
                ((Particle) o).draw(g);
            } else {
                ((EffectSprite) o).draw(g, ((EffectSprite) o).posX, ((EffectSprite) o).posY);
            }
        }
    }
}
