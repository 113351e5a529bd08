/*
 * One shot per target flies from the caster's mid-height for FLIGHT updates, drawn at a position
 * that moves linearly toward the target. On the last update it shows an impact effect on every
 * target that is not null, hits each one with positive damage and adds a Label delayed by its
 * index, then marks itself finished. Damages are matched to targets by index, and targets without
 * an entry take no hit.
 */
package game3;

// a monster skill: one shot of sheet `kind` flies from the caster to every target, then the damage shows
public final class MonsterShot extends Actor {
    private static final int FLIGHT = 8;
    private int kind;
    private int tick;
    private ObjectList targets;
    private int[] damages;

    public MonsterShot(int kind, Actor2 caster, ObjectList targets, int[] damages) {
        this.kind = kind;
        owner = caster;
        originX = caster.posX;
        originY = caster.posY - caster.getHeight() / 2;
        this.targets = targets == null ? new ObjectList() : targets;
        this.damages = damages;
    }

    public final void update() {
        // The tick counts up first, so the arrival work runs on the FLIGHT-th update, once.
        if (++tick < FLIGHT) {
            return;
        }
        for (int i = 0; i < targets.size(); i++) {
            Actor2 t = (Actor2) targets.get(i);
            if (t != null) {
                Images.showEffect(t.posX, t.posY - t.getHeight() / 2, kind);
                if (damages != null && i < damages.length && damages[i] > 0) {
                    t.hit();
                    EffectManager.add(new Label(t, i, damages[i]));
                }
            }
        }
        finished = true;
    }

    public final void draw(Graphics g) {
        EffectSprite s = Images.sheet(kind);
        for (int i = 0; i < targets.size(); i++) {
            Actor2 t = (Actor2) targets.get(i);
            if (t != null) {
                int tx = t.posX;
                int ty = t.posY - t.getHeight() / 2;
                // Each coordinate is interpolated, for example origin 0 and target 80 at tick 4
                // give 40; the tick also selects the sheet frame.
                s.draw(g, tick, originX + (tx - originX) * tick / FLIGHT, originY + (ty - originY) * tick / FLIGHT, 0);
            }
        }
    }
}
