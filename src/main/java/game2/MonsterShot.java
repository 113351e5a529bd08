/*
 * Runs for FLIGHT frames. draw places one effect frame per target along the straight line from the
 * caster's mid-body to the target's. On its eighth call, update plays the effect at each target,
 * applies hits, adds damage popups, and marks the shot finished.
 */
package game2;

// a monster skill: one shot of effect sheet `effectId` flies from the caster to every target, then the damage shows
public final class MonsterShot extends Behavior {
    private static final int FLIGHT = 8;
    private int effectId;
    private int frame;
    private ItemList targets;
    private int[] damages;

    public MonsterShot(int effectId, Actor2 caster, ItemList targets, int[] damages) {
        this.effectId = effectId;
        owner = caster;
        centerX = caster.posX;
        centerY = caster.posY - caster.getBodyHeight() / 2;
        // A null target list becomes an empty one, so both loops simply do nothing.
        this.targets = targets == null ? new ItemList() : targets;
        this.damages = damages;
    }

    public final void update() {
        if (++frame < FLIGHT) {
            return;
        }
        for (int i = 0; i < targets.size(); i++) {
            Actor2 t = (Actor2) targets.get(i);
            if (t != null) {
                Effects.showEffect(t.posX, t.posY - t.getBodyHeight() / 2, effectId);
                // Damages are matched to targets by position. A missing array, a short array or a
                // zero amount shows the effect without a hit.
                if (damages != null && i < damages.length && damages[i] > 0) {
                    t.takeHit();
                    ScreenManager.add(new Popup(t, i, damages[i]));
                }
            }
        }
        finished = true;
    }

    public final void draw(Graphics g) {
        EffectSprite s = Effects.image(effectId);
        for (int i = 0; i < targets.size(); i++) {
            Actor2 t = (Actor2) targets.get(i);
            if (t != null) {
                int tx = t.posX;
                int ty = t.posY - t.getBodyHeight() / 2;
                s.draw(g, frame, centerX + (tx - centerX) * frame / FLIGHT, centerY + (ty - centerY) * frame / FLIGHT, 0);
            }
        }
    }
}
