/*
 * Attaches a glow sprite for the skill to its owner at half the owner's height, restarts the
 * owner's animation and starts itself; while active, each update spawns by hitCount at the owner's
 * position.
 */
package game4;

public final class AttackEffect extends BaseEffect {

    public AttackEffect(Actor actor, int skillId) {
        this.owner = actor;
        Glow effectSprite;
        (effectSprite = new Glow(skillId, this.posX, this.posY, 0L)).posX = this.owner.posX;
        effectSprite.posY = (short)(this.owner.posY + this.owner.getHeight() / 2);
        this.owner.addEffect(effectSprite, this.owner.posX, this.owner.posY + this.owner.getHeight() / 2);
        this.owner.resetAnimation();
        this.start();
    }

    public final void update() {
        super.update();
        if (this.active && this.owner != null) {
            // A zero hit count marks the effect finished, yet spawn still runs on that same frame.
            if (this.hitCount == 0) {
                this.finished = true;
            }
            BaseEffect.spawn(this.hitCount, 0, this.owner.posX, this.owner.posY, 1);
        }
    }
}
