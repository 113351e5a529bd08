/*
 * A behaviour that, once built, places an effect halfway up the owner's body, resets the owner's
 * animation and runs a first step. Each later update that sees animating and an owner passes
 * castFrame to Behavior.showDamage at the owner's position, and marks the behaviour done when
 * castFrame is 0.
 */
package game2;

public final class SpellEffect extends Behavior {
    public SpellEffect(Actor2 actor, int n) {
        // The owner must be set first, because every following line reads its position and body
        // height.
        this.owner = actor;
        final Effect effect = new Effect(n, this.centerX, this.centerY, 0L);
        effect.x = this.owner.posX;
        effect.y = (short) (this.owner.posY + this.owner.getBodyHeight() / 2);
        this.owner.addEffect(effect, this.owner.posX, this.owner.posY + this.owner.getBodyHeight() / 2);
        this.owner.resetAnim();
        this.step();
    }

    public final void update() {
        super.update();
        if (this.animating && this.owner != null) {
            if (this.castFrame == 0) {
                this.done = true;
            }
            Behavior.showDamage(this.castFrame, 0, this.owner.posX, this.owner.posY, 1);
        }
    }
}
