/*
 * A Monster whose tick fires a SkillShot for its skill at a set animation point. Skill 8 fires
 * once at frame 1, tick 1, and is done at frame 2, tick 9. Skill 10 fires whenever frame 1, tick 7
 * comes round. Skill 9 attaches a glow, waits, then fires once. The idle and done flags guard each
 * one-shot step, and advanceFrame steps the frameIndex/tickInFrame position that tick checks.
 */
package game4;

public final class EffectSprite extends Monster {

    private int waitFrames;

    public EffectSprite() {
    }

    public EffectSprite(int i) {
        super(i);
    }

    public final void update() {
        super.update();
    }

    public final void tick() {
        super.tick();
        if (getSkillId() == 8) {
            this.waitFrames = 0;
            if (!this.idle && this.frameIndex == 1 && this.tickInFrame == 1) {
                EffectManager.add(new SkillShot(getSkillId(), this, this.targets, this.damages));
                this.idle = true;
            }
            if (!this.done && this.frameIndex == 2 && this.tickInFrame == 9) {
                this.done = true;
            }
        }
        else if (getSkillId() == 10) {
            this.waitFrames = 0;
            if (this.frameIndex == 1 && this.tickInFrame == 7) {
                EffectManager.add(new SkillShot(getSkillId(), this, this.targets, this.damages));
            }
        }
        else if (getSkillId() == 9) {
            if (!this.idle) {
                this.idle = true;
                (this.frameListener = new Glow(231, this.posX, this.posY, -1L)).endTime = System.currentTimeMillis() + 1000000L;
                this.addEffect(this.frameListener, this.posX, this.posY);
                // The countdown is decremented after each check, so the shot fires on the 21st
                // tick, counting the tick that attached the glow.
                this.waitFrames = 20;
            }
            if (!this.done) {
                if (this.waitFrames <= 0) {
                    this.done = true;
                    EffectManager.add(new SkillShot(getSkillId(), this, this.targets, this.damages));
                }
                this.waitFrames--;
            }
        }
    }

    public final void advanceFrame() {
        short skillId = getSkillId();
        Object object;
        // Frames are keyed by the skill id as a decimal string, for example "9"; with no entry,
        // animState drops to 0.
        if ((object = Globals.monsterFrames.get(new StringBuffer().append(skillId).toString())) != null) {
            FrameSet ats;
            byte[][] ss = (ats = (FrameSet) object).frames;
            // direction 1 selects the mirrored frame set.
            if (this.direction == 1) {
                ss = ats.flippedFrames;
            }
            byte[] array = ss[this.frameIndex];
            this.frame = array[this.tickInFrame];
            this.tickInFrame++;
            // After the last entry of a group the next group starts; past the last group, most
            // skills wrap to 0, clear animState and stop any attached listener.
            if (this.tickInFrame > array.length - 1) {
                this.frameIndex++;
                this.tickInFrame = 0;
                if (this.frameIndex > ss.length - 1) {
                    // skill 9 holds on its last frame instead of looping
                    if (skillId == 9) {
                        this.frameIndex = ss.length - 1;
                        // frameIndex stays on the last group and tickInFrame is 0, so that group
                        // replays from its first entry on each pass.
                        this.frame = array[this.tickInFrame];
                    }
                    else {
                        this.frameIndex = 0;
                        this.frame = 0;
                        this.animState = 0;
                        if (this.frameListener != null) {
                            this.frameListener.stop();
                        }
                    }
                }
            }
        }
        else {
            this.animState = 0;
        }
    }

    public final void respawn(int i) {
        super.respawn(i);
        // Clears the skill-9 countdown so a reused sprite starts fresh.
        this.waitFrames = 0;
    }
}
