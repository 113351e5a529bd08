package game3;

public final class SpellEffect extends SkillEffect {
    public SpellEffect(Actor actor, int n) {
        this.owner = actor;
        final Effect effect = new Effect(n, this.frames, this.effectKind, 0L);
        effect.x = this.owner.posX;
        effect.y = (short) (this.owner.posY + this.owner.getHeight() / 2);
        this.owner.attach(effect, this.owner.posX, this.owner.posY + this.owner.getHeight() / 2);
        this.owner.resetAnim();
        this.step();
    }

    public final void update() {
        super.update();
        if (this.animating && this.owner != null) {
            if (this.castFrame == 0) {
                this.done = true;
            }
            SkillEffect.play(this.castFrame, 0, this.owner.posX, this.owner.posY, 1);
        }
    }
}
