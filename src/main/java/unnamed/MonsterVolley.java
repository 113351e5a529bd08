/*
 * An effect that waits FLIGHT ticks while draw moves one shot per target from the caster's middle
 * toward that target's middle. Then update spawns the impact effect at each target, marks those
 * with nonzero damage as hit, queues a damage label for each of them and sets finished. damages is
 * matched to targets by index.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/** A monster's skill: one shot of its art flies from the caster to every target, then the damage shows there. */
public class MonsterVolley extends Effect {
    private static final int FLIGHT = 8;
    private int tick;
    private EntityList targets;
    private String[] damages;

    public MonsterVolley(int kind, Monster caster, EntityList targets, String[] damages) {
        this.kind = kind;
        source = caster;
        x = caster.posX;
        // The shot starts half the caster's height above its position, at the body's middle.
        y = caster.posY - caster.getHeight() / 2;
        this.targets = targets == null ? new EntityList() : targets;
        this.damages = damages;
    }

    public void update() {
        // With FLIGHT 8, updates 1 to 7 return here; the eighth update applies the impact and
        // finishes the effect.
        if (++tick < FLIGHT) {
            return;
        }
        for (int i = 0; i < targets.size(); i++) {
            Entity t = (Entity) targets.get(i);
            if (t != null) {
                Assets.spawnEffect(t.posX, t.posY - t.getHeight() / 2, kind);
                if (damages != null && i < damages.length && !"0".equals(damages[i])) { // a target struck for nothing is not marked
                    t.setHit(true);
                    EffectQueue.add(new DamageLabel(t, i, damages[i]));
                }
            }
        }
        finished = true;
    }

    public void draw(Graphics g) {
        Image image = Assets.getImage(kind);
        int h = Assets.getFrameHeight(kind);
        for (int i = 0; i < targets.size(); i++) {
            Entity t = (Entity) targets.get(i);
            if (t != null && image != null) {
                int ty = t.posY - t.getHeight() / 2;
                // The shot moves in a straight line: at tick 4 of 8 it is halfway from (x, y) to
                // the target. The frame row cycles with tick.
                g.drawRegion(image, 0, tick % Assets.getFrameCount(kind) * h, Assets.getFrameWidth(kind), h, 0,
                        x + (t.posX - x) * tick / FLIGHT, y + (ty - y) * tick / FLIGHT, 3);
            }
        }
    }
}
