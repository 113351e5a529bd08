/*
 * Flies one skill sprite from the caster to each target, then lands its effects and damage. The
 * constructor starts the shot at the caster's mid-height. An empty list stands in when no targets
 * are given. Each update advances the frame, and draw moves the sprite along a straight line by
 * that frame. When the frame reaches FLIGHT, update shows the impact, hits the targets and sets
 * finished.
 */
package game4;

/** A monster's skill (BossMonster's attack 15, EffectSprite's 8 to 10): one shot of sheet `kind` flies from the caster to every target, then the damage shows. */
public class SkillShot extends BaseEffect {
    /**
     * The number of update calls before the shot lands; draw also divides by it to place the
     * sprite along its path.
     */
    private static final int FLIGHT = 8;
    public byte skillId;
    public int[] damages;
    private int frame;
    private ObjectList targets = new ObjectList();

    public void apply() {
    }

    public boolean isDone() {
        return false;
    }

    public SkillShot(int kind, Monster caster, ObjectList targets, int[] damages) {
        this.kind = kind;
        owner = caster;
        posX = caster.posX;
        posY = caster.posY - caster.getHeight() / 2;
        if (targets != null) {
            this.targets = targets;
        }
        this.damages = damages;
    }

    public void update() {
        // For the first seven calls this only advances the flight; on the eighth, frame equals
        // FLIGHT and the impacts run.
        if (++frame < FLIGHT) {
            return;
        }
        for (int i = 0; i < targets.size(); i++) {
            Actor t = (Actor) targets.get(i);
            if (t != null) {
                Assets.addEffectOnTop(t.posX, t.posY - t.getHeight() / 2, kind);
                // damages pairs with targets by index; a missing, zero or negative entry shows the
                // impact art without a hit or popup.
                if (damages != null && i < damages.length && damages[i] > 0) {
                    t.hit();
                    EffectManager.add(new Popup(t, i, damages[i]));
                }
            }
        }
        finished = true;
    }

    public void draw(Graphics g) {
        int h = Assets.getFrameHeight(kind);
        for (int i = 0; i < targets.size(); i++) {
            Actor t = (Actor) targets.get(i);
            if (t != null) {
                // This is a linear step: with a start of 100 and a target at 180, frame 4 draws at
                // 100 + 80 * 4 / 8 = 140.
                int x = posX + (t.posX - posX) * frame / FLIGHT;
                int y = posY + (t.posY - t.getHeight() / 2 - posY) * frame / FLIGHT;
                g.drawRegion(Assets.getImage(kind), 0, frame % Assets.getFrameCount(kind) * h, Assets.getFrameWidth(kind), h, 0, x, y, 3);
            }
        }
    }
}
