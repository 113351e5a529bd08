/*
 * Times a creature's attacks by phase. step adds MonsterShot effects at fixed animation positions,
 * and advanceFrame walks the per-phase frame table those positions refer to. The inherited
 * finished and attacking flags stop one-time actions from repeating, and waitTimer delays the
 * phase 9 shot.
 */
package game3;

public final class Enemy extends Creature {
    /**
     * Countdown measured in step calls, used only by phase 9; phases 8 and 10 and activate set it
     * back to zero.
     */
    private int waitTimer;

    public Enemy() {
    }

    public Enemy(int phase) {
        super(phase);
    }

    public final void update() {
        super.update();
    }

    public final void step() {
        super.step();
        if (this.getPhase() == 8) {
            this.waitTimer = 0;
            // The shot fires at frameIndex 1, subFrame 1, and setting finished limits phase 8 to
            // one shot.
            if (!this.finished && this.frameIndex == 1 && this.subFrame == 1) {
                EffectManager.add(new MonsterShot(this.getPhase(), this, this.objects, this.labels));
                this.finished = true;
            }
            if (!this.attacking && this.frameIndex == 2 && this.subFrame == 9) {
                this.attacking = true;
            }
        } else if (this.getPhase() == 10) {
            this.waitTimer = 0;
            // No flag guards this, so a shot is added each time step sees this frame position.
            if (this.frameIndex == 1 && this.subFrame == 7) {
                EffectManager.add(new MonsterShot(this.getPhase(), this, this.objects, this.labels));
            }
        } else if (this.getPhase() == 9) {
            if (!this.finished) {
                this.finished = true;
                this.listener = new Effect(231, this.posX, this.posY, -1L);
                this.listener.expiresAt = System.currentTimeMillis() + 1000000L;
                this.attach(this.listener, this.posX, this.posY);
                // Starting at 20, the check below sees 20, 19 and so on down to 0, so the shot
                // fires on the 21st step of phase 9.
                this.waitTimer = 20;
            }
            if (!this.attacking) {
                if (this.waitTimer <= 0) {
                    this.attacking = true;
                    EffectManager.add(new MonsterShot(this.getPhase(), this, this.objects, this.labels));
                }
                --this.waitTimer;
            }
        }
    }

    public final void advanceFrame() {
        short phase = this.getPhase();
        Object frameInfoData;
        // Frame tables are keyed by the phase as a decimal string; with no table only animFrame is
        // reset.
        if ((frameInfoData = Assets.monsterFrames.get(new StringBuffer(String.valueOf(phase)).toString())) != null) {
            FrameData frameInfo = (FrameData) frameInfoData;
            byte[][] frames = frameInfo.frames;
            if (this.variant == 1) {
                frames = frameInfo.altFrames;
            }
            byte[] array = frames[this.frameIndex];
            this.spriteFrame = array[this.subFrame];
            ++this.subFrame;
            if (this.subFrame > array.length - 1) {
                ++this.frameIndex;
                this.subFrame = 0;
                if (this.frameIndex > frames.length - 1) {
                    // Phase 9 holds on the last row: subFrame is back at 0, so that row replays
                    // instead of wrapping to row 0, and the listener is not notified.
                    if (phase == 9) {
                        this.frameIndex = frames.length - 1;
                        this.spriteFrame = array[this.subFrame];
                        return;
                    }
                    this.frameIndex = 0;
                    this.spriteFrame = 0;
                    this.animFrame = 0;
                    if (this.listener != null) {
                        this.listener.notifyDone();
                    }
                }
            }
        } else {
            this.animFrame = 0;
        }
    }

    /**
     * The parent activation runs first, then the phase 9 countdown is cleared.
     */
    public final void activate(int phase) {
        super.activate(phase);
        this.waitTimer = 0;
    }
}
