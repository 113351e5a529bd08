/*
 * Animated monster that adds frame, drawing and spawn logic on top of the Creature state. Each
 * step advances a two-level frame table looked up by phase; when the table runs out, the state
 * returns to 0 and the listener is notified. draw renders the shadow, focus marker, health bar,
 * body, tag and selection ring from the cached sprite data. activate puts the monster into its
 * entry state and resets the animation counters.
 */
package game3;

import game3.code.main.Game;

public class Monster extends Creature {

    /** Effect listener notified when the monster state completes. */
    public Effect listener;

    /**
     * Cleared by activate along with the animation counters.
     */
    public boolean finished;

    public boolean attacking;

    public Monster(int kind) {
        super(kind);
        new ObjectList();
    }

    public Monster() {
        new ObjectList();
    }

    /** {@inheritDoc} */
    public void update() {
        super.update();
    }

    /** Advances one display frame. */
    public void advanceFrame() {
        short key = getPhase();
        Object raw;
        // Frame data is keyed by the phase as a decimal string, and variant 1 selects the
        // alternate frame set.
        if ((raw = Assets.monsterFrames.get(new StringBuffer(String.valueOf(key)).toString())) != null) {
            FrameData data = (FrameData) raw;
            byte[][] frameSource = data.frames;
            if (variant == 1) {
                frameSource = data.altFrames;
            }

            // frameIndex picks a row and subFrame walks through its sprite indices. For rows
            // {1,2},{3}, successive calls leave spriteFrame at 1, 2, then 0: the call that passes
            // the last entry resets both indices, the sprite and the state to 0, and notifies the
            // listener.
            byte[] currentFrame = frameSource[frameIndex];
            spriteFrame = currentFrame[subFrame];
            subFrame++;
            if (subFrame > currentFrame.length - 1) {
                frameIndex++;
                subFrame = 0;
                if (frameIndex > frameSource.length - 1) {
                    frameIndex = 0;
                    spriteFrame = 0;
                    state = 0;
                    if (listener != null) {
                        listener.notifyDone();
                    }
                }
            }
        } else {
            animFrame = 0; // no frames for this phase: the blow lands now (as Enemy does)
        }
    }

    /** {@inheritDoc} */
    public void step() {
        timer++;
        // More than two hits forces state 0 and skips the animation for this step.
        if (hitCount > 2) {
            state = 0;
            return;
        }

        advanceFrame();
    }

