/*
 * Attaches a visual effect at its owner's vertical midpoint when created, then plays a cast effect
 * at the owner's position on each update while animating.
 */
package game3;

public final class SpellEffect extends Actor {
    public SpellEffect(Actor2 actor, int n) {
        this.owner = actor;
        final Effect effect = new Effect(n, this.originX, this.originY, 0L);
        effect.posX = this.owner.posX;
        effect.posY = (short) (this.owner.posY + this.owner.getHeight() / 2);
        this.owner.attach(effect, this.owner.posX, this.owner.posY + this.owner.getHeight() / 2);
        this.owner.resetAnim();
        this.step();
    }

    public final void update() {
        super.update();
        if (this.animating && this.owner != null) {
            // A castFrame of 0 marks this effect done after the current play.
            if (this.castFrame == 0) {
                this.done = true;
            }
            Actor.playEffect(this.castFrame, 0, this.owner.posX, this.owner.posY, 1);
        }
    }
}
