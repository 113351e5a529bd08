/*
 * Models a side-2 map character that shows a name label, an animated sprite and a quest badge, and
 * keeps a bubble above its head. Its sprite alternates between state 0 and an alternate state:
 * update switches over when a timer of RandomUtil.between(5, 10) seconds expires, plays that state
 * once, then returns to 0 and restarts the timer. render builds the Animation lazily from the
 * frame bytes and measures width and height from it for the label, badge and bubble offsets. reset
 * lets one instance be reused for another character.
 */
package game2;

public class NpcActor
        extends Rewards {
    public byte slotIndex;
    private String label;
    private short spriteId;
    public short heightOffset;
    public short hitPoints;
    public String displayName;
    public String description;
    private short iconIndex;
    private byte[] frames;
    private Animation animation;
    private byte idleState;
    /**
     * State entered when the timer expires; both constructors set it to 2.
     */
    private byte idleStateDefault;
    private byte currentState;
    private long nextStateTime;
    /**
     * Seconds, multiplied by 1000 when nextStateTime is set.
     */
    private byte stateDuration;
    private int frameCounter;
    private byte frameSkip;
    private byte frameIndex;
    private byte frameStep;

    public NpcActor() {
        this.slotIndex = -1;
        this.heightOffset = 0;
        this.hitPoints = 0;
        this.idleState = 0;
        this.idleStateDefault = 2;
        this.frameCounter = 0;
        this.frameSkip = 0;
    }

    public NpcActor(int npcType, int x, int y, String name, int spriteId, byte[] frames, short idleState) {
        this.slotIndex = -1;
        this.heightOffset = 0;
        this.hitPoints = 0;
        this.idleState = 0;
        this.idleStateDefault = 2;
        this.frameCounter = 0;
        this.frameSkip = 0;
        this.id = (short) npcType;

        posX = this.x = (short) x;

        posY = this.y = (short) y;
        this.label = name;
        type = this.side = 2;
        this.spriteId = (short) spriteId;
        this.frames = frames;
        this.iconIndex = idleState;
        // hitPoints holds the sprite width returned by getWidth and stays 30 until render measures
        // the animation; heightOffset -1 asks render to measure the height on its first draw.
        this.hitPoints = 30;
        this.heightOffset = -1;
        this.currentState = 0;
        this.stateDuration = (byte) RandomUtil.between(5, 10);
        this.nextStateTime = GameClock.now() + (this.stateDuration * 1000);
    }

    public final void reset(int npcType, int x, int y, String name, int spriteId, byte[] frames, short idleState) {
        // Dropping the animation makes the next render rebuild it from the new frames; frameStep,
        // frameIndex and the bubble keep their old values.
        this.animation = null;
        this.frames = null;
        this.id = (short) npcType;

        posX = this.x = (short) x;

        posY = this.y = (short) y;
        this.label = name;
        type = this.side = 2;
        this.spriteId = (short) spriteId;
        this.frames = frames;
        this.iconIndex = idleState;
        this.hitPoints = 30;
        this.heightOffset = -1;
        this.currentState = 0;
        this.stateDuration = (byte) RandomUtil.between(5, 10);
        this.nextStateTime = GameClock.now() + (this.stateDuration * 1000);
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final String getDescription() {
        return this.description;
    }

    public final short getIconIndex() {
        return this.iconIndex;
    }

    public final int getId() {
        return this.id;
    }

    public void render(Graphics gfx) {
        ItemList drawList = new ItemList();
        // The first call only builds the Animation and releases the frame bytes; drawList stays
        // empty, so it returns without drawing and the NPC appears from the second render on.
        if (this.animation == null) {

            this.animation = new Animation(this.frames, this.spriteId);
            this.frames = null;
        } else {
            drawList.add(this.animation);
        }
        if (drawList.size() == 0) {
            return;
        }
        Animation renderable = (Animation) drawList.get(0);
        // The label is drawn twice, a shadow one pixel right and down and then the main text, 13
        // pixels above the sprite's top.
        FontSet.shadowFont.drawString(gfx, this.label, this.x + 1, 1 + this.y - renderable.getHeight() - 13, 2, false);
        FontSet.font.drawString(gfx, this.label, this.x, this.y - renderable.getHeight() - 13, 2, false);
        if (this.heightOffset == -1) {
            this.heightOffset = renderable.getHeight();
        }
        int badge;
        // Markers 0, 1 and 2 pick badge rows at y 0, 28 and 56; on frames divisible by 5 the
        // source moves down 14 pixels, and frame % 8 bobs the badge 0 to 7 pixels, so marker 1 on
        // frame 10 reads y 42.
        if ((badge = GameState.questMarker(this.id)) != -1) {
            int iconRow = 0;
            if (badge == 1) {
                iconRow = 28;
            }
            if (badge == 2) {
                iconRow = 56;
            }

            gfx.drawRegion(GameState.badges,
                    0, iconRow + ((game2.code.main.Main.frame % 5 == 0) ? 1 : 0) * 14,
                    12, 14,
                    0,
                    this.x,
                    this.y - renderable.getHeight() - 40 + game2.code.main.Main.frame % 8, 3);
        }
        if (renderable != null) {
            // A zero width or height is replaced by the animation's measured size.
            if (this.hitPoints == 0 || this.heightOffset == 0) {
                this.hitPoints = renderable.getWidth();
                this.heightOffset = renderable.getHeight();
            }

            Entry mon;
            // Nothing is drawn until the icon loader has an image for this sprite id.
            if ((mon = IconLoader.get(this.spriteId)) != null &&
                    mon.image != null) {

                renderable.draw(gfx,
                        renderable.getFrameIndex(this.frameIndex, this.currentState, 0),

                        this.x, this.y, 0, mon.image);
            }
        }
        super.render(gfx);
    }

    public final boolean isSelectable() {
        return true;
    }

    public void update() {
        // The alternate state starts only from state 0, once the deadline has passed.
        if (this.nextStateTime - GameClock.now() <= 0L &&
                this.currentState == 0) {
            this.currentState = (byte) this.idleStateDefault;
        }
        Object mon = null;
        ItemList drawList = new ItemList();
        if (this.animation != null) {
            drawList.add(this.animation);
        }
        if (drawList.size() > 0) {
            Animation renderable = (Animation) drawList.get(0);
            this.frameStep = (byte) (this.frameStep + 1);
            Frame currentFrame;
            // A state the animation lacks falls back to state 0.
            if ((currentFrame = renderable.getFrame(this.currentState, 0)) == null) {
                currentFrame = renderable.getFrame(0, 0);
                this.currentState = 0;
            }
            // frameStep runs one past the last part before wrapping, so with 4 parts the indices
            // go 1, 2, 3, 0, then 0 again after the wrap; finishing the alternate state returns to
            // 0 and restarts the timer.
            if (this.frameStep > currentFrame.parts.length) {
                this.frameStep = 0;
                if (this.currentState == this.idleStateDefault) {
                    this.currentState = 0;
                    this.nextStateTime = GameClock.now() + (this.stateDuration * 1000);
                }
            }
            this.frameIndex = (byte) (this.frameStep % currentFrame.parts.length);
        }
        if (this.bubble != null) {
            // The bubble follows the NPC 10 pixels above its measured height and is dropped once
            // expired.
            this.bubble.setPosition(this.x, this.y - this.heightOffset - 10);
            if (this.bubble.isExpired()) {
                this.bubble = null;
            }
        }
    }

    public boolean isHidden() {
        return true;
    }

    public final int getSlotType() {
        int badge;
        // Maps quest marker 0 to 0, 1 to 2, 2 to 1 and anything else to -1.
        if ((badge = GameState.questMarker(this.id)) == 0) {
            return 0;
        }
        if (badge == 1) {
            return 2;
        }
        if (badge == 2) {
            return 1;
        }
        return -1;
    }

    public final int getHeightOffset() {
        return this.heightOffset;
    }

    public final int getWidth() {
        return this.hitPoints;
    }

    public final String getName() {
        return this.label;
    }

    public final boolean isCoin() {
        if (this.id == 53) {
            return true;
        }
        return false;
    }

    public final boolean isPotion() {
        if (this.id == 54) {
            return true;
        }
        return false;
    }

    public final int getBarColor() {
        // Quest marker -1 selects the last entry; markers 0 to 2 index the array directly.
        int[] sizes = {16520709, 16499718, 396543, 14812156};

        int badge;
        if ((badge = GameState.questMarker(this.id)) == -1) {
            return sizes[3];
        }
        return sizes[badge];
    }
}