    /** {@inheritDoc} */
    public final void draw(Graphics g) {
        // Nothing is drawn for a monster in state 8 with no health, an invisible one, or one whose
        // sprite key has no cached frames; only the first cached Frame is used.
        if (state == 8 && hp <= 0) {
            return;
        }
        
        if (!visible) {
            return;
        }

        int x, y;
        ObjectList frames = new ObjectList();
        CacheEntry data;
        if ((data = (CacheEntry) CacheEntry.cache.get(new StringBuffer().append(spriteKey).toString())) != null) {
            frames = data.getFrames();
        }
        
        if (frames.size() == 0) {
            return;
        }
        
        try {
            drawShadow(g);
            Frame frame = (Frame) frames.get(0);
            int frameOffset = 0;
            if (frame != null) {
                byte shadowIndex = frame.imageIndex;

                // The focus marker comes from a strip of 36x14 cells, with the row chosen by
                // markerIndex.
                if (Game.screen.focus != null && equals(Game.screen.focus)) {
                    g.drawRegion(Assets.markerImage, frameOffset, markerIndex * 14, 36, 14, 0, posX, posY + 7, 3);
                }

                drawBar(g, getBarPos());

                if ((data = (CacheEntry) CacheEntry.cache.get(new StringBuffer().append(spriteKey).toString())) != null) {
                    // The frame size is taken from the Frame on the first draw and kept after
                    // that.
                    if (frameWidth == 0 || frameHeight == 0) {
                        frameWidth = frame.getWidth();
                        frameHeight = frame.getHeight();
                    }

                    byte animState = state;

                    // The shadow image is skipped when imageIndex is negative, and also when the
                    // monster is standing still with showHp set.
                    if (shadowIndex > -1) {
                        byte[] pv = frame.getOffset(frame.getFrame(spriteFrame, animState, variant));
                        if (isMoving()) {
                            if (isOnScreen()) {
                                x = posX + pv[frameOffset];
                                y = posY - headOffset + drawOffsetY + pv[1];
                                g.drawImage(Assets.monsterImages[shadowIndex], x, y, 0);
                            }
                        } else if (!showHp) {
                            if (isOnScreen()) {
                                x = posX + pv[frameOffset];
                                y = posY - headOffset + drawOffsetY + pv[1];
                                g.drawImage(Assets.monsterImages[shadowIndex], x, y, 0);
                            }
                        }
                    }
                    
                    if (isOnScreen()) {
                        // State 3 draws spriteFrame directly rather than through getFrame, and any
                        // exception from that draw is ignored.
                        if (animState != 3) {
                            frame.draw(g, frame.getFrame(spriteFrame, animState, variant), posX, posY - headOffset - bodyOffset + drawOffsetY, palette, data.getPalette());
                        } else {
                            try {
                                frame.draw(g, spriteFrame, posX, posY - headOffset - bodyOffset + drawOffsetY, palette, data.getPalette());
                            } catch (Exception e) {
                            }
                        }

                    }
                }
            }

            drawTag(g, getBarPos());
            
            if (showHp && !isMoving()) {
                // The selection ring uses a strip of 44x20 cells. The row offset is 40 when the
                // state is non-zero and facing is neither 0 nor 1, and Game.tick/2%2*20 alternates
                // between two rows every two ticks.
                y = (state != 0) && facing != 1 && facing != 0 ? 40 : 0;
                g.drawRegion(Assets.selectImage, frameOffset, y + Game.tick / 2 % 2 * 20, 44, 20, 0, posX, posY, 3);
            }
            
            drawOverlay(g);
        } catch (Exception e) {
        }
        
    }

    /** Advances to the next sprite frame for the current state. */
    public final void nextSpriteFrame() {
        // State 3 keeps its sprite frame. Otherwise the frame wraps modulo the part count of the
        // animation for the current state and variant, so with 4 parts, frame 3 becomes 0.
        if (state != 3) {
            ObjectList frames = new ObjectList();
            CacheEntry data;
            if ((data = (CacheEntry) CacheEntry.cache.get(new StringBuffer().append(spriteKey).toString())) != null) {
                frames = data.getFrames();
            }

            byte state = 0;

            if (frames.size() > 0) {
                Frame frame = (Frame) frames.get(0);
                state = this.state;
                int frameIdx = spriteFrame + 1;
                spriteFrame = (byte) (frameIdx % frame.getAnimation(state, variant).parts.length);
            }
        }
    }

    /**
     * Activates the monster.
     * @param spawnKind spawn type, also kept as the spawn index.
     */
    public void activate(int spawnKind) {
        spawnType = (byte) spawnKind;
        visible = true;
        
        // State 12 takes only the spawn kind and visibility, leaving counters, listener and hit
        // count as they are.
        if (state == 12) {
            return;
        }
        
        // A positive respawnTime or -2 picks the entry state by mode. Mode 1 stores the current
        // spot as the start and enters 11; mode 0 enters 6 with a jump target 16 off the hero on
        // each axis, the sign chosen by a random draw; other modes enter 3. Any other respawnTime
        // enters 3.
        if (respawnTime > 0 || respawnTime == -2) {
            if (mode == 1) {
                startX = posX;
                startY = posY;
                state = 11;
            } else {
                if (mode == 0) {
                    state = 6;
                    jumpX = (short) (hero.posX + (Random2.nextInt(10) < 5 ? 16 : -16));
                    jumpY = (short) (hero.posY + (Random2.nextInt(10) < 5 ? 16 : -16));
                } else {
                    state = 3;
                }
            }
        } else {
            state = 3;
        }
        
        spawnIndex = (short) spawnKind;
        frameIndex = 0;
        finished = false;
        spriteFrame = 0;
        subFrame = 0;
        attacking = false;
        
        // The listener is notified on every activation that gets past the state 12 check.
        if (listener != null) {
            listener.notifyDone();
        }
        
        stunTime = 0;
        this.waitTime = 0;
        timer = 0;

        hitCount = 0;
    }
}
