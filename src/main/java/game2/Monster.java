/*
 * Animates, draws and resets a monster actor. advanceFrame walks a frame table chosen by the
 * current state, row by row. At the table's end it returns to idle state 0 and notifies listener.
 * tick counts ticks, and once waitCounter exceeds 2 it forces state 0 instead of animating. render
 * and nextFrame both use the first Animation of the monster's template, looked up by templateId.
 * reset picks a new state from aggro and moveType, clears the animation counters and timers, and
 * also notifies listener.
 */
package game2;

public class Monster extends Actor
{
    public Effect listener;
    public boolean hitFlag;
    public boolean attacking;
    
    public Monster(int id)
    {
        super(id);
    }
    
    public Monster()
    {
    }
    
    @Override
    public void update()
    {
        super.update();
    }
    
    public void advanceFrame()
    {
        short key = this.getState();
        // Frame tables are keyed by the state number as a string.
        final MonsterSkillSet set = (MonsterSkillSet)Assets.monsterSkills.get(new StringBuffer().append(key).toString());
        if (set != null) {
            byte[][] animData = set.frames;
            if (this.flipped == 1) {
                animData = set.flippedFrames;
            }
            // rowIndex and colIndex must stay inside the chosen table. For example, with rows {{a,
            // b}, {c}}, three calls set frame to a, then b, then c. The third call runs past the
            // last row, so frame becomes 0, state becomes 0, the indices wrap and listener is
            // told.
            final byte[] row = animData[this.rowIndex];
            this.frame = row[this.colIndex];
            ++this.colIndex;
            if (this.colIndex > row.length - 1) {
                ++this.rowIndex;
                this.colIndex = 0;
                if (this.rowIndex > animData.length - 1) {
                    this.rowIndex = 0;
                    this.frame = 0;
                    this.state = 0;
                    if (this.listener != null) {
                        this.listener.onAnimationEnd();
                    }
                }
            }
        } else {
            this.animFrame = 0; // no frames for this phase: the blow lands now
        }
    }
    
    public void tick() {
        ++this.ticks;
        // Once waitCounter exceeds 2, the monster is held in idle state and its frame table is not
        // advanced.
        if (this.waitCounter > 2) {
            this.state = 0;
            return;
        }
        this.advanceFrame();
    }
    
    public final void render(Graphics g) {
        // A monster in state 8 with no hp left is not drawn, and neither is one that is not
        // visible.
        if (this.state == 8 && this.hp <= 0) {
            return;
        }
        if (!this.visible) {
            return;
        }
        ItemList animationIndices = new ItemList();
        MonsterTemplate mt = (MonsterTemplate)MonsterTemplate.templates.get(new StringBuffer().append(this.templateId).toString());
        if (mt != null) {
            animationIndices = mt.getAnimations();
        }
        // A template with no animations, or no template at all, draws nothing.
        if (animationIndices.size() == 0) {
            return;
        }
        try {
            this.drawShadow(g);
            Object o = animationIndices.get(0);
            if (o != null) {
                final Animation mi = (Animation)o;
                final byte aniID = mi.partIndex;
                if (game2.code.main.Main.selectedTarget != null && this.equals(game2.code.main.Main.selectedTarget)) {
                    g.drawRegion(Assets.targetMarker, 0, this.markerRow * 14, 36, 14, 0, this.posX, this.posY + 7, 3);
                }
                this.drawUnder(g, this.getLayer());
                o = MonsterTemplate.templates.get(new StringBuffer().append(this.templateId).toString());
                if (o != null) {
                    final MonsterTemplate m = (MonsterTemplate)o;
                    // Frame size is cached from the animation on the first draw where either
                    // dimension is still 0.
                    if (this.frameWidth == 0 || this.frameHeight == 0) {
                        this.frameWidth = mi.getWidth();
                        this.frameHeight = mi.getHeight();
                    }
                    final byte stance = this.state;
                    // A negative part index means this animation has no extra part image. The part
                    // image is drawn when the monster ignores overlays, or when no overlay is
                    // active.
                    if (aniID > -1) {
                        final byte[] loc = mi.getPartOffset(mi.getFrameIndex(this.frame, stance, this.flipped));
                        if (this.ignoresOverlay()) {
                            if (this.shouldDraw()) {
                                g.drawImage(Assets.partImages[aniID], this.posX + loc[0], this.posY - this.liftHeight + this.offsetY + loc[1], 0);
                            }
                        }
                        else if (!this.overlayActive && this.shouldDraw()) {
                            g.drawImage(Assets.partImages[aniID], this.posX + loc[0], this.posY - this.liftHeight + this.offsetY + loc[1], 0);
                        }
                    }
                    if (this.shouldDraw()) {
                        // Stance 3 draws the raw frame number instead of mapping it through
                        // getFrameIndex. Any exception there is caught so that the overlay and
                        // status still draw.
                        if (stance != 3) {
                            mi.draw(g, mi.getFrameIndex(this.frame, stance, this.flipped), this.posX, this.posY - this.liftHeight - this.bodyOffset + this.offsetY, this.drawFlags, m.getImage());
                        }
                        else {
                            try {
                                mi.draw(g, this.frame, this.posX, this.posY - this.liftHeight - this.bodyOffset + this.offsetY, this.drawFlags, m.getImage());
                            }
                            catch (Exception ee) {
                                new StringBuffer().append("LOI NE ").append(this.frame).append(". Trang thai : ").append(stance).toString();
                            }
                        }
                    }
                }
            }
            this.drawOver(g, this.getLayer());
            if (this.overlayActive && !this.ignoresOverlay()) {
                // The overlay sprite row is 40 when the monster is out of state 0 and facing
                // neither 0 nor 1, and 0 otherwise. A further 0 or 20 alternates every two global
                // frames. For example, frames 4 and 5 give row t, and frames 6 and 7 give row t +
                // 20.
                final int t = (this.state != 0 && this.facing != 1 && this.facing != 0) ? 40 : 0;
                g.drawRegion(Assets.overlayImage, 0, t + game2.code.main.Main.frame / 2 % 2 * 20, 44, 20, 0, this.posX, this.posY, 3);
            }
            this.drawStatus(g);
        }
        catch (Exception ee2) {
            // Any drawing failure is caught, so one bad monster does not stop the rest of the
            // frame from drawing.
            new StringBuffer(" loi ne monster: ").append(this.actorId).append(" > ").append(this.templateId).append(" >> ").append(ee2.toString()).toString();
        }
    }
    
