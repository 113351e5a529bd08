/*
 * A monster whose tick queues MonsterVolley effects at set animation frames, chosen by animation
 * id. Ids 8 and 10 fire at fixed row and column positions; id 9 attaches a long-lived sprite,
 * counts down, then fires once. advanceAnim walks the frame table those row and column checks
 * refer to, and for id 9 holds on the last row instead of ending.
 */
package unnamed;

public final class StatusSkill extends Monster {

    private int idleTimer;

    public StatusSkill() {
    }

    public StatusSkill(int value) {
        super(value);
    }

    public final void reset() {
        super.reset();
    }

    public final void activate(int index) {
        super.activate(index);
        // A new activation starts with no pending countdown.
        idleTimer = 0;
    }

    public final void updateTick() {
        super.updateTick();
        if (getAnimation() == 8) {
            idleTimer = 0;

            // active guards the volley so it is queued once, even if a later tick finds this frame
            // again.
            if (!active && animRow == 1 && animCol == 1) {
                EffectQueue.add(new MonsterVolley(getAnimation(), this, entities, labels));
                active = true;
            }

            if (!attacking && animRow == 2 && animCol == 9) {
                attacking = true;
            }
        } else if (getAnimation() == 10) {
            idleTimer = 0;

            // No guard here: a volley is queued on every tick that finds the animation at row 1,
            // column 7.
            if (animRow == 1 && animCol == 7) {
                EffectQueue.add(new MonsterVolley(getAnimation(), this, entities, labels));
            }
        } else if (getAnimation() == 9) {

            if (!active) {
                active = true;
                listener = new EffectSprite(231, posX, posY, 0xffffffffffffffffL);
                // 1,000,000 ms ahead, about 16.7 minutes.
                listener.deadline = System.currentTimeMillis() + 1000000;
                attachEffect(listener, posX, posY);
                idleTimer = 20;
            }
            if (!attacking) {
                // With idleTimer set to 20 on the first tick, the volley fires on the 21st tick of
                // this animation.
                if (idleTimer <= 0) {
                    attacking = true;
                    EffectQueue.add(new MonsterVolley(getAnimation(), this, entities, labels));
                }
                idleTimer--;
            }
        }

    }

    public final void advanceAnim() {
        short actionId = getAnimation();
        Object entry;
        // Frame tables are keyed by the action id as a string; a missing entry stops playback.
        if ((entry = Game.monsterFrames.get(actionId + "")) != null) {
            MonsterSkillSet anim;
            byte[][] animData = (anim = (MonsterSkillSet) entry).frames;
            if (direction == 1) {
                // Direction 1 reads the alternate table.
                animData = anim.altFrames;
            }
            byte[] row = animData[animRow];
            frame = row[animCol];
            animCol++;
            if (animCol > row.length - 1) {
                animRow++;
                animCol = 0;
                // Past the last row, action 9 loops its last row again from column 0; other
                // actions rewind, stop playing and finish the attached sprite.
                if (animRow > animData.length - 1) {
                    if (actionId == 9) {
                        animRow = animData.length - 1;
                        frame = row[animCol];
                    } else {
                        animRow = 0;
                        frame = 0;
                        playing = 0;
                        if (listener != null) {
                            listener.finish();
                        }
                    }
                }
            }
        } else {
            playing = 0;
        }
    }
}
