/*
 * Puts a sprite at the source's mid-height when built, then, on each update while playing with a
 * source, spawns an effect at the source for the current phase; phase zero also marks it done.
 */
package unnamed;

public final class CastEffect extends Effect {

    public CastEffect(Entity source, int effectId) {
        EffectSprite effect;
        this.source = source;
        (effect = new EffectSprite(effectId, originX, id, 0L)).posX = this.source.posX;
        effect.posY = (short) (this.source.posY + this.source.getHeight() / 2);
        this.source.attachEffect(effect, this.source.posX, this.source.posY + this.source.getHeight() / 2);
        this.source.refreshEffects();
        begin();
    }

    public final void update() {
        super.update();
        if (playing && source != null) {
            if (phase == 0) {
                done = true;
            }
            Effect.spawn(phase, 0, source.posX, source.posY, 1);
        }
    }
}