    public final void nextFrame() {
        if (this.state != 3) {
            ItemList animationIndices = new ItemList();
            MonsterTemplate mt = (MonsterTemplate)MonsterTemplate.templates.get(new StringBuffer().append(this.templateId).toString());
            if (mt != null) {
                animationIndices = mt.getAnimations();
            }
            Object o = null;
            if (animationIndices.size() > 0) {
                o = animationIndices.get(0);
                final Animation mi = (Animation)o;
                final byte stance = this.state;
                // The frame counter wraps at the number of parts in the current stance's frame.
                // For example, with 4 parts, frame 3 becomes 0.
                this.frame = (byte)((this.frame + 1) % mi.getFrame(stance, this.flipped).parts.length);
            }
        }
    }
    
    public void reset(final int faceDir) {
        this.faceDirection = (byte)faceDir;
        this.visible = true;
        // State 12 keeps its state and counters; only facing and visibility are refreshed.
        if (this.state == 12) {
            return;
        }
        // A monster with aggro above 0, or exactly -2, reacts to being hit. Move type 1 remembers
        // its spot as home and enters state 11. Move type 0 walks (state 6) to a point 16 pixels
        // off its attacker on each axis, choosing the side at random. Any other move type, and any
        // monster without that aggro, goes to state 3.
        if (this.aggro > 0 || this.aggro == -2) {
            if (this.moveType == 1) {
                this.homeX = this.posX;
                this.homeY = this.posY;
                this.state = 11;
            }
            else if (this.moveType == 0) {
                this.state = 6;
                this.destX = (short)(this.attackTarget.posX + ((RandomUtil.nextInt(10) < 5) ? 16 : -16));
                this.destY = (short)(this.attackTarget.posY + ((RandomUtil.nextInt(10) < 5) ? 16 : -16));
            }
            else {
                this.state = 3;
            }
        }
        else {
            this.state = 3;
        }
        this.savedDirection = (short)faceDir;
        // Animation indices, flags and timers restart from zero, so the next advanceFrame starts
        // the new state's table at its first frame.
        this.rowIndex = 0;
        this.hitFlag = false;
        this.frame = 0;
        this.colIndex = 0;
        this.attacking = false;
        if (this.listener != null) {
            this.listener.onAnimationEnd();
        }
        this.attackTimer = 0;
        this.moveTimer = 0;
        this.ticks = 0;
        this.waitCounter = 0;
    }
}
